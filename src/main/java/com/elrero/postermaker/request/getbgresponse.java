/*
 * RequestAPI.getAllBgResponse decodes the reply into these classes through Gson, which fills each
 * private field from the JSON key of the same name, so renaming a field breaks its mapping; a key
 * missing from the reply leaves its field null.
 */
package com.elrero.postermaker.request;

import java.util.List;

/**
 * The background catalogue: categories, each with its images.
 */
public class getbgresponse {
    private List<AllList> allList;

    public List<AllList> getAllList() {
        return allList;
    }

    public class AllList {
        private String categoryName;
        private List<CategoryImagesList> categoryImagesList;

        public String getCategoryName() {
            return categoryName;
        }

        public List<CategoryImagesList> getCategoryImagesList() {
            return categoryImagesList;
        }
    }

    public class CategoryImagesList {
        private String categoryImages;

        public String getCategoryImages() {
            return categoryImages;
        }
    }
}
