/*
 * Name, email and password have only setters, so they are written for sign-up and never read back;
 * code and message have only getters and come from the reply.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * doctor/register (no Token): request {name, email, password}; response {code, message}.
 */
public class RegisterModel {
    private int code;
    private String message;
    private String name;
    private String email;
    private String password;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
