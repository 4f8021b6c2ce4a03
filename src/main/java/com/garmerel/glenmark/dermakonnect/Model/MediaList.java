/*
 * Holds one attachment's id, type, path and thumbnail strings and is Parcelable, so lists of
 * these, such as Collection's ArrayList, can be passed between Android components. The Parcel
 * constructor and writeToParcel move the four strings in one fixed order.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file attached to a peer post.
 */
public class MediaList implements Parcelable {

    private String mediaId;
    private String mediaType;
    private String mediaPath;
    private String mediaThumbnail;

    public MediaList() {
    }

    public String getMediaId() {
        return mediaId;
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
     * Reads id, type, path and thumbnail in that order. It must stay identical to writeToParcel,
     * or values land in the wrong fields.
     */
    protected MediaList(Parcel in) {
        mediaId = in.readString();
        mediaType = in.readString();
        mediaPath = in.readString();
        mediaThumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(mediaType);
        dest.writeString(mediaPath);
        dest.writeString(mediaThumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaList> CREATOR = new Creator<MediaList>() {
        @Override
        public MediaList createFromParcel(Parcel in) {
            return new MediaList(in);
        }

        @Override
        public MediaList[] newArray(int size) {
            return new MediaList[size];
        }
    };
}
