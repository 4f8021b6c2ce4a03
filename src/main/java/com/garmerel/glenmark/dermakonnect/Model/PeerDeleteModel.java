/*
 * Sends the post_id of the post to remove and reads code and message back.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of peer_konnect/deletePost.
 */
public class PeerDeleteModel {

    private int code;
    private String message;
    private Data data;
    private String post_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    /**
     * Declares no fields, so the reply's data holds nothing the app can read.
     */
    public static class Data {

        public Data() {
        }
    }
}
