/*
 * Sends the user's module order as a list of Integers and reads back code and message; moduleOrder
 * has no getter, so it only goes out.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of module/pref.
 */
public class PreferenceModel {

    private int code;
    private String message;
    private List<Integer> moduleOrder;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setModuleOrder(List<Integer> moduleOrder) {
        this.moduleOrder = moduleOrder;
    }
}
