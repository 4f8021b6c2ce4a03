/*
 * Holds only the status code and message from the create-post reply; code stays 0 if never set.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of peer_konnect/createPost.
 */
public class CreatePostModel {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
