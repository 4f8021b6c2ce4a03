/*
 * A caller sets derma_id, sends the object, then reads code, message and Data's Article list from
 * the reply. Article has only getters, so its values come in from outside and are read as given.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * derma_atlas/derma_article: request {derma_id}; response {code, message, data: {articles: [Article]}}.
 */
public class DermaListModel {
    private int code;
    private String message;
    private Data data;
    private String derma_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setDerma_id(String derma_id) {
        this.derma_id = derma_id;
    }

    public static class Data {
        private List<Article> articles;

        public Data() {
        }

        public List<Article> getArticles() {
            return articles;
        }
    }

    /**
     * status "1" means downloadable; path is the PDF's URL.
     */
    public static class Article {
        private String id;
        private String title;
        private String date;
        /**
         * A String rather than an int, so callers must compare it with "1" using equals. Any other
         * value, null included, means not downloadable under the rule above.
         */
        private String status;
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

        public String getStatus() {
            return status;
        }

        public String getPath() {
            return path;
        }
    }
}
