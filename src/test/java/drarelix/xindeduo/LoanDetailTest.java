/*
 * Drives the loan detail screen (LoanContentActivity) under Robolectric against the test server.
 * Each test opens a product by its "id" extra, waits for the detail to bind, taps the apply button
 * and checks which activity the started intent targets. Credit items are completed directly
 * through UserApi calls (idDone, contactDone). A pause and resume then makes the screen show the
 * new state. Login state lives in GlobalUtil, set by loggedIn, and requestsFail switches the
 * server answers to failures for the error paths.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.ContactData;
import drarelix.xindeduo.net.api.request.IdPicData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.AuditInterfaceActivity;
import drarelix.xindeduo.view.activity.CreditContactActivity;
import drarelix.xindeduo.view.activity.CreditIdentityActivity;
import drarelix.xindeduo.view.activity.LoanContentActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The taller screen gives the credit list room to lay out both rows, which shown() reads from the
 * view tree.
 */
@Config(qualifiers = "h640dp") // both credit rows shown
public class LoanDetailTest extends AppTestBase {

    @Test
    public void applyWalksThePendingItemsThenGoesToTheAudit() {
        loggedIn("13900000021");
        ActivityController<LoanContentActivity> c = detail(1);
        LoanContentActivity a = c.get();
        assertEquals("500-3000", text(a, R.id.tvQuotaRange));
        assertEquals("1203", text(a, R.id.tv_applicant_num));
        // Product 1 starts with two pending credit rows, so the first apply leads to the identity
        // step.
        assertEquals(2, Collections.frequency(shown(a), "去认证"));
        assertEquals(CreditIdentityActivity.class.getName(), apply(a).getComponent().getClassName());

        idDone();
        // Pausing then resuming makes the screen ask again; waitUntil covers the asynchronous
        // answer before the row texts are read.
        c.pause().resume();
        waitUntil(() -> shown(a).contains("已认证"));
        assertEquals("3521", text(a, R.id.tv_attention_num));
        assertEquals(CreditContactActivity.class.getName(), apply(a).getComponent().getClassName());

        contactDone();
        c.pause().resume();
        // With both items done no pending label is left, so apply opens the audit screen with the
        // product id and finishes this screen.
        waitUntil(() -> !shown(a).contains("去认证"));
        Intent audit = apply(a);
        assertEquals(AuditInterfaceActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals(1, audit.getIntExtra("id", 0));
        assertTrue(a.isFinishing());
        // The apply record is created by the screen's own request; polling getMidLoan until one
        // record exists confirms it reached the server.
        waitUntil(() -> api().getMidLoan(GlobalUtil.getToken()).toBlocking().first().data.getApply_record().size() == 1);
    }

    @Test
    public void productWithoutItemsOpensItsPageOnceLoggedIn() {
        // Product 2 has no credit items: logged out, apply leads to login, and the agreement text
        // opens a web page.
        LoanContentActivity a = detail(2).get();
        assertTrue(texts(a.getWindow().getDecorView()).contains("无需认证,可直接申请"));
        assertEquals(LoginActivity.class.getName(), apply(a).getComponent().getClassName());
        withText(a.getWindow().getDecorView(), "申请即同意").performClick();
        assertEquals(WebViewActivity.class.getName(), next(a).getComponent().getClassName());

        loggedIn("13900000022");
        Intent page = apply(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base() + "site/loan/2", page.getStringExtra("WEBVIEW_URL"));
        assertEquals(base() + "site/loan/2/register", page.getStringExtra("WEBVIEW_REGIST"));
        assertEquals("小额速贷", page.getStringExtra("WEBVIEW_TITLE"));
        // With requests failing, apply still opens the page; settle lets the failed record request
        // finish without any visible effect.
        requestsFail();
        apply(a);
        settle(); // the apply record's failure is only printed
    }

    @Test
    public void applyTappedBeforeTheDetailDoesNothingAndAFailedDetailCloses() {
        loggedIn("13900000024");
        // Failures are switched on before setup, so the detail never arrives: apply starts nothing
        // (null), then the failure toast shows and the screen finishes.
        requestsFail();
        LoanContentActivity a = Robolectric.buildActivity(LoanContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanContentActivity.class).putExtra("id", 1)).setup().get();
        assertNull(apply(a));
        waitForToast("网络加载失败");
        assertTrue(a.isFinishing());
    }

    @Test
    public void pendingItemWithItsOwnPageOpensItWithTheToken() {
        loggedIn("13900000023");
        idDone();
        contactDone();
        // Product 13's pending item has its own page, so apply opens a web view whose URL ends
        // with the current token.
        LoanContentActivity a = detail(13).get();
        Intent page = apply(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base() + "page/mobile?access_token=" + GlobalUtil.getToken(), page.getStringExtra("WEBVIEW_URL"));
    }

    /**
     * Builds and sets up the screen for a product id and blocks until tv_name has text, that is
     * until the detail answer is bound; callers rely on this before tapping apply.
     */
    private static ActivityController<LoanContentActivity> detail(int id) {
        ActivityController<LoanContentActivity> c = Robolectric.buildActivity(LoanContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanContentActivity.class).putExtra("id", id)).setup();
        waitUntil(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c;
    }

    private static Intent apply(Activity a) {
        // Returns the intent the tap started, or null when none was started, as the failed-detail
        // test expects.
        click(a.findViewById(R.id.button));
        return next(a);
    }

    /** The texts shown once the list has been laid out (a frame later). */
    private static List<String> shown(Activity a) {
        // Idling 20 ms runs the pending layout frame so the rows exist before their texts are
        // gathered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return texts(a.getWindow().getDecorView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String base() {
        return System.getProperty("server_url");
    }

    static UserApi api() {
        // A fresh UserApi on each call, letting tests reach the server directly with the stored
        // token.
        return ServiceFactory.createNewRetrofitService(UserApi.class, RuntimeEnvironment.getApplication());
    }

    /** Credit item 6 done for the logged-in user: three photos uploaded, then their addresses sent. */
    public static void idDone() {
        // Uploads a one-byte JPEG three times and keeps each returned url, then sends the three
        // urls in one IdPicData; toBlocking().first() makes every call synchronous and throws when
        // it fails.
        String[] pics = new String[3];
        for (int i = 0; i < 3; i++) {
            pics[i] = api().uploadImage(MultipartBody.Part.createFormData("file", "id.jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1})),
                    RequestBody.create(MediaType.parse("text/plain"), GlobalUtil.getToken())).toBlocking().first().data.url;
        }
        api().uploadId(new IdPicData(pics[0], pics[1], pics[2]).encode(), GlobalUtil.getToken()).toBlocking().first();
    }

    public static void contactDone() {
        // Credit contact item done for the logged-in user by one blocking upload of a name and
        // phone.
        api().uploadContact(new ContactData("李四", "13700000000").encode(), GlobalUtil.getToken()).toBlocking().first();
    }
}
