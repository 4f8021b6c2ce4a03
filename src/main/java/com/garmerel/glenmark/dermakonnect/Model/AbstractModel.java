/*
 * Holds both sides of the abstracts call. journal_id is set by the caller, and the reply's code,
 * message and list of Abstract items are only read here. Data wraps the list, and Abstract holds
 * each item's id, title, description and date.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of journal_abstract/abstracts.
 */
public class AbstractModel {

    private int code;
    private String message;
    private Data data;
    private String journal_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setJournal_id(String journal_id) {
        this.journal_id = journal_id;
    }

    public static class Data {

        private List<Abstract> abstracts;

        public Data() {
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by a caller show up in this
         * object.
         */
        public List<Abstract> getAbstracts() {
            return abstracts;
        }
    }

    public static class Abstract {

        private String id;
        private String title;
        private String description;
        private String date;

        public Abstract() {
        }

        public String getId() {
            return id;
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
    }
}
