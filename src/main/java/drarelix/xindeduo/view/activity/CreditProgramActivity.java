/*
 * Shows the user's credit items in a list and an amount header, and sends the user to the first
 * unfinished item. Two broadcast receivers drive the screen: "uploadCreditItems" rebuilds the list
 * from GlobalUtil.creditItems, and "updateAmount" refreshes the amount text. The receivers are
 * registered in initView and unregistered in onDestroy. The loan button reads GlobalUtil's current
 * status to either open the next pending item or close the screen.
 */
package drarelix.xindeduo.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.RequestUtils;
import drarelix.xindeduo.view.adapter.CreditProgramAdapter;
import drarelix.xindeduo.view.widget.SimpleDividerDecoration;
import drarelix.xindeduo.view.widget.TitleBar;

public class CreditProgramActivity extends BaseActivity {


    /**
     * Static nested class holding an explicit reference to the activity. Each broadcast rebuilds
     * the list, so the list appears only after such a broadcast arrives.
     */
    public static class CreditReceiver extends BroadcastReceiver {

        CreditProgramActivity activity;

        public CreditReceiver(CreditProgramActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.initList();
        }
    }

    /**
     * Copies the amount from GlobalUtil into the header text on each "updateAmount" broadcast. The
     * intent's extras are not read.
     */
    public static class AmountReceiver extends BroadcastReceiver {

        CreditProgramActivity activity;

        public AmountReceiver(CreditProgramActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.tvAmount.setText(GlobalUtil.getAmount());
        }
    }

    public static final String SEARCH_SUCCESS = "0";
    public static final String LOGING_SUCCESS = "2";


    private CreditReceiver creditReceiver;
    private AmountReceiver amountReceiver;

    private CreditProgramAdapter adapter;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.layout_credit_header)
    LinearLayout layoutCreditHeader;
    @BindView(R.id.lv_credit_list)
    RecyclerView lvCreditList;
    @BindView(R.id.btn_to_loan)
    Button btnToLoan;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_label1)
    TextView tvLabel1;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.imageView11)
    ImageView imageView11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_program);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every return to the screen, so credit info is requested again after the user
        // comes back from an item's page.
        RequestUtils.getCreditInfo();
    }


    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setTitleColor(Color.WHITE);

        // The same flag chooses the title here and hides the amount header further down.
        if(!GlobalUtil.getmajia()){
            titleBar.setTitle("预估额度");
        }
        else{
            titleBar.setTitle("信用提升");
        }




        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition is used only when the API level is above Lollipop (22 and
                // later). At Lollipop and below, plain finish is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        creditReceiver = new CreditReceiver(this);
        // Both receivers listen for plain action strings with no permission, so any broadcast
        // carrying that action triggers them while the activity is alive.
        registerReceiver(creditReceiver, new IntentFilter("uploadCreditItems"));
        amountReceiver = new AmountReceiver(this);
        registerReceiver(amountReceiver, new IntentFilter("updateAmount"));
        // Added once here: initList runs again on every "uploadCreditItems" broadcast.
        lvCreditList.addItemDecoration(new SimpleDividerDecoration(mActivity));

        if(GlobalUtil.getmajia()){
            layoutCreditHeader.setVisibility(View.GONE);
        }

    }

    /**
     * Creates a new adapter over the shared GlobalUtil.creditItems list and a new layout manager
     * on each call. The item decoration is left alone, since initView adds it once. checkCredit is
     * inherited and runs after the adapter is attached.
     */
    public void initList() {
        adapter = new CreditProgramAdapter(mActivity, GlobalUtil.creditItems);
        lvCreditList.setLayoutManager(new LinearLayoutManager(mActivity));
        lvCreditList.setAdapter(adapter);

        checkCredit();
    }


    @OnClick(R.id.btn_to_loan)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_to_loan:
                // Status 1 or 2 opens the next pending item, 3 closes the screen, and any other
                // status does nothing.
                switch (GlobalUtil.getCurrentStatus()) {
                    case 1:
                    case 2:
                        jumpToWriteInfo();
                        break;
                    case 3:
                        finish();
                        break;
                }
                break;
        }
    }

    private void jumpToWriteInfo() {
        // Scans items in list order and acts only on the first one with status 1. When no such
        // item exists, the loop ends and the screen closes.
        for (CreditRespData creditItem : GlobalUtil.creditItems) {
            if (creditItem.getStatus() != 1) {
                continue;
            }
            // Items with a URL open in the in-app web view with the access token attached. Items
            // without a URL are routed by their id.
            if (!TextUtils.isEmpty(creditItem.getUrl())) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("id", creditItem.getId());
                intent.putExtra("WEBVIEW_TITLE", creditItem.getTitle());
                // The token is appended with the right separator. "page?x=1" becomes
                // "page?x=1&access_token=T", while "page" becomes "page?access_token=T".
                if(creditItem.getUrl().contains("?")){
                    intent.putExtra("WEBVIEW_URL", creditItem.getUrl() + "&access_token=" + GlobalUtil.getToken());
                } else {
                    intent.putExtra("WEBVIEW_URL", creditItem.getUrl() + "?access_token=" + GlobalUtil.getToken());
                }

                mActivity.startActivity(intent);
            } else {
                switch (creditItem.getId()) {
                    case 6:
                        mActivity.startActivity(new Intent(mActivity, CreditIdentityActivity.class));
                        break;
                    case 7:
                        mActivity.startActivity(new Intent(mActivity, CreditContactActivity.class));
                        break;
                    case 13:
                        // When the SDK cannot be entered, this item is skipped and the scan moves
                        // on to the next status-1 item.
                        if (mActivity.couldEnterSDK) {
                            gotoLMSDK("taobao");
                        } else {
                            continue;
                        }
                        break;
                    case 14:
                        if (mActivity.couldEnterSDK) {
                            gotoLMSDK("bill");
                        } else {
                            continue;
                        }
                        break;
                }
            }
            // Reached after the first handled item, including an id that matches no case. In that
            // case nothing opens, but the screen still stays open.
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initView registered the receivers.
        if (creditReceiver != null) {
            unregisterReceiver(creditReceiver);
        }
        if (amountReceiver != null){
            unregisterReceiver(amountReceiver);
        }
    }
}
