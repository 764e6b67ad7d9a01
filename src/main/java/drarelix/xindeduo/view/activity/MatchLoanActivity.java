/*
 * Shows a paged list of matched loan offers that the user can pull to refresh or scroll to extend,
 * and opens a detail screen when a row is tapped. onCreate binds the views, builds the adapter
 * over the shared loanItemDatas list and starts a refresh. Refresh and load-more each set
 * pageindex and then call initData after a one-second delay. initData fetches that page and, on
 * the main thread, either replaces the list (page 1) or appends to it, then ends the refresh or
 * load-more. pageindex is the only paging state, so loadFailed rolls it back when a later page
 * fails.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class MatchLoanActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.lv_loan)
    ListView lvLoan;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.layout_empty)
    ConstraintLayout layoutEmpty;
    /**
     * Backing list for the adapter; initData changes it in place and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<LoanItemData.DataBean> loanItemDatas;
    /**
     * Page number of the last requested page, starting at 1; refresh resets it to 1, load-more
     * increments it before the request, and loadFailed decrements it when a page above 1 fails.
     */
    private int pageindex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_loan);
        ButterKnife.bind(this);
        // Created before initList so the adapter is given a non-null list.
        loanItemDatas = new ArrayList<>();
        pageindex = 1;
        // Must run before autoRefresh at the end of onCreate, since initData's callback calls
        // adapter.notifyDataSetChanged.
        initList();
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("精准匹配");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(v -> finish());
        //刷新
        refreshlayout.setOnRefreshListener(refreshlayout -> {
            Log.d("leo刷新", "--------------------");
            // The delayed task is posted on the refresh layout's view, so it runs on the main
            // thread, where the network callbacks also change pageindex.
            refreshlayout.getLayout().postDelayed(() -> {
                pageindex = 1;
                initData();
            }, 1000);
        });
        //加载更多
        refreshlayout.setOnLoadmoreListener(refreshlayout -> {
            Log.d("leo加载", "--------------------");
            refreshlayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before the request: after page 1 has loaded this asks for page
                    // 2, and if that fails loadFailed sets pageindex back to 1 so the next
                    // load-more asks for page 2 again.
                    pageindex = pageindex + 1;
                    initData();
                }
            }, 1000);
        });
        // Starts a refresh programmatically, so the first page loads through the same listener as
        // a pull-to-refresh.
        refreshlayout.autoRefresh();
    }

    /**
     * Requests page pageindex of matched loans, passing the string "0" as the first argument and
     * the page number as a string, together with the user's token.
     */
    private void initData() {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        if (null != service) {
            // The call runs on a new thread and its results are observed on the main thread, so
            // onNext and onError can touch views and the list directly.
            service.matchingLoan("0", pageindex + "", GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<LoanItemData>>() {
                        @Override
                        public void onNext(ResponseData<LoanItemData> baseRespData) {
                            DialogUIUtils.dismiss(dialogInterface);
                            if (baseRespData.success) {
                                // A non-empty page goes into the list; an empty page is taken to
                                // mean there is no more data.
                                if (baseRespData.data.getData().size() > 0) {
                                    layoutEmpty.setVisibility(View.GONE);
                                    refreshlayout.setVisibility(View.VISIBLE);
                                    // Page 1 replaces the current contents; for example,
                                    // refreshing with 30 rows shown and 10 returned leaves 10
                                    // rows.
                                    if (pageindex == 1) {
                                        loanItemDatas.clear();
                                        loanItemDatas.addAll(baseRespData.data.getData());
                                        adapter.notifyDataSetChanged();
                                        refreshlayout.finishRefresh();
                                        // Re-enables load-more in case an earlier empty page had
                                        // marked the list as having no more data.
                                        refreshlayout.resetNoMoreData();
                                    } else {
                                        loanItemDatas.addAll(baseRespData.data.getData());
                                        adapter.notifyDataSetChanged();
                                        refreshlayout.finishLoadmore();
                                    }
                                } else {
                                    // Only an empty first page swaps the list for the empty
                                    // layout; an empty later page keeps the rows already shown.
                                    if (pageindex == 1) {
                                        layoutEmpty.setVisibility(View.VISIBLE);
                                        refreshlayout.setVisibility(View.GONE);
                                    }
                                    ToastUtil.shortShow("没有更多数据");
                                    refreshlayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                                }
                            } else {
                                // A response whose success flag is false is handled like a network
                                // error once its message has been shown.
                                ToastUtil.shortShow(baseRespData.msg);
                                loadFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            e.printStackTrace();
                            loadFailed();
                        }
                    });
        }
    }

    /**
     * Ends the refresh or load-more that failed; a failed page is asked for again by the next
     * load-more.
     */
    private void loadFailed() {
        if (pageindex == 1) {
            refreshlayout.finishRefresh();
        } else {
            pageindex--;
            refreshlayout.finishLoadmore();
        }
    }

    /**
     * Created in initList over loanItemDatas; it is null until initList has run.
     */
    private CommonAdapter<LoanItemData.DataBean> adapter;

    private void initList() {
        adapter = new CommonAdapter<LoanItemData.DataBean>(mActivity, R.layout.item_loan, loanItemDatas) {

            @Override
            protected void convert(ViewHolder viewHolder, final LoanItemData.DataBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getName());
                // Shown as "min-max"; for example, a min_amount of 1000 and an amount of 5000 give
                // "1000-5000".
                viewHolder.setText(R.id.tv_rank, item.getMin_amount() + "-" + item.getAmount());
                viewHolder.setText(R.id.tv_loan_content_1, "到账：" + item.getCash_time());
                viewHolder.setText(R.id.tv_loan_content_2, "费率：" + item.getRate());
                viewHolder.setText(R.id.tv_loan_content_3, "期限：" + item.getDivide());
                Glide.with(mActivity)
                        .load(item.getLogo())
                        .into((ImageView) viewHolder.getView(R.id.iv_image));
                // The button's text and colors follow is_download: 2 is the gray applied state, 0
                // the red apply state and 1 the red pending-review state; any other value sets
                // nothing on the button.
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
                // The whole row is the tap target, and item is final so the listener opens the
                // detail screen for this row's own data.
                viewHolder.setOnClickListener(R.id.ll_root_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, LoanContentActivity.class);
                        // The id and is_apply flag are passed under the keys "id" and "isApply".
                        intent.putExtra("id", item.getId());
                        intent.putExtra("isApply", item.isIs_apply());
                        startActivity(intent);
                    }
                });
            }
        };
        lvLoan.setAdapter(adapter);
    }


}
