package com.elrero.postermaker.util;

/**
 * Reports a picked background: type "" for an image URL, "colour" for a colour int as a decimal
 * string.
 */
public interface OnGetImageOnTouch {
    void ongetPosition(String type, String url, int position);
}
