/*
 * Shows the first-run guide. Its enter button records "first_open" as false, starts the main
 * screen and closes the guide, so pressing back does not return to it.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import drarelix.xindeduo.R;
import drarelix.xindeduo.util.SpUtils;

/**
 * 首次启动的功能引导页
 */
public class WelcomeGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_enter)
    public void onViewClicked() {
        SpUtils.putBoolean("first_open", false);
        startActivity(new Intent(mActivity, MainActivity.class));
        finish();
    }
}
