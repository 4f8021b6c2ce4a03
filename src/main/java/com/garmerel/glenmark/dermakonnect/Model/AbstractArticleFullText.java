/*
 * Carries one article's request and reply in a single object. The caller sets abstract_id, while
 * code, message and the nested title, description and date are only read, never set in this code.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of journal_abstract/abstract_details.
 */
public class AbstractArticleFullText {

    private int code;
    private String message;
    private Data data;
    /**
     * The only field with a setter; it names the abstract whose details are asked for.
     */
    private String abstract_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setAbstract_id(String abstract_id) {
        this.abstract_id = abstract_id;
    }

    public static class Data {

        private String abstractTitle;
        private String abstractDescription;
        private String date;

        public Data() {
        }

        public String getAbstractTitle() {
            return abstractTitle;
        }

        public String getAbstractDescription() {
            return abstractDescription;
        }

        public String getDate() {
            return date;
        }
    }
}
