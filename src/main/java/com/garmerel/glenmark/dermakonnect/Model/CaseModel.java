/*
 * Holds one case's fields and carries them between components as a Parcelable. writeToParcel
 * writes nine scalar fields and then the two lists, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Only isLiked, likesCount and likesList have setters;
 * the other fields are only read.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One case study in the case lists and in case details.
 */
public class CaseModel implements Parcelable {

    private String caseId;
    private String doctorName;
    private String doctorPhoto;
    private String country;
    private String date;
    private String description;
    private int isLiked;
    private int likesCount;
    private int viewsCount;
    private List<CaseStudyLikeListModel> likesList;
    /**
     * Declared as ArrayList because createTypedArrayList returns one, which the Parcel constructor
     * assigns directly.
     */
    private ArrayList<CaseStudyMediaListModel> mediaList;

    public CaseModel() {
    }

    public String getCaseId() {
        return caseId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public List<CaseStudyLikeListModel> getLikesList() {
        return likesList;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setLikesList(List<CaseStudyLikeListModel> likesList) {
        this.likesList = likesList;
    }

    public ArrayList<CaseStudyMediaListModel> getMediaList() {
        return mediaList;
    }

    /**
     * Reads must mirror writeToParcel field for field; adding, removing or reordering a field on
     * one side without the other shifts every later value.
     */
    protected CaseModel(Parcel in) {
        caseId = in.readString();
        doctorName = in.readString();
        doctorPhoto = in.readString();
        country = in.readString();
        date = in.readString();
        description = in.readString();
        isLiked = in.readInt();
        likesCount = in.readInt();
        viewsCount = in.readInt();
        // createTypedArrayList returns null when a null list was written, so both lists may be
        // null after unparceling.
        likesList = in.createTypedArrayList(CaseStudyLikeListModel.CREATOR);
        mediaList = in.createTypedArrayList(CaseStudyMediaListModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caseId);
        dest.writeString(doctorName);
        dest.writeString(doctorPhoto);
        dest.writeString(country);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeInt(isLiked);
        dest.writeInt(likesCount);
        dest.writeInt(viewsCount);
        dest.writeTypedList(likesList);
        dest.writeTypedList(mediaList);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are held in the parcelled data.
        return 0;
    }

    public static final Creator<CaseModel> CREATOR = new Creator<CaseModel>() {
        @Override
        public CaseModel createFromParcel(Parcel in) {
            return new CaseModel(in);
        }

        @Override
        public CaseModel[] newArray(int size) {
            // Used by Parcel for typed arrays; the entries start as null.
            return new CaseModel[size];
        }
    };
}
