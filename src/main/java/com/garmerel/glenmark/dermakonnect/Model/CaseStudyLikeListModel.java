/*
 * Holds one liker's name, photo and country as strings so the object can pass between Android
 * components as a Parcel. writeToParcel writes the three strings, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A doctor who liked a case study.
 */
public class CaseStudyLikeListModel implements Parcelable {

    private String doctorName;
    private String doctorPhoto;
    private String countryName;

    public CaseStudyLikeListModel() {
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

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping either side would
     * put the photo value into the name, and so on, with no error raised.
     */
    protected CaseStudyLikeListModel(Parcel in) {
        doctorName = in.readString();
        doctorPhoto = in.readString();
        countryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorName);
        dest.writeString(doctorPhoto);
        dest.writeString(countryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaseStudyLikeListModel> CREATOR = new Creator<CaseStudyLikeListModel>() {
        @Override
        public CaseStudyLikeListModel createFromParcel(Parcel in) {
            return new CaseStudyLikeListModel(in);
        }

        @Override
        public CaseStudyLikeListModel[] newArray(int size) {
            return new CaseStudyLikeListModel[size];
        }
    };
}
