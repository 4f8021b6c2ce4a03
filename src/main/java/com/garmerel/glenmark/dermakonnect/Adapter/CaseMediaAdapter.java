/*
 * Shows a case study's media as grid cells, with a layout chosen by how many items the list holds.
 * A single item fills the large "_one" image view. With two items, each cell's image is 400 pixels
 * high. With more than two, only positions 0 and 1 get content, and the second, if it is an image,
 * is tinted and labelled with a "+N" count. Items of type "image" load their media path through
 * Glide and other types load their thumbnail behind a play icon. Every image and play view opens
 * ActivityMediaShareSlide with the whole list and no position.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityMediaShareSlide;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyMediaListModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class CaseMediaAdapter extends RecyclerView.Adapter<CaseMediaAdapter.MyViewHolder> {

    /**
     * Shared with the caller and read by both binding and the click handlers. The handlers cast it
     * to ArrayList, so the caller should pass an ArrayList.
     */
    List<CaseStudyMediaListModel> gallery;
    /**
     * Cast to Activity for every CommonFunctions.isDestroy check and used to start activities, so
     * it must be an Activity.
     */
    Context context;
    public CaseMediaAdapter(Context context, List<CaseStudyMediaListModel> gallery) {
        this.gallery = gallery;
        this.context = context;
    }

    /**
     * Holds two image and play-icon pairs: the "_one" pair is used when the list has exactly one
     * item, the other pair in every other case.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_gallery, img_gallery_one,video_play,video_play_one;
        TextView txtViewCount;

        public MyViewHolder(View view) {
            super(view);
            img_gallery = view.findViewById(R.id.img_gallery);
            img_gallery_one = view.findViewById(R.id.img_gallery1);
            txtViewCount = view.findViewById(R.id.txtViewCount);
            video_play = view.findViewById(R.id.video_play);
            video_play_one = view.findViewById(R.id.video_play_one);
        }
    }


    @Override
    public CaseMediaAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent so layout params match it, but not attached, because
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_gallery_media, parent, false);

        return new CaseMediaAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CaseMediaAdapter.MyViewHolder holder, final int position) {
        // The list size picks the branch. For example, a list of 5 skips the one- and two-item
        // cases and takes the last branch, where only positions 0 and 1 are filled.
        if (gallery!= null && gallery.size()>0) {
            // TextUtils.equals compares the type with "image" exactly, case included, and
            // tolerates null. Any other value, null included, is treated as a video: the play icon
            // is shown and the thumbnail is loaded.
            if (gallery.size() == 1) {
                if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                    holder.img_gallery_one.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery_one);
                    }
                } else {
                    holder.video_play_one.setVisibility(View.VISIBLE);
                    holder.img_gallery_one.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaThumbnail()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery_one);
                    }
                }
            }
            else if (gallery.size() == 2) {
                // Sets the height in pixels directly on the existing layout params object of the
                // multi-item image view.
                holder.img_gallery.getLayoutParams().height = 400;
                if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                    holder.img_gallery.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery);
                    }
                } else {
                    holder.video_play.setVisibility(View.VISIBLE);
                    holder.img_gallery.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaThumbnail()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery);
                    }
                }
            } else if (gallery.size() > 2) {
                holder.img_gallery.getLayoutParams().height = 400;
                // Positions from 2 upward match neither case below, so their cells get no image
                // set by this method.
                if (position == 0) {
                    if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(0).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery);
                        }
                    } else {
                        holder.video_play.setVisibility(View.VISIBLE);
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(0).getMediaThumbnail()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery);
                        }
                    }
                } else if (position == 1) {
                    if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        // Tints the second image with a color filter, and the "+N" label below is
                        // shown over it. A video in this slot gets neither the tint nor the count.
                        holder.img_gallery.setColorFilter(context.getResources().getColor(R.color.COLOR_YOUR_COLOR));
                        holder.txtViewCount.setVisibility(View.VISIBLE);
                        // Counts every item except the first. For example, 5 items show "+4".
                        holder.txtViewCount.setText("+" + (gallery.size() - 1));
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(1).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery);
                        }
                    } else {
                        holder.video_play.setVisibility(View.VISIBLE);
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(1).getMediaThumbnail()).apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform()).into(holder.img_gallery);
                        }
                    }
                }
            }
        }

        // All four click handlers build the same intent, which passes the whole list under "media"
        // as a parcelable list. CaseStudyMediaListModel therefore has to be Parcelable.
        holder.img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });
        holder.img_gallery_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });

        holder.video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });
        holder.video_play_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per media item. For more than two items, the cells past position 1 still count
        // toward this total.
        return gallery.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as a stable id, which is valid only while items keep their positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type. RecyclerView pools holders by view type, so a
        // holder bound for one position is never reused for another, and visibility set here never
        // carries over between positions.
        return position;
    }
}
