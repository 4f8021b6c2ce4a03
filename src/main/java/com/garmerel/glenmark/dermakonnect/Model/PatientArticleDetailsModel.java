/*
 * The caller sets articleId, sends the object, then reads code, message and Data, which holds one
 * article's title, description, date, type and path strings. articleId has no getter, so it is
 * outgoing only.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of patient_education/article_details.
 */
public class PatientArticleDetailsModel {

    private int code;
    private String message;
    private Data data;
    private String articleId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public static class Data {

        private String title;
        private String description;
        private String date;
        /**
         * type and path are plain strings; nothing here checks that path points to a file of that
         * type.
         */
        private String type;
        private String path;

        public Data() {
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public String getPath() {
            return path;
        }
    }
}
