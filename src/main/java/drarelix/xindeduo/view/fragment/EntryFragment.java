/*
 * Shows a tab screen with a title bar, a dashboard gauge and three tappable areas, and keeps the
 * gauge updated from an "updateAmount" broadcast. onCreateView inflates and binds the layout, then
 * initView sets up the title bar and registers the receiver on the host activity; onDestroyView
 * releases both. The gauge is animated to 683 in onResume when GlobalUtil reports status 3, and on
 * every broadcast whatever the status. Actions that need a signed-in user check GlobalUtil.isLogin
 * first and otherwise send the user to login.
 */
package drarelix.xindeduo.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import drarelix.xindeduo.R;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.MessageActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;
import drarelix.xindeduo.view.widget.DashboardView;
import drarelix.xindeduo.view.widget.TitleBar;

public class EntryFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.imageView17)
    ImageView imageView17;
    @BindView(R.id.dash_board)
    DashboardView dashBoard;
    @BindView(R.id.btn_credit)
    TextView btnCredit;
    @BindView(R.id.imageView16)
    ImageView imageView16;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it so the fragment stops
     * holding the destroyed view's widgets.
     */
    Unbinder unbinder;
    private View view;
    private AmountReceiver amountReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.entry_fragment, container, false);
        // Binding has to come before initView, which uses titleBar right away.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        initTitle(titleBar, R.color.white);
        titleBar.setTitle("信得多");
        titleBar.setLeftImageResource(R.drawable.ic_message_black);
        // The left icon opens messages only for a signed-in user; otherwise goLogin from
        // BaseFragment takes over.
        titleBar.setLeftClickListener(v -> {
            if (GlobalUtil.isLogin()) {
                startActivity(new Intent(mActivity, MessageActivity.class));
            } else {
                goLogin();
            }
        });
        // The share action casts the host to MainActivity, so this fragment must live in a
        // MainActivity or the tap throws ClassCastException.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share_balck) {
            @Override
            public void performAction(View view) {
                if (GlobalUtil.isLogin()) {
                    ((MainActivity) mActivity).initShare();
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        amountReceiver = new AmountReceiver(this);
        // The receiver is registered on the activity, not on the fragment, so it outlives the view
        // unless onDestroyView unregisters it; each new view registers a fresh receiver.
        mActivity.registerReceiver(amountReceiver, new IntentFilter("updateAmount"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only status 3 animates the gauge; any other status leaves it as the layout or an earlier
        // broadcast set it.
        if (GlobalUtil.getCurrentStatus() == 3) {
            dashBoard.setCreditValueWithAnim(683);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and each view registers exactly one in initView.
        if (amountReceiver != null) {
            mActivity.unregisterReceiver(amountReceiver);
        }
    }

    /**
     * Non-static inner class, so onReceive reaches this fragment's dashBoard directly.
     */
    public class AmountReceiver extends BroadcastReceiver {
        private final EntryFragment fragment;

        public AmountReceiver(EntryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same value as onResume uses, but applied here without checking the status.
            dashBoard.setCreditValueWithAnim(683);
        }
    }

    /**
     * imageView17 opens the help page in WebViewActivity, passing the URL and title as extras; the
     * other two ids share one login-gated path to CreditProgramActivity.
     */
    @OnClick({R.id.imageView17, R.id.imageView16, R.id.btn_credit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView17:
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL", "http://help.example/api/v1/h5/helper");
                intent.putExtra("WEBVIEW_TITLE", "使用帮助");
                startActivity(intent);
                break;
            case R.id.imageView16:
            case R.id.btn_credit:
                if (GlobalUtil.isLogin()) {
                    startActivity(new Intent(mActivity, CreditProgramActivity.class));
                } else {
                    goLogin();
                }
                break;
        }
    }
}
