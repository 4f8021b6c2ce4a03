/*
 * Sends one article_id and reads back a single article in data rather than a list: its title, the
 * title of its therapy, a description, an image and a date, all strings with getters only.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of therapy_update/article_details.
 */
public class TherapyDetailModel {

    private int code;
    private String message;
    private Data data;
    private String article_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Null unless the reply fills it, so check code or test for null before calling these getters.
     */
    public static class Data {

        private String title;
        private String therapyTitle;
        private String description;
        private String image;
        private String date;

        public Data() {
        }

        public String getTitle() {
            return title;
        }

        public String getTherapyTitle() {
            return therapyTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }
    }
}
