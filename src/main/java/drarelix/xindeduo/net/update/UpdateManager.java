/*
 * Checks the server for a newer release and offers it. ToastUtilsShow fetches the newest version
 * off the main thread. Back on the main thread it reports a failure, opens a dialog through
 * showUpdate, or reports being current, and silent mode drops both messages. isNewer decides by
 * comparing dotted numbers against the installed versionName.
 */
package drarelix.xindeduo.net.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.response.VersionData;
import drarelix.xindeduo.net.api.service.AppApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;

/**
 * 检查更新: offers the newest version when it is newer than the app's versionName.
 */
public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * @param silent true: say nothing when already up to date
     */
    public void ToastUtilsShow(final boolean silent) {
        // Offline, the factory gives null and the check ends with no message, even when not
        // silent.
        AppApi service = ServiceFactory.createNewRetrofitService(AppApi.class, mContext);
        if (service == null) {
            return;
        }
        service.getNewestVersion()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseData<VersionData>>() {
                    @Override
                    public void onNext(ResponseData<VersionData> baseRespData) {
                        if (!baseRespData.success) {
                            if (!silent) ToastUtil.shortShow(baseRespData.msg);
                        } else if (isNewer(baseRespData.data.getVersion())) {
                            showUpdate(baseRespData.data);
                        } else if (!silent) {
                            ToastUtil.shortShow("已是最新版本");
                        }
                    }
                });
    }

    private void showUpdate(final VersionData version) {
        // The download address goes into GlobalUtil before the dialog opens, so it is kept even if
        // the user declines.
        GlobalUtil.setsNewVersionUrl(version.getUrl());
        // mContext is cast to Activity, so this manager must be built with an Activity context for
        // the dialog to show.
        DialogUIUtils.showMdAlert((Activity) mContext, "发现新版本", "最新版本 " + version.getVersion() + "，是否立即更新？", true, true, new DialogUIListener() {
            @Override
            public void onPositive() {
                // Hands the address to an ACTION_VIEW intent, so the download itself runs in
                // whichever app takes that intent.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
            }

            @Override
            public void onNegative() {
            }
        }).show();
    }

    /**
     * Compares dotted versions number by number, e.g. "1.10.0" is newer than "1.2.0".
     */
    private boolean isNewer(String newest) {
        String current;
        try {
            current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as no update.
            return false;
        }
        String[] a = newest.split("\\.");
        String[] b = current.split("\\.");
        // Runs over the longer list and pads the shorter with zeros: newest 1.2.1 against current
        // 1.2 compares 1=1, 2=2, then 1>0, so it is newer; 1.2.0 against 1.2 never differs and
        // gives false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Each part must parse as an int; a part such as "2b" throws NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions give false, so the installed release is never offered again.
        return false;
    }
}
