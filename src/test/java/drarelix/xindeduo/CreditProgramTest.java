/*
 * Checks the credit program screen's item list, its next button and the amount it shows as items
 * get done. authorize posts the user's token to a credit-data page on the test server over plain
 * HTTP, as that page's own form does, which marks the item done on the server. The counting
 * helpers run the main looper for 20 ms, then count the status texts of the shown rows.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditContactActivity;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;

@Config(qualifiers = "h640dp") // all five items shown
public class CreditProgramTest extends AppTestBase {

    @Test
    public void itemsListedNextGoesToThePendingItemAndTheAmountShows() {
        loggedIn("13900000041");
        LoanDetailTest.idDone();
        CreditProgramActivity a = Robolectric.buildActivity(CreditProgramActivity.class).setup().get();
        // With only the identity item done, one row reads done and the other four are pending.
        waitUntil(() -> done(a) == 1 && pending(a) == 4);
        assertTrue(shown(a).contains("淘宝认证"));
        // The next button goes to the first pending item, here the contact screen.
        assertEquals(CreditContactActivity.class.getName(), toLoan(a).getComponent().getClassName());
        // The amount shown depends on what is done; with only the identity item done it reads
        // 5000.
        waitUntil(() -> "5000".equals(amount(a)));
    }

    @Test
    public void nextOpensAWebItemWithTheTokenThenClosesWhenAllAreDone() throws IOException {
        loggedIn("13900000042");
        LoanDetailTest.idDone();
        LoanDetailTest.contactDone();
        // With identity, contact, taobao and bill done, the mobile item is the only one pending.
        authorize("taobao");
        authorize("bill");
        ActivityController<CreditProgramActivity> c = Robolectric.buildActivity(CreditProgramActivity.class).setup();
        CreditProgramActivity a = c.get();
        waitUntil(() -> pending(a) == 1);
        Intent page = toLoan(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A pending web item opens WebViewActivity on its page with the token as access_token.
        assertEquals(System.getProperty("server_url") + "page/mobile?access_token=" + GlobalUtil.getToken(),
                page.getStringExtra("WEBVIEW_URL"));

        authorize("mobile");
        // Resuming refetches, so all five items read done and the amount rises to 17000.
        c.pause().resume();
        waitUntil(() -> done(a) == 5 && "17000".equals(amount(a)));
        // With nothing pending, next has no item to open and closes the screen.
        toLoan(a);
        assertTrue(a.isFinishing());
    }

    private static Intent toLoan(Activity a) {
        click(a.findViewById(R.id.btn_to_loan));
        return next(a);
    }

    /** A credit-data page's form posted, as its web page does. */
    private static void authorize(String type) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("server_url") + "page/" + type).openConnection();
        // setDoOutput turns the request into a POST whose body is the form field token=...;
        // getResponseCode sends it and waits for the answer.
        http.setDoOutput(true);
        http.getOutputStream().write(("token=" + GlobalUtil.getToken()).getBytes());
        assertEquals(200, http.getResponseCode());
    }

    private static String amount(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_amount)).getText().toString();
    }

    /**
     * Only shown views are collected, which is why the test needs the tall-screen qualifier above.
     */
    private static List<String> shown(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return texts(a.getWindow().getDecorView());
    }

    private static int done(Activity a) {
        return Collections.frequency(shown(a), "已认证");
    }

    private static int pending(Activity a) {
        return Collections.frequency(shown(a), "去认证");
    }
}
