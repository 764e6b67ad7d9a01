/*
 * Launch screen that sends the first start to the guide screen and otherwise shows a full-screen
 * splash with an ad image and a skip label for six seconds before opening MainActivity. The layout
 * is built in code. A CountDownTimer updates the label text, while a Runnable posted on a Handler
 * performs the timed jump. Tapping the label jumps at once and sets state so the pending Runnable
 * does nothing, and tapping the ad asks the app service for a link to open. The lifecycle methods
 * remove and re-post the jump and cancel the timer.
 */
package drarelix.xindeduo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.AdvertisRes;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.AppApi;
import drarelix.xindeduo.net.model.UrlResponse;
import drarelix.xindeduo.util.DensityUtil;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.SpUtils;

public class SplashActivity extends Activity {
    private Intent intent = null;
    // set to 1 once the user skips, so the delayed jump does not start MainActivity again
    int state = 0;
    private ImageView imageViewtop;
    private TextView tv;
    private MyCountDownTimer mc;
    private Gson gson = new Gson();
    /**
     * Ad tap handler that does nothing unless the user is logged in. It asks the app service for
     * the link of ad slot "app-0" with the token and opens the returned url in WebViewActivity
     * only on a successful reply. Errors and rejections are only logged, so the splash keeps
     * running either way.
     */
    View.OnClickListener clickListener = v -> {

        if (GlobalUtil.isLogin()) {
            AppApi appApi = ServiceFactory.createNewRetrofitService(AppApi.class, SplashActivity.this);
            if (appApi != null) {
                AdvertisRes res = new AdvertisRes("app-0");
                appApi.GetAppClick(res.encode(), GlobalUtil.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseData<UrlResponse>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // String.valueOf turns a null message into the text "null" before
                                // logging.
                                Log.d("", String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onNext(ResponseData<UrlResponse> baseRespData) {
                                if (baseRespData.success) {
                                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                                    intent.putExtra("WEBVIEW_URL", baseRespData.data.url);
                                    startActivity(intent);
                                }
                                Log.d("", baseRespData.msg);
                            }
                        });
            }
        }
    };
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The flag is read with a default of true, so a missing key counts as a first start. That
        // path finishes without building the splash, which leaves jump and mc null.
        boolean isFirstOpen = SpUtils.getBoolean("first_open", true);
        if (isFirstOpen) {// 如果是第一次启动，则先进入功能引导页
            Intent intent = new Intent(this, WelcomeGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            android.widget.RelativeLayout.LayoutParams imagebot = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            mRelativeLayout.addView(imageView, imagebot);
            Glide.with(this).load(R.drawable.qidongtu).placeholder(R.drawable.qidongtu).dontAnimate().into(imageView);
            imageViewtop = new ImageView(this);
            imageViewtop.setScaleType(ImageView.ScaleType.CENTER_CROP);
            android.widget.RelativeLayout.LayoutParams rlImagetop = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // A bottom margin of one seventh of the screen height keeps the ad off the lower part,
            // where the background image shows: on a 1920 px screen the margin is 274 px.
            int high = ScreenUtils.getScreenHeight(this) / 7;
            rlImagetop.setMargins(0, 0, 0, high);
            mRelativeLayout.addView(imageViewtop, rlImagetop);

            // The ad is drawn only when ad data is present, using the first entry of its app list.
            // Without it the top view stays empty but still receives taps.
            if (GlobalUtil.GetAdvertis() != null) {
                Glide.with(this).load(GlobalUtil.GetAdvertis().app.get(0)).dontAnimate().into(imageViewtop);
            }

            imageViewtop.setOnClickListener(clickListener);
            tv = new TextView(this);
            RelativeLayout.LayoutParams tvTime = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            tvTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            tv.setTextSize(15);
            tv.setPadding(20, 0, 20, 0);
            tv.setGravity(Gravity.CENTER);
            tvTime.setMargins(0, 80, 80, 0);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.button_gray_corners_20);
            // Alpha 140 out of 255 makes the label background partly see-through.
            tv.getBackground().setAlpha(140);
            mRelativeLayout.addView(tv, tvTime);
            setContentView(mRelativeLayout);
            // Six seconds, ticking once a second, the same length as the delayed jump, so the
            // label reaches its final text at about the moment the jump fires.
            mc = new MyCountDownTimer(6000, 1000);
            mc.start();
            // The delayed jump still runs after a skip, which is why it checks state before
            // starting MainActivity. It is removed while the screen is stopped (back pressed, or
            // the ad's page opened over it) and goes on at once when the screen comes back.
            handler.postDelayed(jump = new Runnable() {
                @Override
                public void run() {
                    if (state == 0) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 6000);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state is set before startActivity so the pending delayed jump finds it
                    // already set.
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    state = 1;
                    startActivity(intent);
                    finish();
                }
            });
            // Window size is stored in GlobalUtil only on this path, not when the guide screen is
            // opened.
            GlobalUtil.deviceHeight = DensityUtil.getWindowHeight(this);
            GlobalUtil.deviceWidth = DensityUtil.getWindowWidth(this);
        }
    }

    private Runnable jump;

    @Override
    protected void onRestart() {
        super.onRestart();
        // jump stays null when the first-start path was taken, so nothing is posted then.
        if (jump != null) {
            handler.post(jump);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(jump);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * Drives only the label text; the jump to MainActivity comes from the Handler, not from this
     * timer.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            tv.setText("正在跳转");
        }

        public void onTick(long millisUntilFinished) {
            // Whole seconds left, by integer division: 4,200 ms left shows 4.
            tv.setText("跳过" + millisUntilFinished / 1000);
        }
    }
}
