package drarelix.xindeduo;

import android.app.Application;

import drarelix.xindeduo.util.GlobalUtil;

public class XinDeDuoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalUtil.setContext(this);
    }
}
