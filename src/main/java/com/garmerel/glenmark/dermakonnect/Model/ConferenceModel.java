/*
 * Sends a month and year to ask for conferences, and reads back a status code, a message and Data,
 * whose list holds Conference entries. The request fields and the response fields share one
 * object: a caller sets month and year, sends the object, then reads getCode, getMessage and
 * getData from the returned instance. Conference has both getters and setters, so entries can also
 * be built or edited on the client.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of conference/lists.
 */
public class ConferenceModel {

    private int code;
    private String message;
    private Data data;
    /**
     * Kept as a string, so any format the server accepts passes through unchanged; nothing here
     * checks that it is a valid month.
     */
    private String month;
    private String year;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public static class Data {

        private List<Conference> conferences;

        public Data() {
        }

        /**
         * Null until filled, so to a caller a missing list looks different from an empty one.
         */
        public List<Conference> getConferences() {
            return conferences;
        }
    }

    public static class Conference {

        private String id;
        private String name;
        private String image;
        private String date;
        private String link;
        private String location;
        /**
         * timeFrom and timeTo are plain strings, and nothing checks that one comes before the
         * other.
         */
        private String timeFrom;
        private String timeTo;

        public Conference() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getTimeFrom() {
            return timeFrom;
        }

        public void setTimeFrom(String timeFrom) {
            this.timeFrom = timeFrom;
        }

        public String getTimeTo() {
            return timeTo;
        }

        public void setTimeTo(String timeTo) {
            this.timeTo = timeTo;
        }
    }
}
