/*
 * Builds the home screen: two clickable banner carousels, a grid of loan categories, and a paged
 * loan list under a header that slides up as the list scrolls, while the title bar turns opaque
 * past a threshold. onCreateView binds the views and runs the setup steps in order; the category
 * grid starts from a cached or default list and is replaced when the server replies. Paging is
 * driven by the pageindex field, which is shared by the load-more listener, onResume (which resets
 * it to 1) and the reply handler. The reply handler clears the list on page 1 and appends
 * otherwise, and failures roll pageindex back. Banner taps and the action button first require a
 * login.
 */
package drarelix.xindeduo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.rollviewpager.RollPagerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.AdvertisRes;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.AppApi;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.LoanCategoryData;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.net.model.UrlResponse;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.MatchLoanActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;
import drarelix.xindeduo.view.adapter.GridViewHomeAdapter;
import drarelix.xindeduo.view.adapter.HomeListViewAdapter;
import drarelix.xindeduo.view.adapter.RollViewPagerAdapter;
import drarelix.xindeduo.view.adapter.RollViewPagerAdapterTow;
import drarelix.xindeduo.view.widget.StickyListView;
import drarelix.xindeduo.view.widget.StickyScrollCallback;
import drarelix.xindeduo.view.widget.TitleBar;

public class HomeFragment1 extends BaseFragment {

