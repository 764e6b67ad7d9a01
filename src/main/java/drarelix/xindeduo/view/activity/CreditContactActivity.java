/*
 * Collects an emergency contact's name and phone number and uploads them. onCreate binds the views
 * and sets up a white-on-primary title bar whose back image closes the screen. The submit button
 * trims both fields and rejects either one when empty, with a toast. Otherwise it sends the
 * encoded ContactData with the stored token off the main thread. A loading dialog stays up until a
 * reply or an error arrives, and the screen closes only when the server reports success.
 */
package drarelix.xindeduo.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dou361.dialogui.DialogUIUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.ContactData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

/**
 * 联系人认证 (credit item 7): an emergency contact's name and phone.
 */
public class CreditContactActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_contact_name)
    EditText etContactName;
    @BindView(R.id.et_contact_phone)
    EditText etContactPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_contact);
        // Binding must come after setContentView, because the annotated fields are looked up in
        // the inflated layout; until then titleBar and both EditTexts are null.
        ButterKnife.bind(this);
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("联系人认证");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(v -> finish());
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        String name = etContactName.getText().toString().trim();
        String phone = etContactPhone.getText().toString().trim();
        // Trimming first makes a name of only spaces count as empty. The name is checked before
        // the phone, so with both blank only the name prompt shows.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.shortShow("请输入联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortShow("请输入联系人电话");
            return;
        }
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
        // When no service is returned, nothing happens at all: no dialog is shown, no toast
        // appears and no request is sent.
        if (service != null) {
            // The dialog goes into the shared dialogInterface field so that both onNext and
            // onError can dismiss it.
            dialogInterface = DialogUIUtils.showLoading(mActivity, "请稍候", true, true, false, false).show();
            service.uploadContact(new ContactData(name, phone).encode(), GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseRespData>() {
                        @Override
                        public void onNext(BaseRespData baseRespData) {
                            DialogUIUtils.dismiss(dialogInterface);
                            if (baseRespData.success) {
                                ToastUtil.shortShow("提交成功");
                                finish();
                            } else {
                                // On failure the server's message is shown and the screen stays
                                // open, so the user can correct the fields and submit again.
                                ToastUtil.shortShow(baseRespData.msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUIUtils.dismiss(dialogInterface);
                        }
                    });
        }
    }
}
