/*
 * Describes one counted action for the server: the module, parent and child ids and the action,
 * all strings and all write-only. The reply gives only code and message, and
 * CommonFunctions.sendCountAPICallProcess sends this object and ignores that reply.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of module/requestCount.
 */
public class RequestCountModel {

    private int code;
    private String message;
    private String module_id;
    private String parent_id;
    private String child_id;
    private String action;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
