/*
 * The caller sets feedback before sending, then reads code and message from the reply; feedback
 * itself has no getter.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * doctor/feedback: request {feedback}; response {code, message}.
 */
public class FeedbackModel {
    private int code;
    private String message;
    private String feedback;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
