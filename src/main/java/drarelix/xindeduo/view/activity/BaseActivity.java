/*
 * Base for the app's screens. Each resume recounts whether the two basic credit items are done and
 * asks RequestUtils for fresh credit data, plus the amount when logged in. While the screen is
 * visible, the uploadCreditItems broadcast triggers a recount. It also colours titles, opens the
 * outside credit pages in WebViewActivity, and uploads a JPEG whose address reaches subclasses
 * through onUploadBmp.
 */
package drarelix.xindeduo.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.dou361.dialogui.DialogUIUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.UrlResponse;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.RequestUtils;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class BaseActivity extends Activity {
    /**
     * Set to this in onCreate, for use as the Context inside anonymous callbacks.
     */
    protected BaseActivity mActivity;
    /**
     * Holds the upload's loading dialog so both callback paths can dismiss it.
     */
    protected DialogInterface dialogInterface;
    /**
     * A screen's SMS code countdown, so that it stops with the screen.
     */
    protected CountDownTimer countDownTimer;
    /**
     * True once the basic credit items (6 身份证, 7 联系人) are done.
     */
    public boolean couldEnterSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    private final BroadcastReceiver creditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkCredit();
        }
    };

    /**
     * Items done on another screen count once the fresh list arrives; so does the amount they bring.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Counts with the list already held, so couldEnterSDK is set before any answer arrives; a
        // later uploadCreditItems broadcast recounts.
        checkCredit();
        // Registered on every resume and unregistered on every pause, so a screen in the
        // background gets no recount.
        registerReceiver(creditReceiver, new IntentFilter("uploadCreditItems"));
        RequestUtils.getCreditInfo();
        if (GlobalUtil.isLogin()) {
            RequestUtils.updateAmount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the onResume registration; unregistering a receiver that isn't
        // registered throws IllegalArgumentException.
        unregisterReceiver(creditReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only screens that started a countdown set this; cancelling stops ticks from reaching a
        // destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void initTitle(TitleBar titleBar) {
        initTitle(titleBar, R.color.colorPrimary);
    }

    protected void initTitle(TitleBar titleBar, int colorRes) {
        // getColor here takes a colour resource id, not a colour value.
        titleBar.setBackgroundColor(getResources().getColor(colorRes));
    }

    protected void checkCredit() {
        int done = 0;
        // Counts entries with id 6 or 7 whose status is anything but 1 (pending).
        for (CreditRespData data : GlobalUtil.creditItems) {
            if ((data.getId() == 6 || data.getId() == 7) && data.getStatus() != 1) {
                done++;
            }
        }
        // Needs exactly two. Id 6 at status 2 with id 7 at status 1 gives 1, so false; two id 6
        // entries that are both done also give 2, and so true.
        couldEnterSDK = done == 2;
    }

    /**
     * 淘宝/账单认证: the outside credit-data service page for this type.
     */
    public void gotoLMSDK(String type) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // Any type other than taobao gets the bill title.
        intent.putExtra("WEBVIEW_TITLE", "taobao".equals(type) ? "淘宝认证" : "账单认证");
        // Joins the base address, which ends in /, with page/, the type and ?token=, and the token
        // goes into the query as it is.
        intent.putExtra("WEBVIEW_URL", ServiceFactory.baseUrl(this) + "page/" + type + "?token=" + GlobalUtil.getToken());
        startActivity(intent);
    }

    /**
     * 上传图片，成功后把图片地址交给 onUploadBmp
     */
    public void UpdataImage(Bitmap bitmap) {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
        // A missing bitmap or no network ends the upload with no message.
        if (bitmap == null || service == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encodes the bitmap as JPEG at quality 90 in memory; the whole image is held as a byte
        // array before sending.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The part is named file, with the fixed file name image.jpg.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "image.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        // The token goes as its own text/plain part, since a multipart request carries no form
        // fields.
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), GlobalUtil.getToken());
        // Stored in the field so onNext and onError can dismiss it; a second upload started before
        // the first ends replaces it.
        dialogInterface = DialogUIUtils.showLoading(mActivity, "正在上传", true, true, false, false).show();
        service.uploadImage(file, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseData<UrlResponse>>() {
                    @Override
                    public void onNext(ResponseData<UrlResponse> baseRespData) {
                        DialogUIUtils.dismiss(dialogInterface);
                        if (baseRespData.success) {
                            // Hands the new image address to the subclass, since the base class
                            // does nothing with it.
                            onUploadBmp(baseRespData.data.url);
                        } else {
                            ToastUtil.shortShow(baseRespData.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps BaseSubscriber's logging, then dismisses the dialog and tells the
                        // user.
                        super.onError(e);
                        DialogUIUtils.dismiss(dialogInterface);
                        ToastUtil.shortShow("上传失败");
                    }
                });
    }

    /**
     * Empty hook that screens which upload override to use the image address.
     */
    protected void onUploadBmp(String imgUrl) {
    }
}
