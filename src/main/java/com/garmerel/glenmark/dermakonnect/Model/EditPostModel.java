/*
 * Reads the update-post reply's code and message. Data has no fields, so all a caller can learn
 * from it is whether it is null.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of peer_konnect/updatePost.
 */
public class EditPostModel {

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

        public Data() {
        }
    }
}
