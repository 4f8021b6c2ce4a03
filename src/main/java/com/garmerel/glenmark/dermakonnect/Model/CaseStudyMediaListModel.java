/*
 * Holds one media item's type, path and thumbnail strings and makes it Parcelable, so a list of
 * these can go into an Intent or Bundle. CREATOR rebuilds an instance through the protected Parcel
 * constructor.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file attached to a case study.
 */
public class CaseStudyMediaListModel implements Parcelable {

    private String mediaType;
    private String mediaPath;
    private String mediaThumbnail;

    public CaseStudyMediaListModel() {
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    /**
     * The order must mirror writeToParcel: type, then path, then thumbnail. A null field comes
     * back as null, because Parcel string reads and writes accept null.
     */
    protected CaseStudyMediaListModel(Parcel in) {
        mediaType = in.readString();
        mediaPath = in.readString();
        mediaThumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaType);
        dest.writeString(mediaPath);
        dest.writeString(mediaThumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR, so renaming it breaks unparceling.
     */
    public static final Creator<CaseStudyMediaListModel> CREATOR = new Creator<CaseStudyMediaListModel>() {
        @Override
        public CaseStudyMediaListModel createFromParcel(Parcel in) {
            return new CaseStudyMediaListModel(in);
        }

        @Override
        public CaseStudyMediaListModel[] newArray(int size) {
            return new CaseStudyMediaListModel[size];
        }
    };
}
