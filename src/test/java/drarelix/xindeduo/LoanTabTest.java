/*
 * Exercises the loan tab, the HomeFragment inside MainActivity: its category slots, the limit card
 * and its button, and the sticky product list paged through GlobalUtil's shared flag. loggedInMain
 * waits for GlobalUtil's static lists of credit items, categories and products to fill before a
 * test touches the tab. loanTab switches to the tab and returns the fragment's view.
 */
package drarelix.xindeduo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoanFiltedActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.MatchLoanActivity;
import drarelix.xindeduo.view.fragment.HomeFragment;

public class LoanTabTest extends AppTestBase {

    @Test
    public void loanTabListsCategoriesPagesAndTheNewLimit() {
        MainActivity main = loggedInMain();
        // The second test leaves this status unset and gets the estimate wording and the credit
        // program screen instead.
        GlobalUtil.setCurrentStatus(3);
        View tab = loanTab(main);
        // 3.5 s of idle covers the slots' retry that runs once the categories are in, filling the
        // four filter labels.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500)); // the slots' retry once categories are in
        assertEquals("借款", text(tab, R.id.tv_filter_1));
        assertEquals("推荐", text(tab, R.id.tv_filter_4));
        tab.findViewById(R.id.btn_filter_3).performClick();
        Intent filter = next(main);
        assertEquals(LoanFiltedActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(3, filter.getIntExtra("id", 0));
        assertEquals("热门", filter.getStringExtra("title"));

        waitUntil(() -> "2000".equals(text(tab, R.id.tv_amount)));
        assertEquals("精准匹配", text(tab, R.id.btn_credit));
        assertEquals("评估额度", text(tab, R.id.textView3));
        tab.findViewById(R.id.btn_credit).performClick();
        assertEquals(MatchLoanActivity.class.getName(), next(main).getComponent().getClassName());

        ListView list = tab.findViewById(R.id.StickyListView);
        // 11 rows come first; each scroll to the end adds a page (21, then 26), and a third scroll
        // gets the no-more toast and clears GlobalUtil.isCanLoanMore.
        assertEquals(11, list.getCount());
        for (int rows : new int[]{21, 26}) {
            list.setSelection(list.getCount() - 1);
            waitUntil(() -> list.getCount() == rows);
        }
        list.setSelection(list.getCount() - 1);
        waitForToast("没有更多了");
        assertFalse(GlobalUtil.isCanLoanMore);
        TextView fifth = list.getAdapter().getView(5, null, list).findViewById(R.id.tv_name);
        assertEquals("极速花", fifth.getText().toString());
    }

    @Test
    public void pendingCreditItemsAskForAnEstimate() {
        MainActivity main = loggedInMain();
        View tab = loanTab(main);
        assertEquals("马上预估额度", text(tab, R.id.textView3));
        tab.findViewById(R.id.btn_credit).performClick();
        assertEquals(CreditProgramActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheCategoriesRetryTouchesNothing() {
        // The screen is destroyed after the categories arrive but before the 3.5 s retry fires;
        // idling past that retry must not throw.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> GlobalUtil.loanCategoryDatas.size() == 4);
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
    }

    private MainActivity loggedInMain() {
        loggedIn("13700000001");
        MainActivity main = start(MainActivity.class);
        // This account gets five credit items, four categories and ten products; waiting for all
        // three keeps tests from reading half-filled statics.
        waitUntil(() -> GlobalUtil.creditItems.size() == 5 && GlobalUtil.loanCategoryDatas.size() == 4
                && GlobalUtil.loanItemDatas.size() == 10);
        return main;
    }

    private static View loanTab(MainActivity main) {
        click(main.findViewById(R.id.tab_loan));
        // Returns the view of the first HomeFragment found, or null if none is attached.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }
}
