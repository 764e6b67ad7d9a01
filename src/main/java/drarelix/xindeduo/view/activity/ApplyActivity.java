/*
 * Fetches the detail of one loan product, chosen by the integer "id" extra, and shows it as a
 * single-row list whose row opens LoanContentActivity for that product. onCreate binds the views,
 * starts the request through initData and sets up the title bar. The request runs on a new thread
 * and its result comes back on the main thread. There the loading dialog is dismissed, the
 * response is kept in currentData, and initList builds the list from it.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.LoanDetailRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class ApplyActivity extends BaseActivity {
    private LoanDetailRespData currentData;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and the views bound before initData and initTitle, because both
        // use views found in R.layout.mid_fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mid_fragment);
        ButterKnife.bind(this);
        initData();
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("申请记录");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        // A missing extra gives 0, and the id is sent to getDetail as a string, so 42 becomes
        // "42".
        int id = getIntent().getIntExtra("id", 0);
        // When no service is created, no dialog is shown and no request is made, so the list stays
        // empty.
        if (service != null) {
            // The dialog is kept in dialogInterface, a field not declared in this class, so both
            // callbacks can dismiss it.
            dialogInterface = DialogUIUtils.showLoading(mActivity, "请稍候", true, true, false, false).show();
            service.getDetail(GlobalUtil.getToken(), id + "")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<LoanDetailRespData>>() {
                        @Override
                        public void onNext(ResponseData<LoanDetailRespData> baseRespData) {
                            // The dialog is dismissed before the success check, so it closes on
                            // both the success and the failure branch.
                            DialogUIUtils.dismiss(dialogInterface);
                            if (baseRespData.success) {
                                // initList reads currentData, so it must be assigned before the
                                // list is built.
                                currentData = baseRespData.data;
                                initList();
                            } else {
                                // On failure the server's message is toasted and no list is built.
                                ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            e.printStackTrace();
                            // Without this dismiss the loading dialog would stay open after a
                            // failed request.
                            DialogUIUtils.dismiss(dialogInterface);
                        }
                    });
        }
    }

    /**
     * Shows the fetched product as one row; a tap opens its detail.
     */
    private void initList() {
        // Collections.singletonList wraps the single fetched product, so the adapter always has
        // exactly one row.
        CommonAdapter<LoanDetailRespData> adapter = new CommonAdapter<LoanDetailRespData>(mActivity, R.layout.item_mid_loan, Collections.singletonList(currentData)) {
            @Override
            protected void convert(ViewHolder viewHolder, LoanDetailRespData item, int position) {
                viewHolder.setText(R.id.tv_name, item.getName());
                Glide.with(mActivity).load(item.getLogo()).into((ImageView) viewHolder.getView(R.id.civ_logo));
                // The listener captures this row's item, so the tap passes that product's id as
                // the "id" extra.
                viewHolder.setOnClickListener(R.id.layout_item, v -> {
                    Intent intent = new Intent(mActivity, LoanContentActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                });
            }
        };
        ((ListView) findViewById(R.id.lv_loan)).setAdapter(adapter);
    }
}
