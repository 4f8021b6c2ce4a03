/*
 * Shows the media of one post as tiles in a RecyclerView, and lays them out by how many items the
 * post has. One item fills the single-tile views. Two items each fill their own sized tile. More
 * than two fill only the first two positions, and the second tile can carry a tint and a "+N"
 * count. Images load their media path and videos load their thumbnail under a visible play icon,
 * all through Glide with the logo as placeholder and error image. A tap on any tile or play icon
 * opens ActivityMediaShareSlide with the whole list.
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
import com.garmerel.glenmark.dermakonnect.Model.MediaList;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class PostMediaAdapter extends RecyclerView.Adapter<PostMediaAdapter.MyViewHolder> {
    /**
     * Media of one post. It is read on every bind and handed whole to the slide screen on a tap,
     * so it must be an ArrayList for the click cast to work.
     */
    List<MediaList> gallery;
    /**
     * Cast to Activity on every bind, so the caller must pass an Activity here. It is also used to
     * start the slide screen.
     */
    Context context;

    public PostMediaAdapter(Context context, List<MediaList> gallery) {
        this.gallery = gallery;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, and each bind then makes visible only the
        // views its case needs.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_gallery_media, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null or empty list loads nothing, but the click listeners below are still attached.
        if (gallery != null && gallery.size() > 0) {
            // A single item uses img_gallery_one and video_play_one, which the multi-item branches
            // never touch.
            if (gallery.size() == 1) {

                // Only the exact type "image" loads the full media path. Any other value, null
                // included, takes the video branch and loads the thumbnail with the play icon
                // shown.
                if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                    holder.img_gallery_one.setVisibility(View.VISIBLE);

                    // The Glide request is skipped when CommonFunctions.isDestroy reports true for
                    // the activity.
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaPath())
                                .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                .into(holder.img_gallery_one);

                    }

                } else {
                    holder.video_play_one.setVisibility(View.VISIBLE);
                    holder.img_gallery_one.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaThumbnail())
                                .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                .into(holder.img_gallery_one);
                    }


                }

            } else if (gallery.size() == 2) {
                // Sets the tile height to 400 pixels, the unit of layout params, before the image
                // loads into it. Each of the two positions fills its own tile.
                holder.img_gallery.getLayoutParams().height = 400;
                if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                    holder.img_gallery.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaPath())
                                .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                .into(holder.img_gallery);

                    }

                } else {
                    holder.video_play.setVisibility(View.VISIBLE);
                    holder.img_gallery.setVisibility(View.VISIBLE);
                    if (!CommonFunctions.isDestroy((Activity) context)) {
                        Glide.with(context).load(gallery.get(position).getMediaThumbnail())
                                .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                .into(holder.img_gallery);
                    }


                }
            } else if (gallery.size() > 2) {
                holder.img_gallery.getLayoutParams().height = 400;
                // With three or more items only positions 0 and 1 get content. Later positions
                // keep the inflated views with nothing loaded.
                if (position == 0) {

                    if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                        holder.img_gallery.setVisibility(View.VISIBLE);

                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(0).getMediaPath())
                                    .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                    .into(holder.img_gallery);

                        }

                    } else {
                        holder.video_play.setVisibility(View.VISIBLE);
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(0).getMediaThumbnail())
                                    .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                    .into(holder.img_gallery);
                        }


                    }
                } else if (position == 1) {
                    if (TextUtils.equals(gallery.get(position).getMediaType(), "image")) {
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        // Only an image in the second slot gets the color filter and the count
                        // text. A video there shows just its play icon.
                        holder.img_gallery.setColorFilter(context.getResources().getColor(R.color.COLOR_YOUR_COLOR));
                        holder.txtViewCount.setVisibility(View.VISIBLE);
                        // The count is all items but the first. For example, five items show "+4".
                        holder.txtViewCount.setText("+" + ((gallery.size() - 1)));
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(1).getMediaPath())
                                    .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                    .into(holder.img_gallery);
                        }

                    } else {
                        holder.video_play.setVisibility(View.VISIBLE);
                        holder.img_gallery.setVisibility(View.VISIBLE);
                        if (!CommonFunctions.isDestroy((Activity) context)) {
                            Glide.with(context).load(gallery.get(1).getMediaThumbnail())
                                    .apply(new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.dermaconnect_logo_dis).dontAnimate().dontTransform())
                                    .into(holder.img_gallery);
                        }


                    }
                }
            }
        }

        // All four tappable views start the same slide screen with the full list under "media",
        // whichever tile was tapped. The cast is checked only when a tap happens, and it throws
        // ClassCastException if gallery is not an ArrayList.
        holder.img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });

        holder.img_gallery_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });

        holder.video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });

        holder.video_play_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityMediaShareSlide.class);
                i.putParcelableArrayListExtra("media", (ArrayList<? extends Parcelable>) gallery);
                context.startActivity(i);
            }
        });


    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // Counts every item, even though with more than two items only the first two positions get
        // content.
        return gallery.size();
    }

    /**
     * Holds the multi-item views (img_gallery, video_play, txtViewCount) and the single-item views
     * (img_gallery_one, video_play_one), all found in the same inflated layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_gallery, video_play, video_play_one, img_gallery_one;
        TextView txtViewCount;

        public MyViewHolder(View v) {
            super(v);
            img_gallery = v.findViewById(R.id.img_gallery);
            img_gallery_one = v.findViewById(R.id.img_gallery1);
            txtViewCount = v.findViewById(R.id.txtViewCount);
            video_play = v.findViewById(R.id.video_play);
            video_play_one = v.findViewById(R.id.video_play_one);

        }
    }
}
