/*
 * Sends a therapy_id and reads the articles under it as Article entries inside data, each with an
 * id, title and date.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of therapy_update/articles.
 */
public class TherapySpecificCategoryModel {

    private int code;
    private String message;
    private Data data;
    private String therapy_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setTherapy_id(String therapy_id) {
        this.therapy_id = therapy_id;
    }

    public static class Data {

        /**
         * Stays null unless the reply fills it, so an empty reply list and a missing one are
         * different cases here.
         */
        private List<Article> articles;

        public Data() {
        }

        public List<Article> getArticles() {
            return articles;
        }
    }

    /**
     * Unlike Therapy, it has setters as well as getters, so entries can be built or changed in the
     * app.
     */
    public static class Article {

        private String id;
        private String title;
        private String date;

        public Article() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
