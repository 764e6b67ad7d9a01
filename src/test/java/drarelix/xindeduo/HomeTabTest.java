/*
 * Checks the home tab against the test server: the category grid, the paged loan list, the banner
 * and the estimate button, for logged-in and logged-out users. loadMore scrolls to the last row,
 * runs the main looper for 1.5 s for the delayed page load, then waits for a given row count. The
 * first page gives 11 rows, the second adds 10, and the third adds the last 5, for 26. Past that
 * the screen shows a no-more toast, and returning to the screen starts again from the first page.
 */
package drarelix.xindeduo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import drarelix.xindeduo.net.model.LoanCategoryData;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoanFiltedActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.MatchLoanActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;

public class HomeTabTest extends AppTestBase {

    @Test
    public void homeShowsServerCategoriesAndPagedLoansAndOpensTheirTargets() {
        loggedIn("13900000001");
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.home_grid);
        ListView list = main.findViewById(R.id.stickList);
        // The first page has loaded when the list holds 11 rows, five credit items have arrived
        // and the grid's first category has its logo.
        waitUntil(() -> list.getAdapter().getCount() == 11 && GlobalUtil.creditItems.size() == 5
                && ((LoanCategoryData) grid.getAdapter().getItem(0)).getLogo() != null);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(((LoanCategoryData) grid.getAdapter().getItem(1)).getLogo().endsWith("/art/cat-2.png"));
        // Clicking the second category's view opens the filtered list with that category's id and
        // title.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent filter = next(main);
        assertEquals(LoanFiltedActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(2, filter.getIntExtra("id", 0));
        assertEquals("分期", filter.getStringExtra("title"));

        loadMore(list, 21);
        // Row 0 is not a loan, so row 1 is the first page's first loan and row 11 is the second
        // page's first.
        assertEquals("闪电借", ((LoanItemData.DataBean) list.getAdapter().getItem(1)).getName());
        assertEquals("月光借", ((LoanItemData.DataBean) list.getAdapter().getItem(11)).getName());

        banner(main).performClick();
        // The banner's screen opens only after a server answer, hence awaitNext instead of next.
        Intent web = awaitNext(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEBVIEW_URL").endsWith("/site/ad/banner-0"));

        // While the status is not 3 the estimate button opens the credit program; at 3 it opens
        // the loan matching screen.
        click(main.findViewById(R.id.yuguedu));
        assertEquals(CreditProgramActivity.class.getName(), next(main).getComponent().getClassName());
        GlobalUtil.setCurrentStatus(3);
        click(main.findViewById(R.id.yuguedu));
        assertEquals(MatchLoanActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loggedOutBannerAndEstimateGoToLogin() {
        MainActivity main = start(MainActivity.class);
        banner(main).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        click(main.findViewById(R.id.yuguedu));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void afterTheLastPageLoadingMoreWorksAgainOnReturn() {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.stickList);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        // A failed load at the end of the first page must not stop the next load from working.
        requestsFail();
        loadMore(list, 11);
        settle();
        requestsWork();
        // Scrolling back to the top lets the next jump to the end count as reaching the end again.
        list.setSelection(0);
        loadMore(list, 21);
        loadMore(list, 26);
        // At 26 rows the next end-of-list load finds no more data, and the screen says so with a
        // toast.
        list.setSelection(25);
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitForToast("没有更多数据了");
        // Resuming reloads from the first page, and loading more must work again after the last
        // page was reached.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 11);
        loadMore(list, 21);
    }

    /** Reaches the list's end, which loads the next page 1.5 s later. */
    private static void loadMore(ListView list, int rows) {
        // The last row's index is count - 1; selecting it is what starts the delayed load.
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> list.getAdapter().getCount() == rows);
    }

    private static View banner(MainActivity main) {
        // The banner is the first child of the roll pager's first child.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.rollpageview)).getChildAt(0)).getChildAt(0);
    }
}
