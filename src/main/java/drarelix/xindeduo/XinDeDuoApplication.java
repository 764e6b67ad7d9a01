/*
 * Starts the app process. It stores the application context in GlobalUtil for the helper classes.
 * Then, when a network is up, it fetches the advertising images once in the background and hands a
 * successful answer to GlobalUtil.SetAdvertis for later screens.
 */
package drarelix.xindeduo;

import android.app.Application;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.AppApi;
import drarelix.xindeduo.net.model.Advertising;
import drarelix.xindeduo.util.GlobalUtil;

public class XinDeDuoApplication extends Application {
    /**
     * The ads are asked for at start, so that the home tab built after the splash or guide has them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because helpers such as SpUtils and FileUtil read
        // GlobalUtil.getContext on every call.
        GlobalUtil.setContext(this);
        AppApi appApi = ServiceFactory.createNewRetrofitService(AppApi.class, this);
        // The factory gives null when the device is offline, and then no ads are fetched at start.
        if (appApi != null) {
            appApi.getAdvertising()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<Advertising>>() {
                        @Override
                        public void onNext(ResponseData<Advertising> baseRespData) {
                            // A failed answer leaves GlobalUtil untouched, and network errors only
                            // reach BaseSubscriber's log.
                            if (baseRespData.success) {
                                GlobalUtil.SetAdvertis(baseRespData.data);
                            }
                        }
                    });
        }
    }
}
