/*
 * Checks what a tap on each credit item row does on the two screens that list the rows: the credit
 * program screen and the detail screen of loan 3. The test also checks how those taps change once
 * items 6 and 7 are done. tap clicks the row that holds a title and returns the intent it started,
 * or null when nothing started. done counts the rows marked done, or gives -1 until the list
 * appears. pause().resume() on a controller makes its screen fetch the items again, and the test
 * waits until the counts change.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditContactActivity;
import drarelix.xindeduo.view.activity.CreditIdentityActivity;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoanContentActivity;

/**
 * withText and texts skip views that are not shown, so rows below the screen's bottom would be
 * missed.
 */
@Config(qualifiers = "h640dp") // every credit row shown
public class CreditGateTest extends AppTestBase {

    /** Item rows by state: pending ones open their screen, the web one its page with the token, done ones nothing;
     * the taobao and bill items wait for items 6 and 7 (the program list says so, the loan's list stays silent),
     * done on any screen. */
    @Test
    public void rowsByStateAndDataItemsAfterTheBasicOnes() {
        loggedIn("13900000051");
        // The expected page URLs are built from the server base and this user's token.
        String base = System.getProperty("server_url"), token = GlobalUtil.getToken();
        ActivityController<CreditProgramActivity> pc = Robolectric.buildActivity(CreditProgramActivity.class).setup();
        CreditProgramActivity program = pc.get();
        // A count of 0 (not -1) means the list has arrived with nothing done yet.
        waitUntil(() -> done(program) == 0);
        assertNull(tap(program, "淘宝认证"));
        assertEquals("请先完成基本资料", ShadowToast.getTextOfLatestToast());
        assertEquals(CreditIdentityActivity.class.getName(), tap(program, "身份认证").getComponent().getClassName());
        // The mobile page takes the token as access_token, while the bill and taobao pages below
        // take it as token.
        assertEquals(base + "page/mobile?access_token=" + token, tap(program, "运营商认证").getStringExtra("WEBVIEW_URL"));

        ActivityController<LoanContentActivity> dc = Robolectric.buildActivity(LoanContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanContentActivity.class).putExtra("id", 3)).setup();
        LoanContentActivity detail = dc.get();
        waitUntil(() -> done(detail) == 0);
        // Clearing earlier toasts lets the null check below prove that the detail screen's blocked
        // row shows none.
        ShadowToast.reset();
        assertNull(tap(detail, "信用卡账单"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(CreditContactActivity.class.getName(), tap(detail, "紧急联系人").getComponent().getClassName());

        LoanDetailTest.idDone();
        LoanDetailTest.contactDone();
        // Resuming makes the detail screen reload; it also has to set couldEnterSDK before its
        // bottom button opens the bill page.
        dc.pause().resume();
        waitUntil(() -> done(detail) == 2 && detail.couldEnterSDK);
        assertEquals(base + "page/bill?token=" + token, tap(detail, "信用卡账单").getStringExtra("WEBVIEW_URL"));
        click(detail.findViewById(R.id.button));
        // The bottom button opens the same bill page as the row.
        assertEquals(base + "page/bill?token=" + token, next(detail).getStringExtra("WEBVIEW_URL"));
        pc.pause().resume();
        waitUntil(() -> done(program) == 2);
        // A done row starts nothing.
        assertNull(tap(program, "身份认证"));
        assertEquals(base + "page/taobao?token=" + token, tap(program, "淘宝认证").getStringExtra("WEBVIEW_URL"));
    }

    private static Intent tap(Activity a, String title) {
        ((View) withText(a.getWindow().getDecorView(), title).getParent()).performClick();
        return next(a);
    }

    /** Done rows shown, -1 before the list is. */
    private static int done(Activity a) {
        // Running the looper for 20 ms of clock time lets delayed list updates land before each
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return withText(a.getWindow().getDecorView(), "身份认证") == null ? -1
                : Collections.frequency(texts(a.getWindow().getDecorView()), "已认证");
    }
}
