/*
 * One object serves both directions: the caller sets module_id before sending, then reads code,
 * message and the DermaList entries from the reply instance. DermaList has setters as well as
 * getters, so entries can be changed on the client after they arrive.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * derma_atlas/derma_list: request {module_id}; response {code, message, data: {dermaList: [DermaList]}}.
 */
public class DermaAtlasModel {
    private int code;
    private String message;
    private Data data;
    /**
     * Only written from outside; with no getter, it matters only as outgoing data.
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
        private List<DermaList> dermaList;

        public Data() {
        }

        /**
         * Null when unset; check before iterating.
         */
        public List<DermaList> getDermaList() {
            return dermaList;
        }
    }

    public static class DermaList {
        private String id;
        private String title;
        private String date;

        public DermaList() {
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
