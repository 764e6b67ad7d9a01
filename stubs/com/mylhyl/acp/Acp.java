// Stand-in for com.mylhyl acp's Acp: asks for runtime permissions and reports the user's answer.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    /**
     * onGranted when every permission is held. Otherwise an Activity asks the system for the
     * missing ones (after the rationale, when the system says to show one) and the answer is
     * reported: onGranted once all are allowed, else onDenied with those refused, after the
     * denied message when there is one.
     */
    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = missing(context, options.permissions);
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (!(context instanceof Activity)) {
            listener.onDenied(missing);
            return;
        }
        Activity activity = (Activity) context;
        AskFragment ask = new AskFragment();
        ask.permissions = missing.toArray(new String[0]);
        ask.options = options;
        ask.listener = listener;
        boolean rationale = false;
        for (String permission : missing) {
            rationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (rationale && options.rationalMessage != null) {
            new AlertDialog.Builder(activity).setMessage(options.rationalMessage).setCancelable(false)
                    .setPositiveButton(options.rationalBtn, (dialog, which) -> ask.addTo(activity)).show();
        } else {
            ask.addTo(activity);
        }
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Headless: asks once it is on the activity and hands the answer to the listener.
     */
    public static class AskFragment extends Fragment {
        String[] permissions;
        AcpOptions options;
        AcpListener listener;

        void addTo(Activity activity) {
            activity.getFragmentManager().beginTransaction().add(this, null).commit();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Brought back with a recreated activity: nobody waits for this answer.
                getFragmentManager().beginTransaction().remove(this).commit();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> refused = missing(activity, permissions);
            if (refused.isEmpty()) {
                listener.onGranted();
            } else if (options.deniedMessage == null) {
                listener.onDenied(refused);
            } else {
                new AlertDialog.Builder(activity).setMessage(options.deniedMessage)
                        .setPositiveButton(options.deniedSettingBtn, (dialog, which) -> activity.startActivity(
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null))))
                        .setNegativeButton(options.deniedCloseBtn, null)
                        .setOnDismissListener(dialog -> listener.onDenied(refused)).show();
            }
        }
    }
}
