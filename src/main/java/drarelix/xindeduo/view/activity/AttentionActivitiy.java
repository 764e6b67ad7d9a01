/*
 * Shows the user's followed entries in a list that the user can pull to refresh. onCreate creates
 * the adapter once, over followListBeanList, and then calls autoRefresh, which fires the refresh
 * listener and so runs initData for the first load. Each successful response replaces the contents
 * of that same list in place and notifies the adapter, so the list object must stay the one the
 * adapter was built with. On every response path, success, empty or failure, and on error,
 * finishRefresh is called to stop the refresh header.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.AttentionData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

/**
 * 我的关注
 */
public class AttentionActivitiy extends BaseActivity{
    @BindView(R.id.layout_empty)
    ConstraintLayout layoutEmpty;
    @BindView(R.id.lv_loan)
    ListView lvLoan;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * This list backs the adapter. Reassigning it after initList would leave the adapter showing
     * the old list, so refreshes clear it and refill it instead.
     */
    List<AttentionData.FollowListBean> followListBeanList = null;
    private CommonAdapter adapter;

    /**
     * Holds the latest successful response.
     */
    private AttentionData currentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_loan);
        ButterKnife.bind(this);

        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("我的关注");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);

        // The list must exist before initList runs, because the adapter keeps a reference to it.
        followListBeanList = new ArrayList<AttentionData.FollowListBean>();
        initList();

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The classic refresh header is given a custom progress drawable.
        refreshlayout.setRefreshHeader(new ClassicsHeader(mActivity).setProgressResource(R.drawable.ic_progress_hojder));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
        // autoRefresh triggers onRefresh, which runs the first initData, so onCreate needs no
        // separate data call.
        refreshlayout.autoRefresh();
    }
    private void initData() {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        if (service != null) {
            service.getColloList(GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<AttentionData>>() {
                        @Override
                        public void onNext(ResponseData<AttentionData> baseRespData) {
                            if (baseRespData.success) {
                                currentData = baseRespData.data;
                                // An empty result empties the list and shows the empty layout.
                                if (currentData.getFollow_list().size() > 0) {
                                    // The list is cleared and then refilled, so the new response
                                    // replaces the old rows rather than adding to them. If 3 rows
                                    // were shown and 2 arrive, the list ends with 2.
                                    layoutEmpty.setVisibility(View.GONE);
                                    followListBeanList.clear();
                                    followListBeanList.addAll(currentData.getFollow_list());
                                    adapter.notifyDataSetChanged();
                                    refreshlayout.finishRefresh();
                                } else {
                                    followListBeanList.clear();
                                    adapter.notifyDataSetChanged();
                                    layoutEmpty.setVisibility(View.VISIBLE);
                                    refreshlayout.finishRefresh();
                                }
                            } else {
                                // On failure the old rows stay on screen and only the server's
                                // message is shown.
                                ToastUtil.longShow(baseRespData.msg);
                                refreshlayout.finishRefresh();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            e.printStackTrace();
                            // The header is stopped on error as well, so a failed request does not
                            // leave the header spinning.
                            refreshlayout.finishRefresh();
                        }
                    });
        }
    }

    private void initList() {
        // convert runs for each visible row and fills it from the FollowListBean at that position.
        adapter = new CommonAdapter<AttentionData.FollowListBean>(this, R.layout.item_attention_loan, followListBeanList) {
            @Override
            protected void convert(ViewHolder viewHolder, final AttentionData.FollowListBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getName());
                Glide.with(AttentionActivitiy.this).load(item.getLogo()).into((CircleImageView)viewHolder.getView(R.id.civ_logo));
                viewHolder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AttentionActivitiy.this, LoanContentActivity.class);
                        // The member_id of the followed entry is sent as the "id" extra to
                        // LoanContentActivity.
                        intent.putExtra("id", item.getMember_id());
                        startActivity(intent);
                    }
                });
            }
        };
        // The adapter is attached once, and later updates reach the screen through
        // notifyDataSetChanged.
        lvLoan.setAdapter(adapter);
    }
}
