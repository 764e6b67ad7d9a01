/*
 * Reads and writes one private preferences file named xindeduo through static helpers. Each call
 * fetches the file from GlobalUtil's context, so that context must be set first. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package drarelix.xindeduo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences behind GlobalUtil's keys.
 */
public class SpUtils {
    private static SharedPreferences sp() {
        return GlobalUtil.getContext().getSharedPreferences("xindeduo", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        // Unlike the other getters, this one takes no caller default: a missing int comes back as
        // 0.
        return sp().getInt(key, 0);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }
}
