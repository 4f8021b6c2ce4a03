/*
 * Sends the entered password, which has no getter, and reads code and message from the reply.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of doctor/verifyPassword.
 */
public class VerifyPassword {

    private int code;
    private String message;
    private String password;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
