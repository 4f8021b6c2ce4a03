/*
 * Sends a comment for one post through post_id and comment, and receives code, message and a Data
 * holding the post's comments as CommentsList items, the same element type that Post keeps.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of peer_konnect/commentPost.
 */
public class PeerCaseCommentModel {

    private int code;
    private String message;
    private Data data;
    private String post_id;
    private String comment;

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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public static class Data {

        /**
         * Stays null unless the reply fills it, so check it before iterating.
         */
        private List<CommentsList> commentsList;

        public Data() {
        }

        public List<CommentsList> getCommentsList() {
            return commentsList;
        }
    }
}
