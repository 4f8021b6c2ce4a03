/*
 * Sends a status string for the terms acceptance and reads code and message; status has no getter,
 * so it only goes out.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of doctor/acceptTermsConditions.
 */
public class TnCModel {

    private int code;
    private String message;
    private String status;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
