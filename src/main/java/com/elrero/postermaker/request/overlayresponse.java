/*
 * Gson fills onlyImgList from the getAllOverlays reply by field name; each entry's onlyImg is one
 * image string, null if the key is absent.
 */
package com.elrero.postermaker.request;

import java.util.List;

/**
 * The overlay images of the effect popup.
 */
public class overlayresponse {
    private List<OnlyImgList> onlyImgList;

    public List<OnlyImgList> getOnlyImgList() {
        return onlyImgList;
    }

    public class OnlyImgList {
        private String onlyImg;

        public String getOnlyImg() {
            return onlyImg;
        }
    }
}
