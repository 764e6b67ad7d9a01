/*
 * Feedback screen that checks the typed text and sends it, together with the saved login token, to
 * the user service while a loading dialog is shown. On success the screen closes; after a rejected
 * request or a network error it stays open and shows a toast.
 */
package drarelix.xindeduo.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.StringUtils;
import com.dou361.dialogui.DialogUIUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.FeedData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_report)
    EditText etReport;
    @BindView(R.id.btn_sumbit)
    ImageView btnSumbit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setTitle("意见反馈");
        titleBar.setTitleColor(Color.WHITE);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Content is trimmed before both checks. The empty check runs first so blank input gets its
     * own message, and then the length must lie between 20 and 100 inclusive: 19 characters is
     * rejected and 100 is accepted.
     */
    @OnClick(R.id.btn_sumbit)
    public void onViewClicked() {
        String content = etReport.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.shortShow("内容不能为空");
            return;
        }
        if (content.length() < 20 || content.length() > 100) {
            ToastUtil.shortShow("请输入至少20个字,至多100个字的建议");
            return;
        }

        FeedData feedData = new FeedData(content);
        // If no service can be created, the click does nothing visible and no dialog appears.
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, this.mActivity);
        if (service != null) {
            // The dialog is shown once the service is created and is dismissed when the request ends.
            this.dialogInterface = DialogUIUtils.showLoading(this.mActivity, "请稍候", true, true, false, false).show();
            service.feedBack(feedData.encode(), GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseRespData>() {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            throwable.printStackTrace();
                            DialogUIUtils.dismiss(dialogInterface);
                            ToastUtil.shortShow("网络加载失败");
                        }

                        @Override
                        public void onNext(BaseRespData baseRespData) {
                            DialogUIUtils.dismiss(dialogInterface);
                            if (baseRespData.success) {
                                // finish() returns at once, so the toast is still shown as the
                                // screen closes.
                                finish();
                                ToastUtil.shortShow("反馈成功");
                            } else {
                                ToastUtil.shortShow(baseRespData.msg);

                            }
                        }
                    });
        }
    }

}
