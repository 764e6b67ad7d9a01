/*
 * Runs the app under Robolectric from the launcher screen and prints the text each screen shows.
 * It follows the splash to the guide, then the guide's enter button to the main screen, and clicks
 * each of the five tabs in turn. Before visiting the tabs it waits for the loan list and loan data
 * to load. At the end it shows a fresh splash and stops the application's server.
 */
package drarelix.xindeduo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.SplashActivity;

/**
 * The app's host here (README's start command): the server stand-in (TestXinDeDuoApplication), then the app from its
 * launcher, printing what each screen shows as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Activity guide = follow(splash);
        show(guide);
        guide.findViewById(R.id.btn_enter).performClick();
        Activity main = follow(guide);
        AppTestBase.waitUntil(() -> GlobalUtil.loanItemDatas.size() > 0 && GlobalUtil.GetLoan() != null);
        for (int tab : new int[]{R.id.tab_home, R.id.tab_loan, R.id.tab_credit, R.id.tab_wallet, R.id.tab_mine}) {
            main.findViewById(tab).performClick();
            // Idling the main looper for four seconds lets posted and delayed work on it run
            // before the screen's text is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            show(main);
        }
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((TestXinDeDuoApplication) RuntimeEnvironment.getApplication()).server.stop();
    }

    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The activity named by the intent is rebuilt with that same intent, so it sees the same
        // extras.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppTestBase.texts(screen.getWindow().getDecorView()));
    }
}
