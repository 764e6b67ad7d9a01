/*
 * Shows a paged list of loans fetched for the id and title passed in the starting Intent, inside a
 * pull-to-refresh layout. Pull-down and load-more each wait one second, set currentPage (reset to
 * 1 or raised by one), then call LoadData. LoadData requests that page and, on the main thread,
 * either replaces the shared list (page 1) or appends to it before notifying the adapter.
 * loadFailed undoes a failed increment so paging stays in step. The adapter reads loanItemDatas
 * directly, so the list is changed in place rather than reassigned. Tapping a row opens one of
 * three screens, chosen by the item's is_download status.
 */
package drarelix.xindeduo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.LoanDetailRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class LoanFiltedActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.lv_loan)
    ListView lvLoan;
    @BindView(R.id.filted_refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.filted_emp)
    RelativeLayout rlEmp;
    /**
     * 1-based page number sent to the server; set to 1 on refresh, raised by load-more, and
     * lowered again by loadFailed when that page fails.
     */
    private int currentPage;
    private CommonAdapter<LoanItemData.DataBean> adapter;
    /**
     * Value of the "id" Intent extra (0 when absent), sent as a string in the first argument of
     * getBranch.
     */
    private int id;
    /**
     * Backing list handed to the adapter in initView; every update clears it or adds to it in
     * place, so the adapter keeps seeing the same list.
     */
    private List<LoanItemData.DataBean> loanItemDatas = null;
    public DialogInterface dialogInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_filted);
        ButterKnife.bind(this);
        initTopBar();
        // initData runs before initView because initView hands loanItemDatas to the adapter. The
        // refresh that initData starts only loads after a 1000 ms post, and by then initView has
        // built the adapter that onNext notifies.
        initData();
        initView();
    }

    private void initData() {
        currentPage = 1;
        id = this.getIntent().getIntExtra("id", 0);
        loanItemDatas = new ArrayList<>();
        // Both listeners delay the request by 1000 ms through the layout's handler, and only then
        // change currentPage.
        refreshlayout.setOnRefreshListener(layout -> {
            Log.d("max刷新", "--------------------");
            layout.getLayout().postDelayed(() -> {
                currentPage = 1;
                LoadData();
            }, 1000);
        });
        refreshlayout.setOnLoadmoreListener(layout -> {
            Log.d("max加载", "--------------------");
            layout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPage++;
                    LoadData();
                }
            }, 1000);
        });
        // Starts the first load: it fires the refresh listener above, which fetches page 1.
        refreshlayout.autoRefresh();
    }

    private void initTopBar() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(view -> finish());
    }

    private void LoadData() {
        // Callbacks arrive on the main thread (see observeOn below), so they update views and the
        // list directly. currentPage is read when the response arrives, and its value picks the
        // replace or append branch.
        BaseSubscriber subscriber = new BaseSubscriber<ResponseData<LoanItemData>>() {
            @Override
            public void onNext(ResponseData<LoanItemData> baseRespData) {
                DialogUIUtils.dismiss(dialogInterface);
                if (baseRespData.success) {
                    if (baseRespData.data.getData().size() > 0) {
                        rlEmp.setVisibility(View.GONE);
                        refreshlayout.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list and re-enables load-more after an earlier
                        // no-more-data state. Later pages append: with 10 rows shown, a page 2 of
                        // 10 items makes 20.
                        if (currentPage == 1) {
                            loanItemDatas.clear();
                            loanItemDatas.addAll(baseRespData.data.getData());
                            adapter.notifyDataSetChanged();
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        } else {
                            loanItemDatas.addAll(baseRespData.data.getData());
                            adapter.notifyDataSetChanged();
                            refreshlayout.finishLoadmore();
                        }

                    } else {
                        // An empty first page swaps the list for the empty view, while an empty
                        // later page keeps the rows shown. Either way the user sees "no more
                        // data", load-more is marked as exhausted, and currentPage is left
                        // unchanged.
                        if (currentPage == 1) {
                            rlEmp.setVisibility(View.VISIBLE);
                            refreshlayout.setVisibility(View.GONE);
                        }
                        ToastUtil.shortShow("没有更多数据");
                        refreshlayout.finishLoadmoreWithNoMoreData();
                    }
                } else {
                    // A response with success false shows the server message and is then handled
                    // the same way as a network error.
                    ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadFailed();
            }
        };

        // If no service is returned, no request is made and the refresh or load-more indicator is
        // not finished here.
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());

        if (service != null) {
            service.getBranch(id+"",currentPage+"",GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Ends the refresh or load-more that failed; a failed page is asked for again by the next
     * load-more.
     */
    private void loadFailed() {
        // Example: load-more raised currentPage from 2 to 3 and page 3 failed. It drops back to 2,
        // so the next load-more asks for 3 again. A failed page 1 needs no rollback.
        if (currentPage == 1) {
            refreshlayout.finishRefresh();
        } else {
            currentPage--;
            refreshlayout.finishLoadmore();
        }
    }

    private void initView() {
        // Row binding: the button's text, color and background follow is_download. Value 2 gives
        // gray "已申请", value 0 gives red "申请", and value 1 gives red "审核中".
        adapter = new CommonAdapter<LoanItemData.DataBean>(mActivity, R.layout.item_loan, loanItemDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, LoanItemData.DataBean item, int position) {
                Glide.with(mActivity).load(item.getLogo()).into((ImageView) viewHolder.getConvertView().findViewById(R.id.iv_image));
                viewHolder.setText(R.id.tv_name, item.getName());
                viewHolder.setText(R.id.tv_rank, String.valueOf(item.getAmount()));
                viewHolder.setText(R.id.tv_loan_content_1, item.getCash_time());
                viewHolder.setText(R.id.tv_loan_content_2, item.getRate());
                viewHolder.setText(R.id.tv_loan_content_3, item.getDivide());
                if (item.getIs_download() == 2) {
                    viewHolder.setText(R.id.btn_qust_loan, "已申请");
                    viewHolder.setTextColor(R.id.btn_qust_loan, getResources().getColor(R.color.gray));
                    viewHolder.setBackgroundRes(R.id.btn_qust_loan, R.drawable.item_loan_btton_gray);
                }
                if (item.getIs_download() == 0) {
                    viewHolder.setText(R.id.btn_qust_loan, "申请");
                    viewHolder.setTextColor(R.id.btn_qust_loan, getResources().getColor(R.color.red));
                    viewHolder.setBackgroundRes(R.id.btn_qust_loan, R.drawable.item_loan_btton_red);
                }
                if (item.getIs_download() == 1) {
                    viewHolder.setText(R.id.btn_qust_loan, "审核中");
                    viewHolder.setTextColor(R.id.btn_qust_loan, getResources().getColor(R.color.red));
                    viewHolder.setBackgroundRes(R.id.btn_qust_loan, R.drawable.item_loan_btton_red);
                }
                // Click routing uses the same status. Value 2 fetches the loan detail first, value
                // 1 opens the audit screen, and any other value opens the loan content screen; the
                // last two pass only the item id.
                viewHolder.setOnClickListener(R.id.ll_root_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIs_download() == 2) {
                            UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
                            if (service != null) {
                                service.getDetail(GlobalUtil.getToken(), String.valueOf(item.getId()))
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseSubscriber<ResponseData<LoanDetailRespData>>() {
                                            @Override
                                            public void onNext(ResponseData<LoanDetailRespData> baseRespData) {
                                                if (baseRespData.success) {
                                                    // Opens the web screen with the detail's id, its
                                                    // saas_url as WEBVIEW_URL and its url as
                                                    // WEBVIEW_REGIST. A failed response only shows the
                                                    // server message.
                                                    Intent intent = new Intent(mActivity, WebViewSAASActivity.class);
                                                    intent.putExtra("id",baseRespData.data.getId());
                                                    intent.putExtra("WEBVIEW_URL", baseRespData.data.getSaas_url());
                                                    intent.putExtra("WEBVIEW_REGIST", baseRespData.data.getUrl());
                                                    startActivity(intent);
                                                } else {
                                                    ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                e.printStackTrace();
                                                ToastUtil.shortShow("网络加载失败");
                                            }
                                        });
                            }
                        } else if (item.getIs_download() == 1) {
                            Intent intent = new Intent(mActivity, AuditInterfaceActivity.class);
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, LoanContentActivity.class);
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        lvLoan.setAdapter(adapter);
    }
}
