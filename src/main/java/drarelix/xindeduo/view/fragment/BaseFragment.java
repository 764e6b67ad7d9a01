/*
 * Gives fragments the hosting activity as mActivity, a title bar colour setter that defaults to
 * the primary colour, and a shortcut to the login screen.
 */
package drarelix.xindeduo.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import drarelix.xindeduo.R;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.widget.TitleBar;

public class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set only on attach and is null before then; the cast assumes the host
        // context is an Activity.
        mActivity = (Activity) context;
    }

    protected void initTitle(TitleBar titleBar) {
        initTitle(titleBar, R.color.colorPrimary);
    }

    protected void initTitle(TitleBar titleBar, int colorRes) {
        titleBar.setBackgroundColor(getResources().getColor(colorRes));
    }

    protected void goLogin() {
        startActivity(new Intent(mActivity, LoginActivity.class));
    }
}
