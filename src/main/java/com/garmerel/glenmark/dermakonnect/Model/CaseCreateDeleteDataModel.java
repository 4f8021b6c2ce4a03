/*
 * Holds only the reply's status code and message; neither field has a setter in this code.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of case_study/createCase.
 */
public class CaseCreateDeleteDataModel {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
