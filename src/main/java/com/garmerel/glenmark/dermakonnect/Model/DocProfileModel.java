/*
 * Reads a doctor's details reply: a status code, a message and Data holding only the name and
 * photo strings. There are no request fields or setters, so callers can only read the object.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of doctor/doctorDetails.
 */
public class DocProfileModel {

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

        private String name;
        private String photo;

        public Data() {
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
