/*
 * Shows short or long toasts using the context held by GlobalUtil, so it works from any class. The
 * constructor throws to block instantiation.
 */
package drarelix.xindeduo.util;

import android.widget.Toast;

public class ToastUtil {
    private ToastUtil() {
        throw new AssertionError();
    }

    public static void longShow(String message) {
        Toast.makeText(GlobalUtil.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void shortShow(String message) {
        Toast.makeText(GlobalUtil.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
