/*
 * Gson fills these classes from the getAllPosters reply by matching field names to JSON keys, so
 * the outer and the nested posterList are two different levels of the reply; missing keys leave
 * strings and lists null.
 */
package com.elrero.postermaker.request;

import java.util.List;

/**
 * The poster templates: categories, each with its templates.
 */
public class posterresponse {
    private List<PosterList> posterList;

    public List<PosterList> getPosterList() {
        return posterList;
    }

    public class PosterList {
        private String posterCategoryName;
        private List<PosterList_> posterList;

        public String getPosterCategoryName() {
            return posterCategoryName;
        }

        public List<PosterList_> getPosterList() {
            return posterList;
        }
    }

    /**
     * One template. showAds 1 marks an ad row that SampleFragment inserts.
     */
    public class PosterList_ {
        private String originalImage;
        private String halfImage;
        /**
         * An int, so a reply without the key leaves it 0, which is not the ad marker 1.
         */
        private int showAds;

        public String getOriginalImage() {
            return originalImage;
        }

        public String getHalfImage() {
            return halfImage;
        }

        public int getShowAds() {
            return showAds;
        }

        /**
         * The only setter in these classes; it lets code mark an entry after parsing.
         */
        public void setShowAds(int showAds) {
            this.showAds = showAds;
        }
    }
}
