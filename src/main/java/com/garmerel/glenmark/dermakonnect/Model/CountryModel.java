/*
 * Reads the country list reply: a status code, a message and Data holding CountryList entries,
 * each a code and display-name pair. No field has a setter, so callers can only read the object.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Response of module/getCountry.
 */
public class CountryModel {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<CountryList> countryList;

        public Data() {
        }

        /**
         * Null if never filled; check before iterating.
         */
        public List<CountryList> getCountryList() {
            return countryList;
        }
    }

    public static class CountryList {

        private String countryCode;
        private String countryName;

        public CountryList() {
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }
    }
}
