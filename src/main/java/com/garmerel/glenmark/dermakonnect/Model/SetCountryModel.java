/*
 * Sends the chosen country's code and name together, both write-only, and reads code and message
 * from the reply.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of doctor/updateCountry.
 */
public class SetCountryModel {

    private int code;
    private String message;
    /**
     * Set together with countryName; this class does not check that the two match.
     */
    private String countryCode;
    private String countryName;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
