/*
 * Checks the product lists: recommendations on the audit screen, the paged category list in
 * LoanFiltedActivity and the matching list in MatchLoanActivity. Lists answer after a delayed
 * refresh, so loaded idles the main looper one second and then polls the adapter count. loadMore
 * first selects the last row to ask for the next page. Server state such as applications or login
 * is prepared through UserApi or loggedIn before the screen starts, and requestsFail/requestsWork
 * toggle failures around single page loads.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import drarelix.xindeduo.net.api.request.UploadApplyData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.AuditInterfaceActivity;
import drarelix.xindeduo.view.activity.LoanContentActivity;
import drarelix.xindeduo.view.activity.LoanFiltedActivity;
import drarelix.xindeduo.view.activity.MatchLoanActivity;
import drarelix.xindeduo.view.activity.WebViewSAASActivity;

public class LoanListsTest extends AppTestBase {

    @Test
    public void recommendationsOpenADetailAndDoneCloses() {
        loggedIn("13900000011");
        // The audit for product 1 lists five recommendations; tapping the first row opens product
        // 2's detail and finishes the audit.
        AuditInterfaceActivity audit = start(AuditInterfaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuditInterfaceActivity.class).putExtra("id", 1));
        ListView list = audit.findViewById(R.id.interfaceListview);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, audit.findViewById(R.id.tuijian).getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        // Idling 20 ms lays the rows out, so getChildAt(0) has a view to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.getChildAt(0).findViewById(R.id.ll_root_view).performClick();
        Intent detail = next(audit);
        assertEquals(LoanContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        assertTrue(audit.isFinishing());

        // Started without an id, the audit screen still closes through its done button.
        AuditInterfaceActivity other = start(AuditInterfaceActivity.class);
        withText(other.getWindow().getDecorView(), "完成").performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void categoryListPagesUntilAnEmptyPage() {
        LoanFiltedActivity filted = start(LoanFiltedActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoanFiltedActivity.class).putExtra("id", 1).putExtra("title", "借款"));
        assertTrue(texts(filted.getWindow().getDecorView()).contains("借款"));
        ListView list = filted.findViewById(R.id.lv_loan);
        // The first page holds 10 rows. A failed load more leaves the count unchanged. Once
        // requests work again, returning to the top and scrolling back down fetches the last 2
        // rows (12), and one more scroll gets an empty page and the no-more toast.
        assertEquals(10, loaded(list, 10).getCount());
        requestsFail();
        loadMore(list, 10);
        settle();
        requestsWork();
        list.setSelection(0);
        assertEquals(12, loadMore(list, 12).getCount());
        loadMore(list, 12);
        waitForToast("没有更多数据");
        assertEquals(View.VISIBLE, filted.findViewById(R.id.filted_refreshlayout).getVisibility());
    }

    @Test
    public void categoryRowsFollowTheApplicationState() {
        loggedIn("13900000013");
        // Products 1 and 2 are applied for first, so the first three rows show three different
        // button labels and open three different screens.
        for (String id : new String[]{"1", "2"}) {
            LoanDetailTest.api().uploadApply(new UploadApplyData(id).encode(), GlobalUtil.getToken()).toBlocking().first();
        }
        LoanFiltedActivity filted = start(LoanFiltedActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoanFiltedActivity.class).putExtra("id", 1).putExtra("title", "借款"));
        ListView list = filted.findViewById(R.id.lv_loan);
        loaded(list, 10);
        String[] labels = {"审核中", "已申请", "申请"};
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds the row fresh from the adapter, whatever is
            // laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.btn_qust_loan)).getText().toString());
            row.findViewById(R.id.ll_root_view).performClick();
            Intent opened = awaitNext(filted);
            assertEquals(new String[]{AuditInterfaceActivity.class.getName(), WebViewSAASActivity.class.getName(),
                    LoanContentActivity.class.getName()}[i], opened.getComponent().getClassName());
            // Row 0 opens the audit for product 1, row 1 a SAAS web view for product 2, and row 2,
            // which has not been applied for, the detail of product 4.
            assertEquals(new int[]{1, 2, 4}[i], opened.getIntExtra("id", 0));
        }
    }

    @Test
    public void matchingListsTheProductsTheLimitReaches() {
        loggedIn("13900000012");
        MatchLoanActivity match = start(MatchLoanActivity.class);
        ListView list = match.findViewById(R.id.lv_loan);
        loaded(list, 10);
        // Matching returns 17 products over two pages (10, then 7); each rank's lower bound must
        // be at most 2000, for example "1000-5000" parses to 1000.
        loadMore(list, 17);
        for (int i = 0; i < 17; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String rank = ((TextView) row.findViewById(R.id.tv_rank)).getText().toString();
            assertTrue(rank, Integer.parseInt(rank.split("-")[0]) <= 2000);
        }
    }

    @Test
    public void refusedMatchingEndsItsRefreshSoAPullAsksAgain() {
        // An expired token makes the server refuse the matching request. The test waits until the
        // call count rises and lets the failure settle. After logging in, a pull to refresh must
        // still load 10 rows, which needs the refused refresh to have been ended.
        GlobalUtil.setLogin(true);
        GlobalUtil.setToken("expired");
        int before = calls("user/matchingLoan");
        MatchLoanActivity match = start(MatchLoanActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> calls("user/matchingLoan") > before);
        settle();
        loggedIn("13900000014");
        ((SmartRefreshLayout) match.findViewById(R.id.refreshlayout)).autoRefresh();
        loaded(match.findViewById(R.id.lv_loan), 10);
    }

    /** The rows once the list's delayed (1 s) refresh or load more has been answered. */
    private static ListAdapter loaded(ListView list, int rows) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Polls the count because the answer arrives off the main thread after the idle.
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list.getAdapter();
    }

    /** Scrolled to the last row, which asks for the next page. */
    private static ListAdapter loadMore(ListView list, int rows) {
        // Selecting the last row stands in for scrolling to the end of the list.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return loaded(list, rows);
    }
}
