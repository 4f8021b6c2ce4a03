/*
 * Sends library_id and reads code, message and a Data of Slide entries. Slide is read-only here:
 * it has getters for id, title, date, path, pdfPath and status but no setters, so only a reply can
 * fill it.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of slide_library/slides.
 */
public class SlideListModel {

    private int code;
    private String message;
    private Data data;
    private String library_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }

    public static class Data {

        private List<Slide> slides;

        public Data() {
        }

        public List<Slide> getSlides() {
            return slides;
        }
    }

    public static class Slide {

        private String id;
        private String title;
        private String date;
        private String path;
        /**
         * Held beside path; the class keeps both as plain strings and does not choose between
         * them.
         */
        private String pdfPath;
        /**
         * A string, not a number or flag, so any check on it compares text.
         */
        private String status;

        public Slide() {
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

        public String getPath() {
            return path;
        }

        public String getPdfPath() {
            return pdfPath;
        }

        public String getStatus() {
            return status;
        }
    }
}
