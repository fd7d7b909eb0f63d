/*
 * Static helpers around one private preferences file named "postermaker". It holds longs such as
 * cache stamps in whole minutes and strings such as cached server replies. The class also has unit
 * and screen-size conversions and loaders for the slide animations.
 */
package com.elrero.postermaker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elrero.postermaker.R;

import java.util.concurrent.TimeUnit;

public class Utils {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("postermaker", Context.MODE_PRIVATE);
    }

    public static long getPref(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void setPref(Context context, String key, long value) {
        // apply writes to disk in the background, but the in-memory value is visible to getPref at
        // once.
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static String getPref(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static long convertMillToMinutes(long millis) {
        // The conversion truncates toward zero, so 119999 ms gives 1 minute.
        return TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    public static String nullSafe(String str) {
        // Turns null into the empty string so callers can compare or join the result without
        // checking for null.
        return str == null ? "" : str;
    }

    public static Animation getAnimDown(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    public static Animation getAnimUp(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    public static int dpToPx(Context context, int dp) {
        // Example: 3 dp at density 2.75 is 8.25, which rounds to 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getscreenwidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
