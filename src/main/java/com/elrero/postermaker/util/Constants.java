package com.elrero.postermaker.util;

import android.graphics.Bitmap;

/**
 * Preference keys of the cached catalogue lists, their cache ages in minutes, and the bitmap that
 * CropActivity hands to posterActivity.
 */
public class Constants {
    public static final String CAT_TIME_DIFF_KEY = "catTimeDiff";
    public static final String POSTER_TIME_DIFF_KEY = "posterTimeDiff";
    public static final String BG_TIME_DIFF_KEY = "bgTimeDiff";
    public static final String STICKER_TIME_DIFF_KEY = "stickerTimeDiff";

    public static final long CAT_TIME_DIFF_MIN = 60;
    public static final long POSTER_TIME_DIFF_MIN = 60;
    public static final long BG_TIME_DIFF_MIN = 60;
    public static final long STICKER_TIME_DIFF_MIN = 60;

    public static final String selectedCatResponse = "selectedCatResponse";
    public static final String selectedPosterResponse = "selectedPosterResponse";
    public static final String selectedBgResponse = "selectedBgResponse";
    public static final String selectedStickerResponse = "selectedStickerResponse";

    public static Bitmap croppedBitmap;
}
