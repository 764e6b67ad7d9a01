/*
 * Shows one loan product's details and decides where the apply button leads. onCreate binds views,
 * reads the product id from the launching intent in initView, and then reports a view to the
 * server through uploadClick. Each onResume fetches the details again into currentData. initDetail
 * fills the views from it and sets style: 1 when the product has items, listed in the
 * RecyclerView, and 2 when it has none. onViewClicked reads currentData and style to open an
 * item's page or screen, or records an application through uploadApply and moves on to the audit
 * or web screen. A failed load shows a toast and closes the activity.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.UploadApplyData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.response.LoanDetailRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.adapter.LoanContentAdapter;
import drarelix.xindeduo.view.widget.SimpleDividerDecoration;
import drarelix.xindeduo.view.widget.TitleBar;

public class LoanContentActivity extends BaseActivity {


    @BindView(R.id.button)
    Button button;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.imageView_background)
    ImageView imageViewBackground;
    @BindView(R.id.civ_logo)
    CircleImageView civLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_center_divider)
    ImageView ivCenterDivider;
    @BindView(R.id.tv_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.tv_applicant_num)
    TextView tvApplicantNum;
    @BindView(R.id.imageView10)
    ImageView imageView10;
    @BindView(R.id.tv_label0)
    TextView tvLabel0;
    @BindView(R.id.tvQuotaRange)
    TextView tvQuotaRange;
    @BindView(R.id.tvRate)
    TextView tvRate;
    @BindView(R.id.linearLayout1)
    LinearLayout linearLayout1;
    @BindView(R.id.tvBorrowTime)
    TextView tvBorrowTime;
    @BindView(R.id.tvReleaseTime)
    TextView tvReleaseTime;
    @BindView(R.id.imageView11)
    ImageView imageView11;
    @BindView(R.id.tv_label1)
    TextView tvLabel1;
    @BindView(R.id.lv_credit_list)
    RecyclerView lvCreditList;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.rl_data)
    RelativeLayout rlData;
    @BindView(R.id.ll_emp)
    RelativeLayout rlEmp;

    /**
     * Null until the first successful detail load, and replaced on every later one; onViewClicked
     * returns early while it is null.
     */
    private LoanDetailRespData currentData;
    /**
     * Rebuilt by initDetail on each load that has items, so it always shows the list from the
     * latest response.
     */
    private LoanContentAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_content);
        // Binding must come before initView, because initView calls methods on titleBar and
        // lvCreditList.
        ButterKnife.bind(this);
        initView();
        // Runs after initView so that id already holds the intent extra when it is sent.
        uploadClick();
    }

    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setTitle("申请借款");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getIntExtra yields 0 when the extra is absent; that 0 is then used for every request and
        // for the apply click.
        id = getIntent().getIntExtra("id", 0);
        // Added once here: initDetail runs again on every resume.
        lvCreditList.addItemDecoration(new SimpleDividerDecoration(mActivity));
    }

    /**
     * Opens WebViewActivity at a fixed address passed under WEBVIEW_URL; the View argument is not
     * used.
     */
    public void shouquanxieyi(View view) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", "http://loan-service.example/api/v1/h5/craw");
        startActivity(intent);
    }


    /**
     * Requests the product's details for id with the current token, on a new thread, and handles
     * the result on the main thread.
     */
    private void initData() {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());

        // With no service the request is skipped without notice, and currentData keeps its
        // previous value.
        if (service == null) {
            return;
        }

        service.getDetail(GlobalUtil.getToken(), String.valueOf(id))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseData<LoanDetailRespData>>() {
                    @Override
                    public void onNext(ResponseData<LoanDetailRespData> baseRespData) {
                        if (baseRespData.success) {
                            currentData = baseRespData.data;
                            // initDetail runs before the empty view is hidden, so the filled
                            // content is in place when it appears.
                            initDetail();
                            rlEmp.setVisibility(View.GONE);
                        } else {
                            // error
                            ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                            // A server-side failure shows the server's message and closes the
                            // screen rather than leaving an empty page.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        ToastUtil.shortShow("网络加载失败");
                        // A network or parsing error also closes the screen after the toast.
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means details and item statuses are fresh when the user returns
        // from an item screen.
        initData();
    }

    private void initDetail() {
        Glide.with(mActivity)
                .load(currentData.getLogo())
                .into(civLogo);
        tvApplicantNum.setText("" + currentData.getApply());
        tvAttentionNum.setText("" + currentData.getFocus());
        tvName.setText(currentData.getName() + "");

        // The quota shows as minimum and maximum joined by a dash; for example min_amount 500 and
        // amount 5000 give "500-5000".
        tvQuotaRange.setText(currentData.getMin_amount() + "-" + currentData.getAmount() + "");
        tvRate.setText(currentData.getRate() + "");

        tvBorrowTime.setText(currentData.getDivide() + "");
        tvReleaseTime.setText(currentData.getCash_time() + "");

        // Any items switch the screen to style 1; no items switch it to style 2, which hides
        // rlData and shows rlProgress.
        if (currentData.getItems().size() > 0) {
            adapter = new LoanContentAdapter(mActivity, currentData.getItems());
            lvCreditList.setLayoutManager(new LinearLayoutManager(mActivity));
            lvCreditList.setAdapter(adapter);
            style = 1;
        } else {
            rlData.setVisibility(View.GONE);
            rlProgress.setVisibility(View.VISIBLE);
            style = 2;
        }
    }


    /**
     * A user who is not logged in is always sent to login and nothing else happens. Otherwise this
     * acts on currentData from a finished load; before that the click does nothing.
     */
    @OnClick(R.id.button)
    public void onViewClicked() {
        if (!GlobalUtil.isLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        if (currentData == null) {
            return;
        }
        // Stays true only if no item has status 1; any such item blocks the apply path below, even
        // when nothing is opened for it.
        boolean couldOpen = true;
        switch (style) {
            case 1:
                // The loop stops at the first item with status 1, except for ids 13 and 14 when
                // couldEnterSDK is false; those break out of the inner switch and go on to later
                // items.
                for (LoanDetailRespData.ItemsBean data : currentData.getItems()) {
                    if (data.getStatus() == 1) {
                        couldOpen = false;
                        if (!TextUtils.isEmpty(data.getUrl())) {
                            Intent intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("id", data.getId());
                            intent.putExtra("WEBVIEW_TITLE", data.getTitle());
                            // The token is joined with & when the URL already has a query, and
                            // with ? otherwise; "page?a=1" becomes "page?a=1&access_token=T", and
                            // "page" becomes "page?access_token=T".
                            if (data.getUrl().contains("?"))
                                intent.putExtra("WEBVIEW_URL", data.getUrl() + "&access_token=" + GlobalUtil.getToken());
                            else
                                intent.putExtra("WEBVIEW_URL", data.getUrl() + "?access_token=" + GlobalUtil.getToken());
                            mActivity.startActivity(intent);
                            return;
                        }
                        // An item with no URL is routed by its id, and ids other than 6, 7, 13 and
                        // 14 just return.
                        switch (data.getId()) {
                            case 6:
                                mActivity.startActivity(new Intent(mActivity, CreditIdentityActivity.class));
                                return;
                            case 13:
                                if (mActivity.couldEnterSDK) {
                                    gotoLMSDK("taobao");
                                    return;
                                }
                                break;
                            case 14:
                                if (mActivity.couldEnterSDK) {
                                    gotoLMSDK("bill");
                                    return;
                                }
                                break;
                            case 7:
                                mActivity.startActivity(new Intent(mActivity, CreditContactActivity.class));
                                return;
                            default:
                                return;
                        }
                    }
                }
                // Reached only when no item had status 1: the application is recorded, the audit
                // screen opens, and this activity finishes so Back does not return to it.
                if (couldOpen) {
                    uploadApply(currentData.getId() + "");
                    Intent intent = new Intent(mActivity, AuditInterfaceActivity.class);
                    intent.putExtra("id", currentData.getId());
                    startActivity(intent);
                    finish();
                }
                break;
            // For a product without items, the application is recorded and the product's SaaS page
            // opens in a web view, with its other URL passed as WEBVIEW_REGIST.
            case 2:
                uploadApply(currentData.getId() + "");
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("WEBVIEW_TITLE", currentData.getName());
                intent.putExtra("WEBVIEW_URL", currentData.getSaas_url());
                intent.putExtra("WEBVIEW_REGIST",currentData.getUrl());
                intent.putExtra("id", currentData.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Product id read in initView; sent by initData and uploadClick.
     */
    private int id;

    /**
     * Stays 1 until a load completes.
     */
    private int style = 1;

    /**
     * Records an application for the given product id and does not report the result: success is
     * ignored and errors are only printed.
     */
    private void uploadApply(final String id) {
        // Callers continue at once, so the activity may already have finished when the request
        // runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);

                if (service == null) {
                    return;
                }
                service.uploadApply(new UploadApplyData(id).encode(), GlobalUtil.getToken())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseRespData>() {
                            @Override
                            public void call(BaseRespData baseRespData) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }).start();
    }

    /**
     * Records that this product's page was viewed; runs once per creation, not on each resume.
     */
    private void uploadClick() {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);

        if (service == null) {
            return;
        }
        service.uploadClick(GlobalUtil.getToken(), new UploadApplyData(id + "").encode())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRespData>() {
                    @Override
                    public void call(BaseRespData baseRespData) {
                        // The server's message is only logged, and nothing on the screen changes.
                        Log.d("获取详情", baseRespData.msg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
