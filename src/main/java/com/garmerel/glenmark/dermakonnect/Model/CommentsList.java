/*
 * Holds one comment's text, author name, author photo, country and date, all as strings, and lets
 * the object be parcelled. writeToParcel and the Parcel constructor handle the five fields in one
 * fixed order, and CREATOR ties the constructor to Android's unparceling.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a peer post.
 */
public class CommentsList implements Parcelable {

    private String commentTitle;
    private String doctorName;
    private String doctorPhoto;
    private String country_name;
    /**
     * Kept as the raw string given; nothing here parses it or checks its format.
     */
    private String date;

    public CommentsList() {
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getDate() {
        return date;
    }

    /**
     * A new field must be added at the same position here and in writeToParcel. Otherwise every
     * later field reads a shifted value.
     */
    protected CommentsList(Parcel in) {
        commentTitle = in.readString();
        doctorName = in.readString();
        doctorPhoto = in.readString();
        country_name = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentTitle);
        dest.writeString(doctorName);
        dest.writeString(doctorPhoto);
        dest.writeString(country_name);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentsList> CREATOR = new Creator<CommentsList>() {
        @Override
        public CommentsList createFromParcel(Parcel in) {
            return new CommentsList(in);
        }

        @Override
        public CommentsList[] newArray(int size) {
            return new CommentsList[size];
        }
    };
}
