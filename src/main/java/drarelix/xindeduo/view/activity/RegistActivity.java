/*
 * Registration screen where the user enters a mobile number, requests a verification code and sets
 * a password, and the screen then submits them to the user service. Three text watchers each keep
 * one empty-flag per field and swap the register button image between white and blue, so the image
 * turns blue only while all three fields hold text. One click handler serves the send-code button,
 * the agreement link and the register button. Both network paths build a UserApi service, run the
 * call on a new thread and handle the result on the main thread, and a successful registration
 * closes the screen.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.GetVerifyCodeData;
import drarelix.xindeduo.net.api.request.RegisterReqData;
import drarelix.xindeduo.net.api.response.RegisterRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.ClearEditText;
import drarelix.xindeduo.view.widget.TitleBar;

public class RegistActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_user)
    ClearEditText etUser;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.btn_send_vcode)
    TextView btnSendVcode;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.btn_reg)
    ImageView btnReg;
    @BindView(R.id.tv_regitster_agreement)
    TextView tvRegitsterAgreement;

    /**
     * These start true because the fields start empty. Each watcher updates only its own flag and
     * then reads all three, so the button image always reflects the latest state of every field.
     */
    private boolean vcodeIsEmpty = true;
    private boolean userIsEmpty = true;
    private boolean pswIsEmpty = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setTitle("注册");
        titleBar.setTitleColor(Color.WHITE);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SDK_INT greater than LOLLIPOP means API 22 and up. Those releases close with the
                // exit transition, and older ones simply finish.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        etUser.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Length here is of the untrimmed text, so a field holding only spaces counts as
            // filled and can turn the button blue, while the register click trims that field and
            // rejects it.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    userIsEmpty = false;
                } else {
                    userIsEmpty = true;
                }
                if (pswIsEmpty || userIsEmpty || vcodeIsEmpty) {
                    btnReg.setImageResource(R.drawable.btn_reg_white);
                } else {
                    btnReg.setImageResource(R.drawable.btn_reg_blue);
                }
            }
        });
        etVcode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Same rule as the other two watchers, written as one expression: any empty field
                // keeps the white image.
                vcodeIsEmpty = s.length() == 0;
                btnReg.setImageResource(pswIsEmpty || userIsEmpty || vcodeIsEmpty ? R.drawable.btn_reg_white : R.drawable.btn_reg_blue);
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    pswIsEmpty = false;
                } else {
                    pswIsEmpty = true;
                }
                if (pswIsEmpty || userIsEmpty || vcodeIsEmpty) {
                    btnReg.setImageResource(R.drawable.btn_reg_white);

                } else {
                    btnReg.setImageResource(R.drawable.btn_reg_blue);
                }
            }
        });
    }

    @OnClick({R.id.btn_send_vcode, R.id.tv_regitster_agreement, R.id.btn_reg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send_vcode:
                // Both checks use the trimmed number. The format check runs only after the number
                // is known to be non-empty, so each failure gets its own toast.
                if (StringUtils.isEmpty(etUser.getText().toString().trim())) {
                    ToastUtils.showShortToastSafe(mActivity, "电话不能为空");
                    return;
                }

                if (!RegexUtils.isMobileExact(etUser.getText().toString().trim())) {
                    ToastUtils.showShortToastSafe(mActivity, "手机号格式不正确");
                    return;
                }
                UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, this.mActivity);
                // If the service cannot be created, nothing is sent and the button stays
                // clickable.
                if (service != null) {
                    // Disabled before the request so repeated taps cannot ask for several codes. It
                    // is enabled again on a rejected response, a failed request or when the
                    // countdown ends.
                    btnSendVcode.setClickable(false);
                    // The purpose string and the trimmed number are wrapped and encoded as the
                    // request body. The call runs on a new thread and both callbacks run on the
                    // main thread, so they can update the button directly.
                    service.getIdentifyCode(new GetVerifyCodeData("register", etUser.getText().toString().trim()).encode())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(baseRespData -> {
                                if (baseRespData.success) {
                                    // Sixty seconds, ticking once a second; the label shows whole
                                    // seconds left by integer division, so 45,300 ms left gives
                                    // 45. The button stays unclickable until onFinish, and the
                                    // timer is kept in countDownTimer.
                                    countDownTimer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            btnSendVcode.setText(l / 1000 + "秒后重发");
                                            btnSendVcode.setTextColor(getResources().getColor(R.color.gray));
                                        }

                                        @Override
                                        public void onFinish() {
                                            btnSendVcode.setClickable(true);
                                            btnSendVcode.setText("重新发送");
                                            btnSendVcode.setTextColor(getResources().getColor(R.color.red));
                                        }
                                    }.start();
                                } else {
                                    // A rejected request re-enables the button at once and shows
                                    // the server's message, with no countdown.
                                    btnSendVcode.setClickable(true);
                                    ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                btnSendVcode.setClickable(true);
                                ToastUtil.shortShow("网络加载失败");
                            });
                }

                break;
            case R.id.tv_regitster_agreement:
                // Opens the agreement page in WebViewActivity, passing its address and title as
                // extras.
                Intent intent1 = new Intent(mActivity, WebViewActivity.class);
                intent1.putExtra("WEBVIEW_URL", "http://app.example/api/v1/h5/agree");
                intent1.putExtra("WEBVIEW_TITLE", "用户注册协议");
                startActivity(intent1);
                break;
            case R.id.btn_reg:
                // Checks run in the order phone, code, password and stop at the first failure; the
                // phone format is not checked again on this path.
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

                // Length of the trimmed password, so six characters is the minimum: "abc12" (5) is
                // rejected and "abc123" passes.
                if (etPsw.getText().toString().trim().length() < 6) {
                    ToastUtil.longShow("密码长度过短");
                    return;
                }
                UserApi regService = ServiceFactory.createNewRetrofitService(UserApi.class, this.mActivity);
                // Argument order is password, phone, code, each trimmed.
                RegisterReqData data =
                        new RegisterReqData(etPsw.getText().toString().trim(), etUser.getText().toString().trim(), etVcode.getText().toString().trim());

                if (regService != null) {
                    // The loading dialog is dismissed in both onNext and onError, so it is cleared
                    // however the request ends.
                    dialogInterface = DialogUIUtils.showLoading(mActivity, "请稍候", true, true, false, false).show();
                    regService.register(data.encode())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseData<RegisterRespData>>() {
                                @Override
                                public void onNext(ResponseData<RegisterRespData> baseRespData) {
                                    DialogUIUtils.dismiss(dialogInterface);
                                    // A rejected registration leaves the screen open with its
                                    // input for another try; success shows a toast and closes the
                                    // screen the same way the back button does.
                                    if (!baseRespData.success) {
                                        ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                                    } else {
                                        ToastUtil.shortShow("注册成功,请登录");
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                            finishAfterTransition();
                                        } else {
                                            finish();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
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
