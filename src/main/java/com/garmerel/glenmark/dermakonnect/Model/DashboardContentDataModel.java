/*
 * Reads the dashboard reply in three levels. Data holds a list of Dashboard sections plus an
 * android_version number, each Dashboard holds a list of Collection items, and each Collection may
 * carry its own MediaList attachments. Collection has many optional fields (dates, link, location,
 * times, country, description, counts, media), so any one item may leave many of them null. No
 * setters exist, so callers walk data, then dashboard, then collection, checking for null at each
 * step.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of module/dashboard.
 */
public class DashboardContentDataModel {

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

        private List<Dashboard> dashboard;
        /**
         * An int, so it defaults to 0 when never set, unlike the string fields, which default to
         * null.
         */
        private int android_version;

        public Data() {
        }

        public List<Dashboard> getDashboard() {
            return dashboard;
        }

        public int getAndroid_version() {
            return android_version;
        }
    }

    public static class Dashboard {

        private String id;
        private String title;
        private String date;
        private List<Collection> collection;

        public Dashboard() {
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public List<Collection> getCollection() {
            return collection;
        }
    }

    public static class Collection {

        private String id;
        private String title;
        private String image;
        private String date;
        private String path;
        private String link;
        private String loc;
        private String timeFrom;
        private String timeTo;
        private String country;
        private String desc;
        /**
         * commentsCount is a String while likesCount is an int. A missing comment count therefore
         * reads as null and a missing like count as 0, and code doing arithmetic must parse the
         * comment count first.
         */
        private String commentsCount;
        private int likesCount;
        /**
         * Declared as ArrayList rather than List, so callers get the concrete type directly.
         */
        private ArrayList<MediaList> mediaList;

        public Collection() {
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getPath() {
            return path;
        }

        public String getLink() {
            return link;
        }

        public String getLoc() {
            return loc;
        }

        public String getTimeFrom() {
            return timeFrom;
        }

        public String getTimeTo() {
            return timeTo;
        }

        public String getCountry() {
            return country;
        }

        public String getDesc() {
            return desc;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public ArrayList<MediaList> getMediaList() {
            return mediaList;
        }
    }
}