    @BindView(R.id.rollpageview)
    RollPagerView rollPagerView;
    @BindView(R.id.home_grid)
    GridView gridView;
    @BindView(R.id.stickList)
    StickyListView stickList;
    @BindView(R.id.rl_layout)
    RelativeLayout rl_layout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.home_smartRefresh)
    RefreshLayout refreshLayout;
    @BindView(R.id.yuguedu)
    Button yuguedu;
    @BindView(R.id.home_img_banner)
    RollPagerView homebannerlogo;

    private List<LoanCategoryData> mData = null;
    private RollViewPagerAdapter rollViewPagerAdapter = null;
    private RollViewPagerAdapterTow rollViewPagerAdapterTow = null;
    private HomeListViewAdapter homeListViewAdapter = null;
    private GridViewHomeAdapter mGridViewHomeAdapter = null;

    /**
     * Heights in pixels, measured once in initStickList; the sticky list callback reads
     * mHeaderHeight and mStickyViewTop, and jianbian is the scroll distance at which the title bar
     * switches style.
     */
    private int mHeaderHeight, mStickyViewTop, titleBarHeight, jianbian;

    private int pageindex = 1;

    /**
     * Static, so it outlives the fragment instance; initData replaces it with a new list each time
     * the view is created, and the list adapter holds that same list, so changes followed by
     * notifyDataSetChanged show up on screen.
     */
    private static List<LoanItemData.DataBean> loanItemDatas = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_1, container, false);
        // Must run before any init step, since they all use the bound view fields.
        ButterKnife.bind(this, view);
        initTitle(titleBar);
        initStickList();
        initBanner();
        initGriditem();
        getBaseInfo();
        // Creates the adapter's list before onResume's first loadMoreLoan reply can fill it.
        initData();
        return view;
    }

    private void initStickList() {
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.fengxian) {
            @Override
            public void performAction(View view) {
                if (GlobalUtil.isLogin()) {
                    ((MainActivity) mActivity).initShare();
                } else {
                    goLogin();
                }

            }
        });
        // Measuring with spec 0 (unspecified) lets both views report the height they want here,
        // before layout, when their real heights are still 0.
        rl_layout.measure(0, 0);
        titleBar.measure(0, 0);
        titleBarHeight = titleBar.getMeasuredHeight();
        mHeaderHeight = rl_layout.getMeasuredHeight();
        // Example: if the header's first child measures 600 px and the title bar 100 px,
        // mStickyViewTop is 500 and jianbian is 400, so the title and solid colour appear once the
        // header has moved up 400 px or more.
        mStickyViewTop = rl_layout.getChildAt(0).getMeasuredHeight() - titleBarHeight;
        jianbian = mStickyViewTop - titleBarHeight;
        stickList.setPagePosition(0);
        stickList.setStickyScrollCallback(new StickyScrollCallback() {
            @Override
            public void onScrollChanged(int translationY) {
                // The header follows the list; translationY is applied, so negative values
                // shift it up.
                rl_layout.setTranslationY(translationY);
                Log.d("scrollceshi====", translationY + "");
                // Scrolling back above the threshold restores the empty title and the see-through
                // colour, so the bar toggles each time the line is crossed.
                if (translationY <= -jianbian) {
                    titleBar.setTitle("信得多");
                    titleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    titleBar.setTitle("");
                    titleBar.setBackgroundColor(getResources().getColor(R.color.toumingcolorPrimary));
                }
            }

            @Override
            public int getCurrentItem() {
                return 0;
            }

            @Override
            public int getHeaderViewHeight() {
                return mHeaderHeight;
            }

            @Override
            public int getStickyViewTop() {
                return mStickyViewTop;
            }
        });
        stickList.setupHeadPlaceHolder(new TextView(mActivity));
    }

    private void initBanner() {
        rollViewPagerAdapter = new RollViewPagerAdapter(rollPagerView);
        rollPagerView.setAdapter(rollViewPagerAdapter);
        rollViewPagerAdapterTow = new RollViewPagerAdapterTow(homebannerlogo);
        homebannerlogo.setAdapter(rollViewPagerAdapterTow);
        // Without a login the tap only opens the login screen; otherwise the tap is reported with
        // a key built from the slot, e.g. position 2 gives "banner-2", and a successful reply's
        // url is opened in WebViewActivity.
        rollPagerView.setOnItemClickListener(position -> {
                    if (!GlobalUtil.isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        AppApi mApi = ServiceFactory.createNewRetrofitService(AppApi.class, mActivity);
                        // If no service can be created the tap does nothing.
                        if (mApi != null) {
                            mApi.GetAppClick(new AdvertisRes("banner-" + position).encode(), GlobalUtil.getToken()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Subscriber<ResponseData<UrlResponse>>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Network errors are only logged; the user sees no
                                            // message.
                                            Log.d("", String.valueOf(e.getMessage()));
                                        }

                                        @Override
                                        public void onNext(ResponseData<UrlResponse> baseRespData) {
                                            if (baseRespData.success) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("WEBVIEW_URL", baseRespData.data.url);
                                                startActivity(intent);
                                            }
                                            // The reply message is logged whether or not the reply
                                            // succeeded.
                                            Log.d("", baseRespData.msg);
                                        }
                                    });

                        }
                    }
                }
        );
        // Same flow as the first carousel, but the reported key uses the "logo-" prefix, e.g.
        // "logo-0" for the first slot.
        homebannerlogo.setOnItemClickListener(position -> {
                    if (!GlobalUtil.isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        AppApi mApi = ServiceFactory.createNewRetrofitService(AppApi.class, mActivity);
                        if (mApi != null) {
                            mApi.GetAppClick(new AdvertisRes("logo-" + position).encode(), GlobalUtil.getToken()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Subscriber<ResponseData<UrlResponse>>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d("", String.valueOf(e.getMessage()));
                                        }

                                        @Override
                                        public void onNext(ResponseData<UrlResponse> baseRespData) {
                                            if (baseRespData.success) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("WEBVIEW_URL", baseRespData.data.url);
                                                startActivity(intent);
                                            }
                                            Log.d("", baseRespData.msg);
                                        }
                                    });

                        }
                    }
                }
        );
    }

    private void initData() {
        loanItemDatas = new ArrayList<>();
        homeListViewAdapter = new HomeListViewAdapter(getActivity(), loanItemDatas);
        stickList.setAdapter(homeListViewAdapter);
        // The 1500 ms delay runs before the page number is raised, so the reply handler sees the
        // new page; loadFailed lowers it again if that page fails.
        refreshLayout.setOnLoadmoreListener(refreshLayout -> refreshLayout.getLayout().postDelayed(() -> {
            pageindex++;
            loadMoreLoan(String.valueOf(pageindex));
        }, 1500));
    }

    private void initGriditem() {
        mData = new ArrayList<>();
        // GetLoan returns the list stored by an earlier successful getBaseInfo reply; without one,
        // four built-in categories with local icons are shown until the server answers.
        if (GlobalUtil.GetLoan() != null) {
            mData.addAll(GlobalUtil.GetLoan());
        } else {
            mData.add(new LoanCategoryData(1, "借款", null, R.drawable.ic_filter_1));
            mData.add(new LoanCategoryData(2, "分期", null, R.drawable.ic_filter_2));
            mData.add(new LoanCategoryData(3, "热门", null, R.drawable.ic_filter_3));
            mData.add(new LoanCategoryData(4, "推荐", null, R.drawable.ic_filter_4));
        }

        mGridViewHomeAdapter = new GridViewHomeAdapter(mActivity, mData);
        gridView.setAdapter(mGridViewHomeAdapter);
    }

    /**
     * Logged-in users with status 3 go to MatchLoanActivity and any other status goes to
     * CreditProgramActivity; users who are not logged in are sent to log in.
     */
    @OnClick(R.id.yuguedu)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yuguedu:
                if (GlobalUtil.isLogin()) {
                    if (GlobalUtil.getCurrentStatus() != 3) {
                        startActivity(new Intent(mActivity, CreditProgramActivity.class));
                    } else {
                        startActivity(new Intent(mActivity, MatchLoanActivity.class));
                    }
                } else {
                    goLogin();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        rollPagerView.resume();
        // Each resume reloads from page 1, so the page-1 branch of the reply replaces the list
        // rather than appending, and resetNoMoreData re-enables load-more after an earlier empty
        // page turned it off.
        pageindex = 1;
        refreshLayout.resetNoMoreData();
        loadMoreLoan(String.valueOf(pageindex));
        resetView();
    }

    private void resetView() {
        // Only statuses 2 and 3 change the button text; any other status leaves whatever text the
        // button already has.
        switch (GlobalUtil.getCurrentStatus()) {
            case 2:
                yuguedu.setText("马上获取额度");
                break;
            case 3:
                yuguedu.setText("精准匹配");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with rollPagerView.resume() in onResume so the first carousel only turns while the
        // fragment is resumed.
        rollPagerView.pause();
    }

    private void getBaseInfo() {
        // On success the grid list, the cache read by initGriditem and the shared category list
        // are all replaced by the reply; on failure the server message is toasted and the grid
        // keeps its current entries.
        BaseSubscriber<ResponseData<List<LoanCategoryData>>> mBaseSubscriber = new BaseSubscriber<ResponseData<List<LoanCategoryData>>>() {
            @Override
            public void onNext(ResponseData<List<LoanCategoryData>> baseRespData) {
                if (baseRespData.success) {
                    mData.clear();
                    mData.addAll(baseRespData.data);
                    mGridViewHomeAdapter.notifyDataSetChanged();
                    GlobalUtil.SetLoan(baseRespData.data);
                    // The loan tab's four category slots read the shared list.
                    GlobalUtil.loanCategoryDatas.clear();
                    GlobalUtil.loanCategoryDatas.addAll(baseRespData.data);
                } else {
                    ToastUtil.shortShow(baseRespData.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        UserApi mApi = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        if (mApi != null) {
            // The token is sent only when logged in; both calls share the same subscriber.
            if (GlobalUtil.isLogin()) {
                mApi.getAllCategory(GlobalUtil.getToken()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseSubscriber);
            } else {
                mApi.getAllCategory().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseSubscriber);
            }
        }
    }

    private void loadFailed() {
        // Only load-more pages are rolled back: if page 3 fails, pageindex becomes 2, so the next
        // load-more asks for page 3 again. A failed page 1 leaves pageindex at 1 and does not call
        // finishLoadmore.
        if (pageindex > 1) {
            pageindex--;
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * The page argument only picks what to request; how the reply is applied depends on the
     * pageindex field when the reply arrives, and both callers pass the current pageindex.
     */
    public void loadMoreLoan(String page) {
        UserApi mApi = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        BaseSubscriber<ResponseData<LoanItemData>> mBaseSubscriber = new BaseSubscriber<ResponseData<LoanItemData>>() {
            @Override
            public void onNext(ResponseData<LoanItemData> baseRespData) {

                if (baseRespData.success) {
                    // An empty page, even page 1, shows a toast and marks the list as having no
                    // more data, which onResume's resetNoMoreData undoes.
                    if (baseRespData.data.getData().size() > 0) {
                        // Page 1 clears the list first so a reload does not duplicate entries;
                        // later pages append.
                        if (pageindex == 1) {
                            loanItemDatas.clear();
                            loanItemDatas.addAll(baseRespData.data.getData());
                            homeListViewAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                        } else {
                            loanItemDatas.addAll(baseRespData.data.getData());
                            homeListViewAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadmore();
                        }
                    } else {
                        ToastUtil.shortShow("没有更多数据了");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                } else {
                    // A failed reply shows its message and ends the load-more, whose page is
                    // asked for again next time.
                    ToastUtil.shortShow(baseRespData.msg);
                    loadFailed();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadFailed();
            }
        };
        // Logged-in users send their token with the request; if no service can be created, nothing
        // is requested and no finish call runs.
        if (GlobalUtil.isLogin()) {
            if (mApi != null)
                mApi.getBranch("0", page, GlobalUtil.getToken()).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseSubscriber);
        } else {
            if (mApi != null)
                mApi.getBranch("0", page).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseSubscriber);
        }
    }
}
