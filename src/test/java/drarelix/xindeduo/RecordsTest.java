/*
 * Tests the loan record screens (the follow list, the wallet tab's MidFragment and the apply
 * record) against the server that the test application starts, driving activities through helpers
 * inherited from AppTestBase such as start, click, waitUntil and next. Records are made directly
 * with the UserApi upload call in apply() rather than through the UI. Screens are then started, or
 * tabs shown again, and the first list row is checked both for its name and for the screen its tap
 * opens. Several tests switch server requests between failing and working to check that every
 * refresh or loading dialog ends.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.UploadApplyData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.ApplyActivity;
import drarelix.xindeduo.view.activity.AttentionActivitiy;
import drarelix.xindeduo.view.activity.LoanContentActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.WebViewSAASActivity;
import drarelix.xindeduo.view.fragment.MidFragment;

public class RecordsTest extends AppTestBase {

    @Test
    public void openedLoanIsFollowed() {
        // Opening a loan's detail screen is what puts it in the follow list; the "获取详情" log tag
        // appears once the detail request has answered, so the follow screen is only started after
        // the follow has been recorded.
        loggedIn("13800000006");
        start(LoanContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoanContentActivity.class).putExtra("id", 3));
        waitUntil(() -> !ShadowLog.getLogsForTag("获取详情").isEmpty());
        AttentionActivitiy follows = start(AttentionActivitiy.class);
        assertOpensLoan(follows, follows.findViewById(R.id.lv_loan), "分期宝", 3);
    }

    @Test
    public void followsRefreshEndsWhenRefusedOrFailed() {
        // The token is one the server does not accept, so the first automatic refresh ends on a
        // refusal; the second refresh, after requestsFail, ends on a failed request, and both must
        // hide the header.
        GlobalUtil.setLogin(true);
        GlobalUtil.setToken("expired");
        AttentionActivitiy follows = start(AttentionActivitiy.class);
        View screen = follows.getWindow().getDecorView();
        waitUntil(() -> withText(screen, "正在刷新") == null);
        requestsFail();
        ((SmartRefreshLayout) follows.findViewById(R.id.refreshlayout)).autoRefresh();
        // In the SmartRefreshLayout used here, autoRefresh shows the header within the same call,
        // so the "正在刷新" text must be present before any waiting.
        assertNotNull(withText(screen, "正在刷新"));
        waitUntil(() -> withText(screen, "正在刷新") == null);
    }

    @Test
    public void failedWalletLoadEndsItsRefresh() {
        loggedIn("13800000010");
        MainActivity main = start(MainActivity.class);
        requestsFail();
        click(main.findViewById(R.id.tab_wallet));
        // Runs the main looper's work posted within the next second, so the wallet tab's load is
        // started before the wait for the header to go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> withText(main.getWindow().getDecorView(), "正在刷新") == null);
    }

    @Test
    public void walletLeftBeforeItsAnswerTouchesNothing() throws InterruptedException {
        loggedIn("13800000011");
        // With asked false the activity is destroyed before the wallet request is sent; with asked
        // true it is destroyed only after the server has counted one more getMidLoan call, so its
        // answer arrives after the screen is gone. Passing means settle() finishes without
        // anything failing in either case.
        for (boolean asked : new boolean[]{false, true}) {
            int before = calls("user/getMidLoan");
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // past the loan tab's retry
            click(c.get().findViewById(R.id.tab_wallet));
            if (asked) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                while (calls("user/getMidLoan") == before) {
                    // The request runs off the main thread, so real time must pass for the
                    // server's count to change.
                    Thread.sleep(10);
                }
            }
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    @Test
    public void walletShowsTheApplyRecordWhenShownAgain() {
        loggedIn("13800000007");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_wallet));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View wallet = null;
        // The wallet view is taken from whichever MidFragment the fragment manager holds; if there
        // were none, wallet would stay null and the next line would throw.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MidFragment) wallet = f.getView();
        }
        View empty = wallet.findViewById(R.id.layout_empty);
        waitUntil(empty::isShown);

        apply(2);
        // Switching to the mine tab and back shows the wallet again, which is what must reload the
        // record made by apply(2) while it was on screen.
        click(main.findViewById(R.id.tab_mine));
        click(main.findViewById(R.id.tab_wallet));
        ListView list = wallet.findViewById(R.id.lv_loan);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小额速贷", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        click(row.findViewById(R.id.layout_item));
        Intent page = next(main);
        assertEquals(WebViewSAASActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("WEBVIEW_URL").endsWith("/site/loan/2"));
    }

    @Test
    public void loggedOutWalletAsksForLoginOnlyWhenOpened() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        // Two seconds of looper time and half a second of real time let background startup work
        // answer; no toast may appear until the wallet tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.tab_wallet));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast("请先登录");
    }

    @Test
    public void applyRecordShowsTheLatestApplication() {
        loggedIn("13800000008");
        // While offline, starting the screen must not show the loading dialog; with failing
        // requests a dialog may appear but must close; with working requests and no records the
        // empty toast shows.
        offline(true);
        start(ApplyActivity.class);
        assertFalse(dialogShown());
        offline(false);
        requestsFail();
        start(ApplyActivity.class);
        waitUntil(() -> !dialogShown());
        requestsWork();
        start(ApplyActivity.class);
        waitForToast("暂无申请记录");

        apply(5);
        ApplyActivity record = start(ApplyActivity.class);
        assertOpensLoan(record, record.findViewById(R.id.lv_loan), "极速花", 5);
    }

    private static void assertOpensLoan(Activity activity, ListView list, String name, int id) {
        // Waits both for the adapter to be set and for exactly one row; a second record would fail
        // the check.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        click(row.findViewById(R.id.layout_item));
        Intent intent = next(activity);
        assertEquals(LoanContentActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 means a missing id extra fails unless the expected id is 0.
        assertEquals(id, intent.getIntExtra("id", 0));
    }

    private static void apply(int id) {
        // Blocks on the first emission, so the record exists on the server before the caller goes
        // on; an error answer throws out of first() and fails the test.
        ServiceFactory.createNewRetrofitService(UserApi.class, RuntimeEnvironment.getApplication())
                .uploadApply(new UploadApplyData(id + "").encode(), GlobalUtil.getToken()).toBlocking().first();
    }
}
