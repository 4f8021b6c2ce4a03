/*
 * Sends module_id, which is write-only, and gets back inside data a list of Library entries, each
 * an id, title and date as strings.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of slide_library/library.
 */
public class SlideLibraryModel {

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
         * Stays null unless the reply fills it, so check it and data before iterating.
         */
        private List<Library> librarys;

        public Data() {
        }

        public List<Library> getLibrarys() {
            return librarys;
        }
    }

    /**
     * Has a no-argument constructor and setters, so entries can also be built by hand, not only
     * from a reply.
     */
    public static class Library {

        private String id;
        private String title;
        private String date;

        public Library() {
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
