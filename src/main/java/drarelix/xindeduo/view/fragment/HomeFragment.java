/*
 * Shows the home tab: a header with an amount, a credit button and up to four loan category
 * shortcuts, above a paged loan list backed by the shared GlobalUtil.loanItemDatas. onCreateView
 * binds the layout, then initView sets up the title bar, sticky header geometry and load-more hook
 * and registers two receivers on the host activity, initData fills the categories now or after a
 * delay, and initAdapter attaches the list adapter. Paging runs through broadcasts: load-more
 * calls RequestUtils.loadMoreLoan with nextPage, and ListReceiver either refreshes the list and
 * advances the page or stops further loads. Header text follows GlobalUtil.getCurrentStatus
 * through resetView, run on resume, on show or hide, and on each "updateAmount" broadcast.
 */
package drarelix.xindeduo.view.fragment;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.RequestUtils;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.activity.CreditProgramActivity;
import drarelix.xindeduo.view.activity.LoanContentActivity;
import drarelix.xindeduo.view.activity.LoanFiltedActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.MatchLoanActivity;
import drarelix.xindeduo.view.widget.StickyListView;
import drarelix.xindeduo.view.widget.StickyScrollCallback;
import drarelix.xindeduo.view.widget.TitleBar;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.btn_credit)
    TextView btnCredit;
    @BindView(R.id.tv_filter_1)
    TextView tvFilter1;
    @BindView(R.id.btn_filter_1)
    LinearLayout btnFilter1;
    @BindView(R.id.tv_filter_2)
    TextView tvFilter2;
    @BindView(R.id.btn_filter_2)
    LinearLayout btnFilter2;
    @BindView(R.id.tv_filter_3)
    TextView tvFilter3;
    @BindView(R.id.btn_filter_3)
    LinearLayout btnFilter3;
    @BindView(R.id.tv_filter_4)
    TextView tvFilter4;
    @BindView(R.id.btn_filter_4)
    LinearLayout btnFilter4;
    @BindView(R.id.iv_filter_1)
    ImageView ivFilter1;
    @BindView(R.id.iv_filter_2)
    ImageView ivFilter2;
    @BindView(R.id.iv_filter_3)
    ImageView ivFilter3;
    @BindView(R.id.iv_filter_4)
    ImageView ivFilter4;
    @BindView(R.id.LinearLayout_Header)
    LinearLayout LinearLayoutHeader;
    @BindView(R.id.StickyListView)
    StickyListView lvLoan;
    Unbinder unbinder;
    private View view;
    /**
     * Built in initAdapter over GlobalUtil.loanItemDatas; ListReceiver and onHiddenChanged call
     * notifyDataSetChanged on it.
     */
    private CommonAdapter adapter;
    private ListReceiver listReceiver;
    /**
     * This is the page number for the next request: page 1 is loaded first, so the first
     * load-more asks for page 2. Each 101 broadcast advances it. Because it is static, it
     * survives recreation of the fragment.
     */
    public static int nextPage = 1;
    private AmountReceiver amountReceiver;
    private DialogInterface dialogInterface;
    /**
     * The same header view as LinearLayoutHeader, looked up again in initView; the sticky callback
     * moves it with setTranslationY.
     */
    private LinearLayout mLayoutHeader;
    /**
     * Measured height of the header's first child, handed to the list as the sticky view top.
     */
    private int mStickyViewTop;
    /**
     * Full measured height of the header, handed to the list as the header height.
     */
    private int mHeaderHeight;
    /**
     * Runs the delayed category retry on the thread that created the fragment; onDestroyView
     * clears its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * StickyListView reads header geometry through these methods and pushes back the offset that
     * keeps the header pinned while the list scrolls beneath it.
     */
    private StickyScrollCallback mCallback = new StickyScrollCallback() {
        @Override
        public void onScrollChanged(int translationY) {
                mLayoutHeader.setTranslationY(translationY);
        }

        @Override
        public int getCurrentItem() {
            // Always page 0, matching lvLoan.setPagePosition(0) in initView.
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
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        initAdapter();
        return view;
    }

    private void initData() {
        if (GlobalUtil.loanCategoryDatas.size() > 0) {
            initCategory();
        } else {
            // Categories may not be loaded yet, so there is a single retry after 3500 ms. If the
            // list is still empty then, initCategory changes nothing. The retry is dropped with
            // the view.
            mHandler.postDelayed(() -> initCategory(), 3500);
        }

        initAdapter();
    }

    private void initView(View view) {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle("信得多");
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                if (GlobalUtil.isLogin()) {
                    ((MainActivity) mActivity).initShare();
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        mLayoutHeader = view.findViewById(R.id.LinearLayout_Header);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural size even
        // though no layout pass has run yet in onCreateView; without it the measured heights would
        // still be 0.
        mLayoutHeader.measure(0, 0);
        mHeaderHeight = mLayoutHeader.getMeasuredHeight();
        // Needs the header to have at least one child, since getChildAt(0) returns null otherwise.
        mStickyViewTop = mLayoutHeader.getChildAt(0).getMeasuredHeight();
        lvLoan.setPagePosition(0);
        lvLoan.setStickyScrollCallback(mCallback);
        lvLoan.setupHeadPlaceHolder(new TextView(mActivity));
        // When GlobalUtil.isCanLoanMore is set, requests page nextPage as a string, and the result
        // comes back through ListReceiver; otherwise the loading indicator is ended at once.
        // Nothing in this class sets isCanLoanMore back to true.
        lvLoan.setONLoadMoreListener(() -> {
            if (GlobalUtil.isCanLoanMore) {
                RequestUtils.loadMoreLoan("" + nextPage);
            } else {
                lvLoan.setLoadCompleted();
            }
        });

        // Both receivers are inner classes that act on this fragment's views and adapter.
        listReceiver = new ListReceiver(this);
        // Both receivers are registered on the activity with each view and are unregistered in
        // onDestroyView.
        mActivity.registerReceiver(listReceiver, new IntentFilter("updateList"));
        amountReceiver = new AmountReceiver(this);
        mActivity.registerReceiver(amountReceiver, new IntentFilter("updateAmount"));
    }

    private void initAdapter() {
        // The adapter wraps the shared list itself, so items added to GlobalUtil.loanItemDatas
        // appear after notifyDataSetChanged.
        adapter = new CommonAdapter<LoanItemData.DataBean>(mActivity, R.layout.item_loan, GlobalUtil.loanItemDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, LoanItemData.DataBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getName());
                // Shows a range from 500 up to the item's amount, e.g. amount 5000 gives
                // "500-5000".
                viewHolder.setText(R.id.tv_rank, "500-" + item.getAmount());
                viewHolder.setText(R.id.tv_loan_content_1, item.getCash_time());
                viewHolder.setText(R.id.tv_loan_content_2, item.getRate());
                viewHolder.setText(R.id.tv_loan_content_3, item.getDivide());
                Glide.with(mActivity).load(item.getLogo()).into((ImageView) viewHolder.getConvertView().findViewById(R.id.iv_image));

                // Both branches set text, color and background, so a recycled row never keeps the
                // styling of the item it showed before.
                if (item.isIs_apply()) {
                    viewHolder.setText(R.id.btn_qust_loan, "已完成");
                    viewHolder.setTextColor(R.id.btn_qust_loan, getResources().getColor(R.color.gray));
                    viewHolder.setBackgroundRes(R.id.btn_qust_loan, R.drawable.item_loan_btton_gray);
                } else {
                    viewHolder.setText(R.id.btn_qust_loan, "申请贷款");
                    viewHolder.setTextColor(R.id.btn_qust_loan, getResources().getColor(R.color.red));
                    viewHolder.setBackgroundRes(R.id.btn_qust_loan, R.drawable.item_loan_btton_red);
                }
                // The button and the whole row do the same thing: for a signed-in user, open
                // LoanContentActivity with the item's isApply flag and id.
                viewHolder.setOnClickListener(R.id.btn_qust_loan, v -> {
                    if (GlobalUtil.isLogin()) {
                    Intent intent = new Intent(mActivity, LoanContentActivity.class);
                    intent.putExtra("isApply", item.isIs_apply());
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                    } else {
                        goLogin();
                    }

                });
                viewHolder.setOnClickListener(R.id.ll_root_view, v -> {
                    if (GlobalUtil.isLogin()) {
                        Intent intent = new Intent(mActivity, LoanContentActivity.class);
                        intent.putExtra("isApply", item.isIs_apply());
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    } else {
                        goLogin();
                    }

                });
            }
        };
        lvLoan.setAdapter(adapter);
    }

    public class ListReceiver extends BroadcastReceiver {

        private final HomeFragment fragment;

        public ListReceiver(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the "extra" key, and codes other than the two handled, are ignored.
            if (intent.hasExtra("extra")) {
                switch (intent.getIntExtra("extra", 0)) {
                    // On success the list redraws from the shared data, loading ends and the next
                    // request moves on one page.
                    case GlobalUtil.CODE_REFRESH_SUCCESS:
                        adapter.notifyDataSetChanged();
                        lvLoan.setLoadCompleted();
                        nextPage++;
                        break;

                    // Failure is treated as the end of the list: a toast is shown and load-more is
                    // switched off globally.
                    case GlobalUtil.CODE_REFRESH_FAILED:
                        lvLoan.setLoadCompleted();
                        ToastUtil.shortShow("没有更多了");
                        GlobalUtil.isCanLoanMore = false;
                        break;
                }
            }
        }
    }

    /**
     * Fills the four header slots from GlobalUtil.loanCategoryDatas; with 6 categories only the
     * first 4 are used, with 2 the third and fourth slots keep their layout defaults and get no
     * click listener.
     */
    private void initCategory() {
        if (GlobalUtil.loanCategoryDatas.size() >= 1) {
            // Fill at most the four category slots in the header
            for (int i = 0; i < Math.min(4, GlobalUtil.loanCategoryDatas.size()); i++) {
                String logo = GlobalUtil.loanCategoryDatas.get(i).getLogo();
                String text = GlobalUtil.loanCategoryDatas.get(i).getTitle();
                // logo, text and id are fresh locals per pass, so each slot's listener captures
                // its own category.
                int id = GlobalUtil.loanCategoryDatas.get(i).getId();

                switch (i) {

                    case 0:
                        Glide.with(mActivity).load(logo).into(ivFilter1);
                        tvFilter1.setText(text);
                        btnFilter1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                openCategoryList(id, text);
                            }
                        });

                        break;

                    case 1:
                        Glide.with(mActivity).load(logo).into(ivFilter2);
                        tvFilter2.setText(text);
                        btnFilter2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCategoryList(id, text);
                            }
                        });
                        break;

                    case 2:
                        Glide.with(mActivity).load(logo).into(ivFilter3);
                        tvFilter3.setText(text);
                        btnFilter3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCategoryList(id, text);
                            }
                        });
                        break;

                    case 3:
                        Glide.with(mActivity).load(logo).into(ivFilter4);
                        tvFilter4.setText(text);
                        btnFilter4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCategoryList(id, text);
                            }
                        });
                        break;
                }
            }
        }

    }

    /**
     * Opens LoanFiltedActivity for a category with its title and id, or sends an unsigned user to
     * login.
     */
    private void openCategoryList(int id, String title) {
        if (GlobalUtil.isLogin()) {
            Intent intent = new Intent(mActivity, LoanFiltedActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            startActivity(intent);
        } else {
            goLogin();
        }

    }

    /**
     * Called on both show and hide: the list is redrawn, an amount refresh is requested for a
     * signed-in user with status 3, and the header text is reset.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        adapter.notifyDataSetChanged();

        if (GlobalUtil.isLogin()) {
            if (GlobalUtil.getCurrentStatus() == 3) {
                RequestUtils.updateAmount();
            }
        }

        resetView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();
    }

    /**
     * Only statuses 2 and 3 change the header; any other status leaves the texts as they were.
     * Under status 3 an empty GlobalUtil.getAmount keeps the amount already shown.
     */
    private void resetView() {
        switch (GlobalUtil.getCurrentStatus()) {
            case 2:
                tvAmount.setText("暂无额度");
                btnCredit.setText("马上预估额度");
                textView3.setText("马上预估额度");
                break;

            case 3:
                btnCredit.setText("精准匹配");
                if (!TextUtils.isEmpty(GlobalUtil.getAmount())) {
                    tvAmount.setText(GlobalUtil.getAmount());
                }
                textView3.setText("评估额度");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Drops a pending category retry, which would otherwise touch views after they are
        // unbound.
        mHandler.removeCallbacksAndMessages(null);
        if (listReceiver != null) {
            mActivity.unregisterReceiver(listReceiver);
        }

        if (amountReceiver != null) {
            mActivity.unregisterReceiver(amountReceiver);
        }
    }

    /**
     * An unsigned user goes to login; a status other than 3 opens CreditProgramActivity, with a
     * shared-element transition of the button and title bar only above API 21, so API 21 itself
     * starts it plainly; status 3 opens MatchLoanActivity.
     */
    @OnClick(R.id.btn_credit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_credit:
                if (GlobalUtil.isLogin()) {
                    if (GlobalUtil.getCurrentStatus() != 3) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            Pair<View, String> shareBtn = new Pair<>(btnCredit, ViewCompat.getTransitionName(btnCredit));
                            Pair<View, String> titleBar1 = new Pair<View, String>(titleBar, ViewCompat.getTransitionName(titleBar));
                            startActivity(new Intent(mActivity, CreditProgramActivity.class), ActivityOptions.makeSceneTransitionAnimation(mActivity, shareBtn, titleBar1).toBundle());
                        } else {
                            startActivity(new Intent(mActivity, CreditProgramActivity.class));
                        }
                    } else {
                        startActivity(new Intent(mActivity, MatchLoanActivity.class));
                    }
                } else {
                    goLogin();
                }
                break;
        }
    }

    /**
     * Redraws the header from the current status whenever an "updateAmount" broadcast arrives.
     */
    public class AmountReceiver extends BroadcastReceiver {
        private final HomeFragment fragment;

        public AmountReceiver(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            resetView();
        }
    }
}
