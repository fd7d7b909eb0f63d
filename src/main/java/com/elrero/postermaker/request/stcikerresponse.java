/*
 * RequestAPI.getAllStcikers decodes its reply into these classes through Gson, matching each field
 * name to a JSON key; the outer and nested stickerList fields are different levels of the reply,
 * and missing keys leave them null.
 */
package com.elrero.postermaker.request;

import java.util.List;

/**
 * The stickers: categories, each with its sticker images.
 */
public class stcikerresponse {
    private List<StickerList> stickerList;

    public List<StickerList> getStickerList() {
        return stickerList;
    }

    public class StickerList {
        private String stickerCategoryName;
        private List<StickerList_> stickerList;

        public String getStickerCategoryName() {
            return stickerCategoryName;
        }

        public List<StickerList_> getStickerList() {
            return stickerList;
        }
    }

    public class StickerList_ {
        private String stickerProfile;

        public String getStickerProfile() {
            return stickerProfile;
        }
    }
}
