/*
 * Returns the display's current width and height in pixels from the resources' DisplayMetrics,
 * which follow the screen's rotation.
 */
package drarelix.xindeduo.util;

import android.content.Context;

public class DensityUtil {
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
