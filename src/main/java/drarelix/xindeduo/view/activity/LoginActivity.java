/*
 * Lets a user log in with a phone number and password, and sends the stored location to the server
 * when the screen opens and again after a successful login. Two text watchers share the pswIsEmpty
 * and userIsEmpty flags, so the blue login image shows only when both fields hold text. On the
 * login tap, input is checked locally before the encoded request is sent. On success the screen
 * stores the token, login flag and phone, resets the home loan list state, requests its first page
 * again and closes. The title bar action opens registration.
 */
package drarelix.xindeduo.view.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dou361.dialogui.DialogUIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.LocationReqData;
import drarelix.xindeduo.net.api.request.LoginReqData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.User;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.RequestUtils;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.fragment.HomeFragment;
import drarelix.xindeduo.view.widget.ClearEditText;
import drarelix.xindeduo.view.widget.TitleBar;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_user)
    ClearEditText etUser;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.btn_login)
    ImageView btnLogin;
    @BindView(R.id.btn_forget)
    TextView btnForget;
    /**
     * Both start true to match empty fields. Only the watchers below change them, so text set
     * before a watcher is added would not count.
     */
    private boolean pswIsEmpty = true;
    private boolean userIsEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Runs before any login here, so it sends whatever token is stored at that moment.
        uploadLocation();
        initView();
    }

    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setTitle("登录");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.addAction(new TitleBar.TextAction("注册") {
            @Override
            public void performAction(View view) {
                // Uses a shared-element transition only when SDK_INT is above LOLLIPOP (API 21),
                // that is from API 22. Each pair links a view to its transition name so the
                // registration screen can animate the matching views.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = new Pair<View, String>(etPsw, ViewCompat.getTransitionName(etPsw));
                    Pair pair2 = new Pair<View, String>(titleBar, ViewCompat.getTransitionName(titleBar));
                    Pair pair3 = new Pair<View, String>(etUser, ViewCompat.getTransitionName(etUser));
                    startActivity(new Intent(mActivity, RegistActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(mActivity,
                                    pair1, pair2, pair3).toBundle());
                } else
                    startActivity(new Intent(mActivity, RegistActivity.class));
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the user field gets "1" while the password already holds text.
                // userIsEmpty becomes false, both flags are now false, and the image turns blue.
                // Clearing either field turns it white again.
                if (s.length() > 0) {
                    userIsEmpty = false;
                } else {
                    userIsEmpty = true;
                }
                if (!pswIsEmpty && !userIsEmpty) {
                    btnLogin.setImageResource(R.drawable.btn_login_blue);
                } else {
                    btnLogin.setImageResource(R.drawable.btn_login_white);
                }
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    pswIsEmpty = false;
                } else {
                    pswIsEmpty = true;
                }
                if (!pswIsEmpty && !userIsEmpty) {
                    btnLogin.setImageResource(R.drawable.btn_login_blue);
                } else {
                    btnLogin.setImageResource(R.drawable.btn_login_white);
                }
            }
        });

        // The field is prefilled after the watchers are registered, so the watcher marks the user
        // field as non-empty and the button image reflects it.
        String olduser = GlobalUtil.getPhone();
        if (!TextUtils.isEmpty(olduser)) {
            etUser.setText(olduser);
        }
    }

    private void uploadLocation() {
        // The stored location must hold at least two comma-separated numbers; the first and second
        // are parsed as doubles and passed in that order. A missing comma or a non-numeric part
        // throws here, before any request is made.
        String[] locats = GlobalUtil.getLocation().split(",");
        LocationReqData data = new LocationReqData(GlobalUtil.getToken(), Double.parseDouble(locats[0]), Double.parseDouble(locats[1]));
        UserApi userApi = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
        if (userApi != null) {
            userApi.location(
                    data.encode(),
                    GlobalUtil.getToken()
            ).
                    subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((BaseRespData respData) -> {
                    }, Throwable::printStackTrace);
        }
    }

    @OnClick({R.id.btn_login, R.id.btn_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                //登录
                String phone = etUser.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.shortShow("手机号不能为空");
                    return;
                }
                String psw = etPsw.getEditableText().toString().trim();
                if (TextUtils.isEmpty(psw) || psw.length() < 6) {
                    ToastUtil.shortShow("密码格式有误");
                    return;
                }
                if (!isChinaPhoneLegal(phone)) {
                    ToastUtil.shortShow("请输入正确的手机号码");
                    return;
                }
                RequestUtils.updateAmount();
                //登录
                UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
                LoginReqData data = new LoginReqData(phone, psw);

                if (service != null) {
                    // The loading dialog is dismissed in both onNext and onError.
                    dialogInterface = DialogUIUtils.showLoading(mActivity, "正在登录", true, true, false, false).show();
                    service.login(data.encode())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseData<User>>() {
                                @Override
                                public void onNext(ResponseData<User> baseRespData) {
                                    // Errors while dismissing are caught so the login result is
                                    // still handled.
                                    try {
                                        dialogInterface.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (baseRespData.success) {
                                        // The token is stored before uploadLocation, so the second
                                        // upload carries the new token.
                                        GlobalUtil.setToken(baseRespData.data.getAccess_token());
                                        GlobalUtil.setLogin(true);
                                        uploadLocation();
                                        GlobalUtil.isCanLoanMore = true;
                                        // Clears the shared loan list and resets HomeFragment to
                                        // page 1 before requesting page "1" again, so the home
                                        // list is rebuilt after login.
                                        GlobalUtil.loanItemDatas.clear();
                                        HomeFragment.nextPage = 1 ;
                                        RequestUtils.loadMoreLoan("1");
                                        GlobalUtil.setPhone(baseRespData.data.getUser().getMobile());
                                        ToastUtil.shortShow("登录成功");
                                        finish();
                                    } else {
                                        ToastUtil.shortShow(baseRespData.msg);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    DialogUIUtils.dismiss(dialogInterface);
                                    ToastUtil.shortShow("网络加载失败");
                                }
                            });
                }
                break;
            case R.id.btn_forget:
                startActivity(new Intent(mActivity, ForgetActivity.class));
                break;
        }
    }


    /**
     * 校验大陆手机号码
     */
    public static boolean isChinaPhoneLegal(String phoneNumber) throws PatternSyntaxException {
        // Matches exactly 11 characters: a three-character prefix, then eight digits. The prefix
        // is 13 with any digit, 15 with any character except 4, 18 with any digit, 17 with 0–8, or
        // 147 or 145. For example "13812345678" matches, while "15412345678" and the ten-digit
        // "1381234567" do not.
        String regExp = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }
}
