/*
 * Stores and reads long values under caller-chosen keys through the same preferences as Utils,
 * returning 0 for a key never set.
 */
package com.elrero.postermaker.util;

import android.content.Context;

public class config {
    /**
     * Least time in milliseconds between two interstitials.
     */
    public static final long catAdLoadTime = 60 * 1000;

    public static void setDefaults(String key, long value, Context context) {
        Utils.setPref(context, key, value);
    }

    public static long getDefaults(String key, Context context) {
        return Utils.getPref(context, key, 0L);
    }
}
