/*
 * Resets a forgotten password in two steps: first request an SMS verification code for a phone
 * number, then send the phone, code and new password. Sending a code disables its button and, on
 * success, starts a 60-second countdown. The countdown re-enables the button when it ends. The
 * reset request shows a loading dialog and, on success, opens the login screen and closes this
 * one. Both requests run on a background thread and deliver results on the main thread.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.dou361.dialogui.DialogUIUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.GetVerifyCodeData;
import drarelix.xindeduo.net.api.request.RegisterReqData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.ClearEditText;
import drarelix.xindeduo.view.widget.TitleBar;

public class ForgetActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.btn_forget)
    ImageView btnForget;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.et_user)
    ClearEditText etUser;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.imageView7)
    ImageView imageView7;
    @BindView(R.id.imageView8)
    ImageView imageView8;
    @BindView(R.id.imageView3)
    ImageView imageView3;
    @BindView(R.id.imageView6)
    ImageView imageView6;
    @BindView(R.id.btn_send_vcode)
    TextView btnSendVcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setTitle("忘记密码");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @OnClick({R.id.btn_send_vcode, R.id.btn_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send_vcode:
                // The phone must be non-empty and pass the library's exact mobile-number check
                // before any request is made.
                if (StringUtils.isEmpty(etUser.getText().toString().trim())) {
                    ToastUtil.shortShow("电话不能为空");
                    return;
                } else if (!RegexUtils.isMobileExact(etUser.getText().toString().trim())) {
                    ToastUtil.shortShow("手机号格式不正确");
                    return;
                }
                UserApi mService = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
                if (mService != null) {
                    // Disabled before the request so repeat taps send no second code. It is
                    // re-enabled on a failed reply or request, or when the countdown ends.
                    btnSendVcode.setClickable(false);
                    // "find-password" is sent as the code's purpose together with the trimmed
                    // phone number.
                    mService.getIdentifyCode(new GetVerifyCodeData("find-password", etUser.getText().toString().trim()).encode())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseRespData>() {
                                @Override
                                public void call(BaseRespData getVerifyCodeRespDataBaseResp) {
                                    if (getVerifyCodeRespDataBaseResp.success) {
                                        // Counts down 60 seconds in one-second ticks.
                                        // millisUntilFinished / 1000 truncates, so 59400 ms
                                        // remaining shows as 59. The timer is kept in the
                                        // inherited countDownTimer field.
                                        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                btnSendVcode.setText(millisUntilFinished / 1000 + "秒后重发");
                                                btnSendVcode.setTextColor(getResources().getColor(R.color.gray));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Only here, or on a failed reply or request, does
                                                // the send button become clickable again.
                                                btnSendVcode.setClickable(true);
                                                btnSendVcode.setText("重新发送");
                                                btnSendVcode.setTextColor(getResources().getColor(R.color.red));
                                            }
                                        }.start();
                                    } else {
                                        // A refused request re-enables the button at once and
                                        // shows the server's message, with no countdown.
                                        btnSendVcode.setClickable(true);
                                        ToastUtil.shortShow(getVerifyCodeRespDataBaseResp.msg);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    btnSendVcode.setClickable(true);
                                    ToastUtil.shortShow("网络加载失败");
                                }
                            });
                }
                break;
            case R.id.btn_forget:
                // All three fields are required after trimming, and they are checked in order:
                // phone, code, password. Only the first missing one is reported.
                if (StringUtils.isEmpty(etUser.getText().toString().trim())) {
                    ToastUtil.shortShow("手机号码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(etVcode.getText().toString().trim())) {
                    ToastUtil.shortShow("验证码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(etPsw.getText().toString().trim())) {
                    ToastUtil.shortShow("密码不能为空");
                    return;
                }

                // A trimmed password of 5 characters is rejected, and 6 or more passes. The trim
                // means surrounding spaces do not count toward the length.
                if (etPsw.getText().toString().trim().length() < 6) {
                    ToastUtil.longShow("密码长度过短");
                    break;
                }

                UserApi regService = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
                // The constructor takes password first, then phone, then code.
                RegisterReqData data = new RegisterReqData(etPsw.getText().toString().trim(), etUser.getText().toString().trim(), etVcode.getText().toString().trim());
                if (regService != null) {
                    // The dialog is stored in the inherited dialogInterface field so that both
                    // callbacks below can dismiss it.
                    dialogInterface = DialogUIUtils.showLoading(this, "请稍候", true, true, false, false).show();
                    regService.forget(data.encode(), GlobalUtil.getToken())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<BaseRespData>() {
                                @Override
                                public void onNext(BaseRespData baseResp) {
                                    DialogUIUtils.dismiss(dialogInterface);
                                    if (!baseResp.success) {
                                        ToastUtils.showShortToastSafe(ForgetActivity.this, baseResp.msg);
                                    } else {
                                        ToastUtil.shortShow("修改密码成功,请登录");
                                        // On success the login screen opens and this screen
                                        // closes. A failed reply keeps the screen open with the
                                        // server's message.
                                        startActivity(new Intent(ForgetActivity.this, LoginActivity.class));
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Calls BaseSubscriber's own error handling first, then
                                    // dismisses the dialog and shows a generic network-failure
                                    // toast.
                                    super.onError(e);
                                    e.printStackTrace();
                                    DialogUIUtils.dismiss(dialogInterface);
                                    ToastUtil.shortShow("网络加载失败");
                                }
                            });
                }
                break;
        }
    }
}
