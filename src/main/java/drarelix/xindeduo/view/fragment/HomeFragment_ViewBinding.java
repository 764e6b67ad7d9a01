/*
 * Binds the views of a HomeFragment's inflated layout into that fragment's fields and later undoes
 * the binding. The constructor looks up each id in source, types it and stores it on target. The
 * btn_credit view also gets a click listener that forwards to target.onViewClicked. unbind must
 * come after the constructor and only once: it nulls every bound field, detaches that listener and
 * forgets target.
 */
package drarelix.xindeduo.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import drarelix.xindeduo.R;
import drarelix.xindeduo.view.widget.StickyListView;
import drarelix.xindeduo.view.widget.TitleBar;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  protected T target;

  /**
   * Kept separately so unbind can still reach the button to detach its listener after
   * target.btnCredit has been set to null.
   */
  private View btnCreditView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is absent from source or the view
    // has another type; the quoted text names the field in that message.
    target.LinearLayoutHeader = Utils.findRequiredViewAsType(source, R.id.LinearLayout_Header, "field 'LinearLayoutHeader'", LinearLayout.class);
    target.lvLoan = Utils.findRequiredViewAsType(source, R.id.StickyListView, "field 'lvLoan'", StickyListView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    // Looked up once as a plain View because it serves two uses, the typed field and the click
    // listener; castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.btn_credit, "field 'btnCredit' and method 'onViewClicked'");
    target.btnCredit = Utils.castView(view, R.id.btn_credit, "field 'btnCredit'", TextView.class);
    btnCreditView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnFilter1 = Utils.findRequiredViewAsType(source, R.id.btn_filter_1, "field 'btnFilter1'", LinearLayout.class);
    target.btnFilter2 = Utils.findRequiredViewAsType(source, R.id.btn_filter_2, "field 'btnFilter2'", LinearLayout.class);
    target.btnFilter3 = Utils.findRequiredViewAsType(source, R.id.btn_filter_3, "field 'btnFilter3'", LinearLayout.class);
    target.btnFilter4 = Utils.findRequiredViewAsType(source, R.id.btn_filter_4, "field 'btnFilter4'", LinearLayout.class);
    target.ivFilter1 = Utils.findRequiredViewAsType(source, R.id.iv_filter_1, "field 'ivFilter1'", ImageView.class);
    target.tvFilter1 = Utils.findRequiredViewAsType(source, R.id.tv_filter_1, "field 'tvFilter1'", TextView.class);
    target.ivFilter2 = Utils.findRequiredViewAsType(source, R.id.iv_filter_2, "field 'ivFilter2'", ImageView.class);
    target.tvFilter2 = Utils.findRequiredViewAsType(source, R.id.tv_filter_2, "field 'tvFilter2'", TextView.class);
    target.ivFilter3 = Utils.findRequiredViewAsType(source, R.id.iv_filter_3, "field 'ivFilter3'", ImageView.class);
    target.tvFilter3 = Utils.findRequiredViewAsType(source, R.id.tv_filter_3, "field 'tvFilter3'", TextView.class);
    target.ivFilter4 = Utils.findRequiredViewAsType(source, R.id.iv_filter_4, "field 'ivFilter4'", ImageView.class);
    target.tvFilter4 = Utils.findRequiredViewAsType(source, R.id.tv_filter_4, "field 'tvFilter4'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.LinearLayoutHeader = null;
    target.lvLoan = null;
    target.titleBar = null;
    target.textView3 = null;
    target.btnCredit = null;
    target.btnFilter1 = null;
    target.btnFilter2 = null;
    target.btnFilter3 = null;
    target.btnFilter4 = null;
    target.ivFilter1 = null;
    target.tvFilter1 = null;
    target.ivFilter2 = null;
    target.tvFilter2 = null;
    target.ivFilter3 = null;
    target.tvFilter3 = null;
    target.ivFilter4 = null;
    target.tvFilter4 = null;
    target.tvAmount = null;

    // Removing the listener drops the button's hold on the anonymous listener, which captures
    // target.
    btnCreditView.setOnClickListener(null);
    btnCreditView = null;

    this.target = null;
  }
}
