/*
 * One object carries both the outgoing credentials and device details and the incoming reply. A
 * caller fills email, password and the device fields through setters, sends the object, then reads
 * code, message and Data from the reply; the outgoing fields have no getters. Data holds the
 * session token, profile name and photo, an admin flag, a terms status, the country and an
 * android_version number.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Request and response of doctor/login and doctor/forgot_password.
 */
public class LoginModel {

    private int code;
    private String message;
    private Data data;
    private String email;
    private String password;
    private String ip_address;
    private String device_id;
    private String device_type;
    private String os;
    private String device_name;
    private String app_version;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public static class Data {

        /**
         * Null until filled, so anything that stores or sends it should check for null first.
         */
        private String token;
        private String name;
        private String photo;
        /**
         * An int flag that reads 0 when never set, so a missing value looks the same as 0.
         */
        private int isAdmin;
        private String termStatus;
        private String countryCode;
        private String countryName;
        /**
         * An int that reads 0 when never set, like the field of the same name in
         * DashboardContentDataModel.Data.
         */
        private int android_version;

        public Data() {
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public String getTermStatus() {
            return termStatus;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public int getAndroid_version() {
            return android_version;
        }
    }
}
