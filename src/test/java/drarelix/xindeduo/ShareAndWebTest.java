/*
 * Tests the title bar's share action and the credit data pages shown in the web screens. The share
 * action sends a logged-out user to login and otherwise opens a chooser around a text share. The
 * credit test finishes the ID and contact steps first with LoanDetailTest's helpers, follows the
 * program screen to its page URL, fetches that page over HTTP itself, and then checks that both
 * web screens show and load it and close from their back button.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;
import drarelix.xindeduo.view.activity.WebViewSAASActivity;

public class ShareAndWebTest extends AppTestBase {

    @Test
    public void shareActionAsksToLoginThenOffersTheAppText() {
        MainActivity main = start(MainActivity.class);
        // The title bar's third child holds the action buttons; its first one is the share action.
        ViewGroup actions = (ViewGroup) ((ViewGroup) main.findViewById(R.id.title_bar)).getChildAt(2);
        actions.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        loggedIn("13500000001");
        actions.getChildAt(0).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("信得多"));
    }

    @Test
    public void creditDataItemOpensTheServersPageInTheWebScreens() throws IOException {
        loggedIn("13500000002");
        LoanDetailTest.idDone();
        LoanDetailTest.contactDone();
        CreditProgramActivity program = start(CreditProgramActivity.class);
        RecyclerView items = program.findViewById(R.id.lv_credit_list);
        // Five items show only once the earlier steps are done on the server; the button is tapped
        // after they load.
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 5);
        click(program.findViewById(R.id.btn_to_loan));
        Intent page = next(program);
        // server_url is the address that TestXinDeDuoApplication set for this run's server, so the
        // expected URL is that base plus the page path and the current token.
        String url = System.getProperty("server_url") + "page/taobao?token=" + GlobalUtil.getToken();
        assertEquals(url, page.getStringExtra("WEBVIEW_URL"));
        // The page is fetched directly to prove the server serves its heading and confirm button,
        // independent of what the shadow WebView renders.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("淘宝认证") && html.contains("确认授权"));

        for (Class<? extends WebViewActivity> screen : Arrays.asList(WebViewActivity.class,
                WebViewSAASActivity.class)) {
            // Each screen gets a copy of the intent the program screen sent, retargeted at that
            // class.
            WebViewActivity web = start(screen, new Intent(page).setClass(program, screen));
            assertNotNull(withText(web.getWindow().getDecorView(), "淘宝认证"));
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
            // The title bar's first child is the back control; tapping it must finish the web
            // screen.
            click(((ViewGroup) web.findViewById(R.id.title_bar)).getChildAt(0));
            assertTrue(web.isFinishing());
        }
    }
}
