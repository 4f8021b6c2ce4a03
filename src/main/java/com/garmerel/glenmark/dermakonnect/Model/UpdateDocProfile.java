/*
 * Name and photo have only setters, and code and message have only getters, so the fields that go
 * out and the fields that come back never overlap.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * doctor/updateProfile: request {name, photo}; response {code, message}.
 */
public class UpdateDocProfile {
    private int code;
    private String message;
    private String name;
    private String photo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
