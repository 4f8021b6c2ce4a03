/*
 * The caller sets category_id, sends the object, then reads code, message and the Article list
 * from Data. Article has only getters, so entries are read as delivered.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * patient_education/articles: request {category_id}; response {code, message, data: {articles: [Article]}}.
 */
public class PatientArticlesModel {
    private int code;
    private String message;
    private Data data;
    /**
     * No getter exists, so the value matters only as outgoing data.
     */
    private String category_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public static class Data {
        private List<Article> articles;

        public Data() {
        }

        /**
         * Null when unset; check before iterating.
         */
        public List<Article> getArticles() {
            return articles;
        }
    }

    /**
     * type is "video", "image" or another kind; path is the media URL.
     */
    public static class Article {
        private String id;
        private String title;
        private String date;
        /**
         * Compared as text. Any value other than "video" or "image", null included, falls into the
         * other-kind case named above.
         */
        private String type;
        private String path;

        public Article() {
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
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
