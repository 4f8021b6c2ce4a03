/*
 * The caller sets module_id, sends the object, then reads code, message and Data's Journal list
 * from the reply instance. Journal has a setter for every field, so entries can be built or
 * altered on the client as well as read.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * journal_abstract/journals: request {module_id}; response {code, message, data: {journals: [Journal]}}.
 */
public class JournalAbstractModel {
    private int code;
    private String message;
    private Data data;
    /**
     * Has no getter, so it leaves the app only as outgoing data and no member here reads it.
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
        private List<Journal> journals;

        public Data() {
        }

        /**
         * Null when unset; check before iterating.
         */
        public List<Journal> getJournals() {
            return journals;
        }
    }

    public static class Journal {
        private String id;
        /**
         * A raw string; nothing here checks that it is a valid address.
         */
        private String image;
        private String date;
        private String title;

        public Journal() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
