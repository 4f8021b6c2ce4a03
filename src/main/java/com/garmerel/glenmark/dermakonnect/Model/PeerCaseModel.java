/*
 * One shape serves several post calls: the request sets offset or post_id, both write-only, and
 * the reply's Data carries Post items.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of peer_konnect/listPosts, drPostList and postDetails.
 */
public class PeerCaseModel {

    private int code;
    private String message;
    private Data data;
    private String offset;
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

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public static class Data {

        /**
         * Holds Post objects, which are Parcelable, so an item can be put into an Intent as it is.
         */
        private List<Post> posts;

        public Data() {
        }

        public List<Post> getPosts() {
            return posts;
        }
    }
}
