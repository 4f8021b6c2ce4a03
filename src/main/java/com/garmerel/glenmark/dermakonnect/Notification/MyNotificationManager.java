package com.garmerel.glenmark.dermakonnect.Notification;

/**
 * Holds the id of the app's notification channel.
 */
public class MyNotificationManager {
    public static final String CHANNEL_ID = "dermakonnect_channel";
}
