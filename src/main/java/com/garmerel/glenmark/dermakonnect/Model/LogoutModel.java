/*
 * Reads only the logout reply's status code and message; if never set, they stay at their defaults
 * of 0 and null.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of doctor/logout.
 */
public class LogoutModel {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
