/*
 * Reads the notification log reply: a code, a message and Data holding a list of Notification
 * entries. Each Notification bundles display text (title, body, date, image, link), target ids
 * (moduleId, categoryId) and file details (fileType, separate pdf, ppt and video file strings, and
 * downloadStatus), all strings with getters only. Which of these a given entry fills depends on
 * the data, and unset ones are null.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Response of module/notifyLog.
 */
public class NotificationModel {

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

        private List<Notification> notification;

        public Data() {
        }

        public List<Notification> getNotification() {
            return notification;
        }
    }

    public static class Notification {

        private String id;
        private String type;
        private String title;
        private String body;
        private String date;
        private String image;
        private String link;
        private String moduleId;
        private String categoryId;
        /**
         * Stored apart from the three file fields; nothing here ties it to which of them is
         * non-null.
         */
        private String fileType;
        private String pdfFile;
        private String pptFile;
        private String videoFile;
        /**
         * A String, so any status check must compare text; null means it was never set.
         */
        private String downloadStatus;

        public Notification() {
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getDate() {
            return date;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getFileType() {
            return fileType;
        }

        public String getPdfFile() {
            return pdfFile;
        }

        public String getPptFile() {
            return pptFile;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public String getDownloadStatus() {
            return downloadStatus;
        }
    }
}
