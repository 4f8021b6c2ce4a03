/*
 * Reads code, message and a Data holding a single summary string; nothing here is set for the
 * request.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of case_study/summary.
 */
public class UploadDocModel {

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
         * Null when the reply carries no summary.
         */
        private String summary;

        public Data() {
        }

        public String getSummary() {
            return summary;
        }
    }
}
