/*
 * Checks the main screen's credit tab. The help icon opens the help page. The credit button sends
 * a logged-out user to login and a user with status 3 to the credit program. The dashboard shows a
 * different number once a new limit is announced. dashboard runs the main looper for two seconds
 * so the dashboard's animation can finish, draws the view onto a 100×100 canvas and reads the
 * first text it drew.
 */
package drarelix.xindeduo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;

public class CreditTabTest extends AppTestBase {

    @Test
    public void creditTabOpensHelpAndLoginAndAnimatesTheDashboardOnANewLimit() {
        MainActivity main = start(MainActivity.class);
        View tab = creditTab(main);
        click(tab.findViewById(R.id.imageView17));
        Intent help = next(main);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("使用帮助", help.getStringExtra("WEBVIEW_TITLE"));
        // The help URL is compared in full, not just its path.
        assertEquals("http://help.example/api/v1/h5/helper", help.getStringExtra("WEBVIEW_URL"));
        tab.findViewById(R.id.btn_credit).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        // Before any limit the dashboard settles on 350; the updateAmount broadcast makes it
        // animate to 683.
        assertEquals("350", dashboard(tab));
        main.sendBroadcast(new Intent("updateAmount"));
        assertEquals("683", dashboard(tab));
    }

    @Test
    public void loggedInWithALimitShowsItAtOnceAndOpensTheCreditProgram() {
        loggedIn("13600000001");
        // The status is set before the screen starts, so the tab shows 683 without a broadcast and
        // the button opens the credit program instead of login.
        GlobalUtil.setCurrentStatus(3);
        MainActivity main = start(MainActivity.class);
        View tab = creditTab(main);
        assertEquals("683", dashboard(tab));
        tab.findViewById(R.id.btn_credit).performClick();
        assertEquals(CreditProgramActivity.class.getName(), next(main).getComponent().getClassName());
    }

    private static View creditTab(MainActivity main) {
        click(main.findViewById(R.id.tab_credit));
        // The dashboard's parent is the tab's root, so the tab's other views are looked up from
        // it.
        return (View) main.findViewById(R.id.dash_board).getParent();
    }

    /** The value the dashboard draws once its animation has run. */
    private static String dashboard(View tab) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        tab.findViewById(R.id.dash_board).draw(canvas);
        // Only the first drawn text is read, so this relies on the dashboard drawing its number
        // before any other text.
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }
}
