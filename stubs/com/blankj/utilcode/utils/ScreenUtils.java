// Stand-in for com.blankj utilcode's ScreenUtils: the display's height.
package com.blankj.utilcode.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * The display's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
