/*
 * Holds one peer post, with its author, text, counts and its comment, like and media lists, and
 * moves between screens as a Parcelable. The Parcel constructor and writeToParcel are a pair that
 * must read and write the same fields in the same order. CREATOR is the entry point Android calls
 * to rebuild a Post from a Parcel, and it hands the Parcel to that constructor. The three lists
 * are written as typed lists, so their element types must themselves be Parcelable with a CREATOR.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One peer post in the peer lists, post details and the dashboard.
 */
public class Post implements Parcelable {

    private String postId;
    private String doctorName;
    private String doctorPhoto;
    private String country;
    private String date;
    private String description;
    /**
     * Kept as a String while likesCount is an int, so the two counts use different Parcel calls.
     */
    private String commentsCount;
    private int isLiked;
    private int likesCount;
    private List<CommentsList> commentsList;
    private List<LikesList> likesList;
    private ArrayList<MediaList> mediaList;

    public Post() {
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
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

    /**
     * Has no setter, so inside this class only the Parcel constructor assigns this list.
     */
    public List<CommentsList> getCommentsList() {
        return commentsList;
    }

    public List<LikesList> getLikesList() {
        return likesList;
    }

    public void setLikesList(List<LikesList> likesList) {
        this.likesList = likesList;
    }

    public ArrayList<MediaList> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<MediaList> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: seven strings, two ints, then
     * the comment, like and media lists. Swapping any two reads shifts every later value.
     */
    protected Post(Parcel in) {
        postId = in.readString();
        doctorName = in.readString();
        doctorPhoto = in.readString();
        country = in.readString();
        date = in.readString();
        description = in.readString();
        commentsCount = in.readString();
        isLiked = in.readInt();
        likesCount = in.readInt();
        // Gives back null where writeTypedList was handed null, so a post with no comment list
        // still has none after a round trip instead of an empty one.
        commentsList = in.createTypedArrayList(CommentsList.CREATOR);
        likesList = in.createTypedArrayList(LikesList.CREATOR);
        mediaList = in.createTypedArrayList(MediaList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeString(doctorName);
        dest.writeString(doctorPhoto);
        dest.writeString(country);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(commentsCount);
        dest.writeInt(isLiked);
        dest.writeInt(likesCount);
        dest.writeTypedList(commentsList);
        dest.writeTypedList(likesList);
        dest.writeTypedList(mediaList);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
