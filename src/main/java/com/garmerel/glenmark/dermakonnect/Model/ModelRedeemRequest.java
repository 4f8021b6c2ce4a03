/*
 * The caller sets redeem_id, points and status and sends the object. Only code and message are
 * read back, because the three request fields have no getters.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of case_study/notifyRedeemRequest.
 */
public class ModelRedeemRequest {

    private int code;
    private String message;
    private String redeem_id;
    private String points;
    private int status;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setRedeem_id(String redeem_id) {
        this.redeem_id = redeem_id;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
