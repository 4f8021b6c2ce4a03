/*
 * One request shape for two calls: the email goes with abstractId or article_id, and the reply
 * gives code and message.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of journal_abstract/request_abstract and therapy_update/request_article.
 */
public class RequestFullDataModel {

    private int code;
    private String message;
    private String email;
    /**
     * Fields left unset stay null, so a caller sets only the id that fits its call.
     */
    private String abstractId;
    private String article_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAbstractId(String abstractId) {
        this.abstractId = abstractId;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
}
