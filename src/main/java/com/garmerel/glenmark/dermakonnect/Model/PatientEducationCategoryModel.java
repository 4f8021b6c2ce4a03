/*
 * Carries both sides of one call: the caller sets module_id for the request, and the reply fills
 * code, message and data, whose Data wraps a list of Category entries. Each Category holds an id,
 * a title and a date as strings, and has setters as well as getters.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of patient_education/category.
 */
public class PatientEducationCategoryModel {

    private int code;
    private String message;
    private Data data;
    /**
     * Has only a setter, so in this class it is written for the request and never read back.
     */
    private String module_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public static class Data {

        /**
         * Stays null unless the reply fills it, and data itself starts null too, so check both
         * before iterating.
         */
        private List<Category> categorys;

        public Data() {
        }

        public List<Category> getCategorys() {
            return categorys;
        }
    }

    public static class Category {

        private String id;
        private String title;
        private String date;

        public Category() {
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
