/*
 * Holds the reply of the product list call: code, message and a Data wrapping Product entries,
 * each with an id, title, image, path and date as strings. No request field is declared here.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Response of product_index/lists.
 */
public class ProductIndexModel {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Stays null unless the reply fills it, and data may itself be null, so check both before
         * iterating.
         */
        private List<Product> products;

        public Data() {
        }

        public List<Product> getProducts() {
            return products;
        }
    }

    public static class Product {

        private String id;
        private String title;
        private String image;
        private String path;
        /**
         * Has a setter but no getter, so the app can write a product's date but never read it from
         * this class.
         */
        private String date;

        public Product() {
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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
