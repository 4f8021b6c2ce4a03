/*
 * Displays picked album media in a RecyclerView, using an image layout for images and a video
 * layout with a duration label for every other media type. The items arrive through the
 * notifyDataSetChanged(List) overload, and nothing shows until it is called because the count
 * stays zero. The type chosen in getItemViewType decides both the holder created and the cast used
 * when binding. Both holders draw thumbnails through the loader configured on Album and report
 * taps, with the adapter position, to the one listener given to the constructor.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.R;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.util.AlbumUtils;

import java.util.List;

public class ImageVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Null until the list-taking notifyDataSetChanged is called; the list is held by reference.
     */
    private List<AlbumFile> mAlbumFiles;

    private OnItemClickListener mItemClickListener;

    public ImageVideoAdapter(Context context, OnItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Replaces the list and then calls the base notify, so every row is redrawn; passing null
     * empties the view because getItemCount then returns 0.
     */
    public void notifyDataSetChanged(List<AlbumFile> albumFileList) {
        this.mAlbumFiles = albumFileList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every media type other than an image is given the video layout.
        return mAlbumFiles.get(position).getMediaType() == AlbumFile.TYPE_IMAGE ? AlbumFile.TYPE_IMAGE : AlbumFile.TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {

            case AlbumFile.TYPE_IMAGE:
                return new ImageViewHolder(mInflater.inflate(R.layout.item_content_image, parent, false), mItemClickListener);

            case AlbumFile.TYPE_VIDEO:
                return new VideoViewHolder(mInflater.inflate(R.layout.item_content_video, parent, false), mItemClickListener);

            default: {
                // getItemViewType only produces these two types, so this is reached only if they
                // drift apart.
                throw new AssertionError("This should not be the case.");
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Derives the type again from the same position, so the cast matches the holder that
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case AlbumFile.TYPE_IMAGE:
                ((ImageViewHolder) holder).setData(mAlbumFiles.get(position));
                break;

            case AlbumFile.TYPE_VIDEO:
                ((VideoViewHolder) holder).setData(mAlbumFiles.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 while the list is null keeps getItemViewType and onBindViewHolder from
        // reading it.
        return mAlbumFiles == null ? 0 : mAlbumFiles.size();
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;

        private ImageView mIvImage;

        ImageViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            itemView.setOnClickListener(this);
        }

        public void setData(AlbumFile albumFile) {
            // The thumbnail is drawn by whatever album loader the app registered in Album's
            // configuration.
            Album.getAlbumConfig().getAlbumLoader().load(mIvImage, albumFile);
        }

        @Override
        public void onClick(View v) {
            // With a null listener a tap does nothing; getAdapterPosition gives the item's current
            // place in the data, or RecyclerView.NO_POSITION if the holder has been removed.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }

    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;

        private ImageView mIvImage;
        private TextView mTvDuration;

        VideoViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            itemView.setOnClickListener(this);
        }

        void setData(AlbumFile albumFile) {
            Album.getAlbumConfig().getAlbumLoader().load(mIvImage, albumFile);
            // The file's duration value is turned into display text by AlbumUtils.convertDuration.
            mTvDuration.setText(AlbumUtils.convertDuration(albumFile.getDuration()));
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }

    }

}
