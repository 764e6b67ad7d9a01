/*
 * Connects HomeFragment1's view fields to the views in its inflated layout. The constructor looks
 * up each required view by id, casts it to the field's type and stores it on the target, and
 * routes clicks on the yuguedu button to onViewClicked; unbind reverses this and may run only
 * once.
 */
package drarelix.xindeduo.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.rollviewpager.RollPagerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import drarelix.xindeduo.R;
import drarelix.xindeduo.view.widget.StickyListView;
import drarelix.xindeduo.view.widget.TitleBar;

public class HomeFragment1_ViewBinding<T extends HomeFragment1> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, which uses null to detect a second call.
     */
    protected T target;

    /**
     * Held separately so unbind can remove the click listener after the target's field is cleared.
     */
    private View yugueduView;

    @UiThread
    public HomeFragment1_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.rollPagerView = Utils.findRequiredViewAsType(source, R.id.rollpageview, "field 'rollPagerView'", RollPagerView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.home_grid, "field 'gridView'", GridView.class);
        target.stickList = Utils.findRequiredViewAsType(source, R.id.stickList, "field 'stickList'", StickyListView.class);
        target.rl_layout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.home_smartRefresh, "field 'refreshLayout'", RefreshLayout.class);
        // Looked up once and used for both the field and the click handler; a missing view throws
        // with the quoted description.
        View view=Utils.findRequiredView(source,R.id.yuguedu,"field 'yuguedu' and method 'onViewClicked'");
        target.yuguedu = Utils.castView(view,R.id.yuguedu,"field 'yuguedu'", Button.class);
        yugueduView=view;
        // The debouncing listener filters rapid repeated clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.homebannerlogo = Utils.findRequiredViewAsType(source, R.id.home_img_banner, "field 'homebannerlogo'", RollPagerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.rollPagerView = null;
        target.gridView = null;
        target.stickList = null;
        target.rl_layout = null;
        target.refreshLayout = null;
        target.yuguedu=null;
        target.homebannerlogo = null;

        // Removes the listener, which holds the target, so the view no longer keeps the fragment
        // reachable.
        yugueduView.setOnClickListener(null);
        yugueduView=null;
        this.target = null;
    }
}
