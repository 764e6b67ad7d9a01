/*
 * Generated ButterKnife binding that connects each @BindView field of LoanContentActivity to the
 * view with its id inside source. A missing view or one of the wrong type raises an error at bind
 * time, with the field's name in the message. The button's click is routed to onViewClicked
 * through a debouncing listener. unbind nulls every field, detaches that listener and clears the
 * target, so it may run only once.
 */
package drarelix.xindeduo.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import drarelix.xindeduo.R;
import drarelix.xindeduo.view.widget.TitleBar;

public class LoanContentActivity_ViewBinding<T extends LoanContentActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the button view so that unbind can remove its click listener after the target's fields
   * are cleared.
   */
  private View view2131689974;

  @UiThread
  public LoanContentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the description string is only
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    // castView checks that the found view is a Button before it is stored in the field.
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view2131689974 = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the current one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Each findRequiredViewAsType call combines lookup and type check for one field, with the same
    // failure rules as the button.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.imageViewBackground = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'imageViewBackground'", ImageView.class);
    target.civLogo = Utils.findRequiredViewAsType(source, R.id.civ_logo, "field 'civLogo'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivCenterDivider = Utils.findRequiredViewAsType(source, R.id.iv_center_divider, "field 'ivCenterDivider'", ImageView.class);
    target.tvAttentionNum = Utils.findRequiredViewAsType(source, R.id.tv_attention_num, "field 'tvAttentionNum'", TextView.class);
    target.tvApplicantNum = Utils.findRequiredViewAsType(source, R.id.tv_applicant_num, "field 'tvApplicantNum'", TextView.class);
    target.imageView10 = Utils.findRequiredViewAsType(source, R.id.imageView10, "field 'imageView10'", ImageView.class);
    target.tvLabel0 = Utils.findRequiredViewAsType(source, R.id.tv_label0, "field 'tvLabel0'", TextView.class);
    target.tvQuotaRange = Utils.findRequiredViewAsType(source, R.id.tvQuotaRange, "field 'tvQuotaRange'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    target.linearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'linearLayout1'", LinearLayout.class);
    target.tvBorrowTime = Utils.findRequiredViewAsType(source, R.id.tvBorrowTime, "field 'tvBorrowTime'", TextView.class);
    target.tvReleaseTime = Utils.findRequiredViewAsType(source, R.id.tvReleaseTime, "field 'tvReleaseTime'", TextView.class);
    target.imageView11 = Utils.findRequiredViewAsType(source, R.id.imageView11, "field 'imageView11'", ImageView.class);
    target.tvLabel1 = Utils.findRequiredViewAsType(source, R.id.tv_label1, "field 'tvLabel1'", TextView.class);
    target.lvCreditList = Utils.findRequiredViewAsType(source, R.id.lv_credit_list, "field 'lvCreditList'", RecyclerView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'rlData'", RelativeLayout.class);
    target.rlEmp = Utils.findRequiredViewAsType(source, R.id.ll_emp, "field 'rlEmp'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of failing later on the cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.button = null;
    target.titleBar = null;
    target.imageViewBackground = null;
    target.civLogo = null;
    target.tvName = null;
    target.ivCenterDivider = null;
    target.tvAttentionNum = null;
    target.tvApplicantNum = null;
    target.imageView10 = null;
    target.tvLabel0 = null;
    target.tvQuotaRange = null;
    target.tvRate = null;
    target.linearLayout1 = null;
    target.tvBorrowTime = null;
    target.tvReleaseTime = null;
    target.imageView11 = null;
    target.tvLabel1 = null;
    target.lvCreditList = null;
    target.rlProgress = null;
    target.rlData = null;
    target.rlEmp = null;

    // Removing the listener stops the button's view from keeping a reference to the activity after
    // unbinding.
    view2131689974.setOnClickListener(null);
    view2131689974 = null;

    // Clearing target marks this binding as used, which the check at the top of unbind relies on.
    this.target = null;
  }
}
