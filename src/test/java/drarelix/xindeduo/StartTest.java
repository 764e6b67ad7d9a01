/*
 * Checks what happens on launch. On a first launch the splash leads to the welcome guide, whose
 * enter button clears the first_open flag and opens the main screen with its loans, banners and
 * location. On later launches a countdown can be skipped straight to the main screen. A logged-in
 * user's tap on the splash ad opens its page, and the countdown must not move to the main screen
 * until the splash is shown again.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.SpUtils;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.SplashActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;
import drarelix.xindeduo.view.activity.WelcomeGuideActivity;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchGoesThroughTheGuideToTheLoans() {
        // first_open is unset here and treated as true, so the splash goes to the guide rather
        // than the main screen.
        SplashActivity splash = start(SplashActivity.class);
        Intent guide = next(splash);
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());

        WelcomeGuideActivity welcome = start(WelcomeGuideActivity.class, guide);
        // The enter button is tapped only after the advertisement data has loaded.
        waitUntil(() -> GlobalUtil.GetAdvertis() != null);
        welcome.findViewById(R.id.btn_enter).performClick();
        assertFalse(SpUtils.getBoolean("first_open", true));
        Intent main = next(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = start(MainActivity.class, main);
        waitUntil(() -> GlobalUtil.loanItemDatas.size() == 10 && GlobalUtil.loanCategoryDatas.size() > 0);
        for (int banners : new int[]{R.id.rollpageview, R.id.home_img_banner}) {
            // Each banner view's first child is its inner ViewPager; two real pages means the
            // server's two banners reached both of them.
            ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(banners)).getChildAt(0);
            assertEquals(2, ((LoopPagerAdapter) pager.getAdapter()).getRealCount());
        }

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // With the permission granted, the last known GPS location is stored as longitude then
        // latitude: 114.25 and 30.5 give "114.25,30.5".
        answerPermissions(home, true);
        assertEquals("114.25,30.5", GlobalUtil.getLocation());
    }

    @Test
    public void laterLaunchCountsDownAndSkipsToMain() {
        SpUtils.putBoolean("first_open", false);
        SplashActivity splash = start(SplashActivity.class);
        TextView skip = withText(splash.getWindow().getDecorView(), "跳过");
        // The skip text counts down from 5 seconds, shown as the label followed by the number.
        assertEquals("跳过5", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInAdTapOpensItsTarget() {
        loggedIn("13800000007");
        SpUtils.putBoolean("first_open", false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the splash layout is the ad; awaitNext waits because the target is
        // only known after an answer arrives.
        screen.getChildAt(1).performClick();
        Intent web = awaitNext(splash);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEBVIEW_URL").endsWith("/site/ad/app-0"));

        controller.pause().stop(); // under the ad's page
        // Six seconds is more than the 5 second countdown, yet a stopped splash must not start the
        // main screen; it does so only once it is restarted and resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(next(splash));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
