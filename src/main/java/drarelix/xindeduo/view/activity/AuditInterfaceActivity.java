/*
 * Requests the recommended products for the loan given by the "id" extra and lists them. Each row
 * shows a logo, a name, an amount range and three labelled terms. The request is made only when a
 * service exists and the user is logged in. The recommendation header and the list are shown only
 * when the response has at least one item. Tapping a row opens LoanContentActivity for that
 * product and closes this screen.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.RecommendData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class AuditInterfaceActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.interfaceListview)
    ListView mListview;
    @BindView(R.id.tuijian)
    LinearLayout linearLayouttuijian;
    private int id;
    private CommonAdapter<RecommendData.RecommendBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_interface);
        ButterKnife.bind(this);
        initTitle(titleBar);
        // A missing extra gives 0, and that value is sent to getRecommend as a string.
        id = getIntent().getIntExtra("id", 0);
        showRecommend(id);
    }

    private void showRecommend(int id) {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        // When the user is not logged in, no request is made, and the header and list keep the
        // visibility set by the layout.
        if (service != null && GlobalUtil.isLogin()) {
            service.getRecommend(GlobalUtil.getToken(), id + "")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<RecommendData>>() {
                        @Override
                        public void onNext(ResponseData<RecommendData> baseRespData) {
                            if (baseRespData.success) {
                                // An empty result hides both the header and the list. A result
                                // with, for example, 3 items shows both and builds an adapter over
                                // those 3.
                                if (baseRespData.data.getData().size() > 0) {
                                    linearLayouttuijian.setVisibility(View.VISIBLE);
                                    mListview.setVisibility(View.VISIBLE);
                                    // Each successful response creates a new adapter over the
                                    // returned list rather than updating an existing one.
                                    SetdataAdapter(baseRespData.data.getData());
                                } else {
                                    linearLayouttuijian.setVisibility(View.GONE);
                                    mListview.setVisibility(View.GONE);
                                }

                            } else {
                                // On failure the visibility of the header and list is left
                                // unchanged.
                                ToastUtil.shortShow(baseRespData.msg);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors go only to the superclass handler, and no view is changed
                            // here.
                            super.onError(e);
                        }
                    });
        }
    }

    protected void SetdataAdapter(final List<RecommendData.RecommendBean> data) {

        adapter = new CommonAdapter<RecommendData.RecommendBean>(mActivity, R.layout.item_loan, data) {

            @Override
            protected void convert(ViewHolder viewHolder, final RecommendData.RecommendBean item, int position) {
                Glide.with(mActivity).load(item.getLogo()).into((ImageView) viewHolder.getView(R.id.iv_image));
                // The amount column joins the two values with a dash, so a min_amount of 1000 and
                // an amount of 5000 show as "1000-5000". The three content fields are fixed
                // prefixes followed by the item's value.
                viewHolder.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_rank, item.getMin_amount()+"-"+item.getAmount())
                        .setText(R.id.tv_loan_content_1, "到账" + item.getCash_time())
                        .setText(R.id.tv_loan_content_2, "费率" + item.getRate())
                        .setText(R.id.tv_loan_content_3, "期限" + item.getDivide());

                viewHolder.setOnClickListener(R.id.ll_root_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, LoanContentActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                        // finish runs after startActivity, so pressing back from the detail screen
                        // does not return here.
                        finish();
                    }

                });
            }

        };
        mListview.setAdapter(adapter);
    }

    /**
     * The method is public, returns void and takes one View, which is the form a layout
     * android:onClick handler needs. It closes the screen.
     */
    public void finishAudit(View view) {
        finish();
    }
}
