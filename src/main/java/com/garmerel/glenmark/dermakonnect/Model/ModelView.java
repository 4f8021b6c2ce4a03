/*
 * The caller sets case_id, sends the object, then reads code, message and Data's list of Views,
 * each holding a doctor's name, photo and country.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of case_study/viewCaseList.
 */
public class ModelView {

    private int code;
    private String message;
    private Data data;
    /**
     * Snake-cased, unlike caseId in CaseStudyLikeDataModel, and it has only a setter.
     */
    private String case_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public static class Data {

        private List<Views> views;

        public Data() {
        }

        /**
         * Null when unset; check before iterating.
         */
        public List<Views> getViews() {
            return views;
        }
    }

    public static class Views {

        private String doctorName;
        private String doctorPhoto;
        private String countryName;

        public Views() {
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorPhoto() {
            return doctorPhoto;
        }

        public String getCountryName() {
            return countryName;
        }
    }
}
