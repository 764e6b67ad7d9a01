/*
 * Shows a pull-to-refresh list of wallet entries fetched from UserApi.getMidLoan, with an
 * empty-state layout when there are none. onCreateView binds the views, builds the adapter over
 * the shared midLoans list and starts an automatic refresh. Each refresh posts loadData with a
 * one-second delay, and loadData runs initLoadData, which fetches on a new thread and updates
 * midLoans and the views on the main thread. Showing the fragment again reloads at once, without
 * the delay. onDestroyView cancels the pending load and live requests before unbinding the views.
 */
package drarelix.xindeduo.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.MidLoanData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.activity.WebViewSAASActivity;
import drarelix.xindeduo.view.widget.TitleBar;

/**
 * 常用钱包页面
 */
public class MidFragment extends BaseFragment {


    /**
     * Returned by ButterKnife.bind and needed in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.lv_loan)
    ListView lvLoan;
    @BindView(R.id.layout_empty)
    ConstraintLayout layoutEmpty;
    @BindView(R.id.midfrag_smartResh)
    RefreshLayout refreshlayout;


    private View view;
    private CommonAdapter<MidLoanData.ApplyRecordBean> adapter;
    /**
     * The same list object is handed to the adapter, so it must be changed in place with clear and
     * addAll, never reassigned, or the adapter keeps showing the old rows. It is null until
     * initView runs.
     */
    public List<MidLoanData.ApplyRecordBean> midLoans = null;
    /**
     * The delayed load and the requests under way, both dropped with the view.
     */
    private final Runnable loadData = this::initLoadData;
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mid_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("常用钱包");
        titleBar.setTitleColor(Color.WHITE);
        initView();

        refreshlayout.setRefreshHeader(new ClassicsHeader(mActivity).setProgressResource(R.drawable.ic_progress_hojder));
        // The same loadData instance is posted each time, so removeCallbacks in onDestroyView can
        // match and cancel it; a new lambda here would not be found.
        refreshlayout.setOnRefreshListener(refreshlayout -> refreshlayout.getLayout().postDelayed(loadData, 1000));
        // Starts the refresh, which fires the listener above, so the first load also waits the
        // one-second delay.
        refreshlayout.autoRefresh();

        return view;
    }

    private void initLoadData() {
        // When the factory returns null, no request is made.
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        if (service != null) {
            // Registering the subscription lets subscriptions.clear in onDestroyView unsubscribe
            // it, so a late reply cannot touch views that were unbound.
            subscriptions.add(service.getMidLoan(GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<MidLoanData>>() {
                        @Override
                        public void onNext(ResponseData<MidLoanData> baseRespData) {

                            // On an unsuccessful reply the server's msg is shown as a toast and
                            // the list stays as it was; every branch ends by stopping the refresh
                            // indicator.
                            if (baseRespData.success) {
                                // A non-empty list replaces the rows. An empty one empties the list
                                // and shows layoutEmpty.
                                if (baseRespData.data.getApply_record().size() > 0) {
                                    layoutEmpty.setVisibility(View.GONE);
                                    midLoans.clear();
                                    midLoans.addAll(baseRespData.data.getApply_record());
                                    adapter.notifyDataSetChanged();
                                    refreshlayout.finishRefresh();
                                } else {
                                    midLoans.clear();
                                    adapter.notifyDataSetChanged();
                                    layoutEmpty.setVisibility(View.VISIBLE);
                                    refreshlayout.finishRefresh();
                                }
                            } else {
                                ToastUtil.shortShow(baseRespData.msg);
                                refreshlayout.finishRefresh();
                            }
                        }

                        // A failed request leaves the current rows and only stops the refresh
                        // indicator.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            e.printStackTrace();
                            refreshlayout.finishRefresh();
                        }
                    }));
        }

    }

    /**
     * 每次切换跳转这个页面的时候都会刷新
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a hide/show transaction makes this fragment visible again; it loads directly,
        // with no refresh animation and no delay.
        if (!hidden) {
            initLoadData();
        }
    }

    private void initView() {
        midLoans = new ArrayList<>();
        // The adapter reads rows straight from midLoans, which is why notifyDataSetChanged follows
        // each change to that list.
        adapter = new CommonAdapter<MidLoanData.ApplyRecordBean>(mActivity, R.layout.item_mid_loan, midLoans) {
            @Override
            protected void convert(ViewHolder viewHolder, MidLoanData.ApplyRecordBean item, int position) {

                viewHolder.setText(R.id.tv_name, item.getName());
                // The cast requires civ_logo in item_mid_loan to be a CircleImageView.
                Glide.with(mActivity).load(item.getLogo()).into((CircleImageView) viewHolder.getView(R.id.civ_logo));

                // A listener is set on every convert call, so a recycled row opens the item it
                // currently shows and not the one it showed earlier.
                viewHolder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WebViewSAASActivity.class);
                        // The tapped entry's url and id go to the next screen under the keys
                        // WEBVIEW_URL and id.
                        intent.putExtra("WEBVIEW_URL", item.getUrl());
                        intent.putExtra("id", item.getId());
                        startActivity(intent);

                    }
                });

            }
        };

        lvLoan.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run before unbind, because unbinding nulls refreshlayout; it cancels a delayed
        // load still waiting to run.
        refreshlayout.getLayout().removeCallbacks(loadData);
        // clear unsubscribes the running requests but leaves the CompositeSubscription usable when
        // the view is created again.
        subscriptions.clear();
        unbinder.unbind();
    }


}
