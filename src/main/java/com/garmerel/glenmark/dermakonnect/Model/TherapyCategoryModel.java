/*
 * Sends module_id and reads a Data holding Therapy entries, each with an id, title and date that
 * have getters only, so an entry can be read but not edited in place.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of therapy_update/therapys.
 */
public class TherapyCategoryModel {

    private int code;
    private String message;
    private Data data;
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
         * Stays null unless the reply fills it, and data starts null too, so check both before
         * iterating.
         */
        private List<Therapy> therapys;

        public Data() {
        }

        public List<Therapy> getTherapys() {
            return therapys;
        }
    }

    public static class Therapy {

        private String id;
        private String title;
        private String date;

        public Therapy() {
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
    }
}
