/*
 * Holds one liker's name, photo and country strings and is Parcelable. writeToParcel writes the
 * three strings, the Parcel constructor reads them back in the same order, and CREATOR exposes
 * that constructor to Android.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A doctor who liked a peer post.
 */
public class LikesList implements Parcelable {

    private String doctorName;
    private String doctorPhoto;
    /**
     * Named with an underscore, unlike countryName in CaseStudyLikeListModel, so its getter is
     * getCountry_name.
     */
    private String country_name;

    public LikesList() {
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

    /**
     * The field order here must match writeToParcel exactly. A mismatch silently swaps values
     * instead of failing.
     */
    protected LikesList(Parcel in) {
        doctorName = in.readString();
        doctorPhoto = in.readString();
        country_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorName);
        dest.writeString(doctorPhoto);
        dest.writeString(country_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LikesList> CREATOR = new Creator<LikesList>() {
        @Override
        public LikesList createFromParcel(Parcel in) {
            return new LikesList(in);
        }

        @Override
        public LikesList[] newArray(int size) {
            return new LikesList[size];
        }
    };
}
