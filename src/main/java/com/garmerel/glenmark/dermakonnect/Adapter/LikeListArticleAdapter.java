/*
 * Lists the doctors who liked an article, showing each one's name, country and round photo in the
 * peer comment row layout with its time and description fields hidden. Rows are bound from
 * mFilteredList, which starts as the caller's list and is replaced when the filter publishes the
 * result of a name search. The class also builds PDF download requests through the system
 * DownloadManager, and it holds a receiver that shows a toast when it gets a broadcast.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.LikesList;
import com.garmerel.glenmark.dermakonnect.R;

import java.util.ArrayList;
import java.util.List;

public class LikeListArticleAdapter extends RecyclerView.Adapter<LikeListArticleAdapter.MyViewHolder> implements Filterable {
    /**
     * The caller's full list; filtering reads it without changing it.
     */
    private List<LikesList> dataSetDerma;
    /**
     * Rows shown now; an empty query sets it back to the full list.
     */
    private List<LikesList> mFilteredList;
    Context ctx;
    LikeListArticleAdapter mCommentCaseListAdapter;
    private DownloadManager downloadManager;
    private long DownloadId;
    /**
     * On each broadcast it receives, shows a long toast near the top of the screen, offset 25 px
     * to the side and 400 px down.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Toast toast = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    public LikeListArticleAdapter(Context ctx, List<LikesList> dataSetDerma) {
        this.ctx = ctx;
        this.dataSetDerma = dataSetDerma;
        // Both fields point to the same list until a filter result replaces mFilteredList.
        this.mFilteredList = dataSetDerma;

    }


    @Override
    public LikeListArticleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reuses the peer comment row; the time and description views it contains are hidden
        // during binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_peer_comment, parent, false);
        LikeListArticleAdapter.MyViewHolder myViewHolder = new LikeListArticleAdapter.MyViewHolder(view);


        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final LikeListArticleAdapter.MyViewHolder holder, final int position) {

        holder.textViewDrName.setText(mFilteredList.get(position).getDoctorName());
        holder.textCity.setText(mFilteredList.get(position).getCountry_name());
        // GONE takes the time and description views out of the layout rather than leaving blank
        // space.
        holder.textTime.setVisibility(View.GONE);
        holder.textDesc.setVisibility(View.GONE);
        // Loads the photo URL cropped to a circle. The user icon shows while loading and when
        // loading fails, and dontAnimate skips the fade-in.
        Glide
                .with(ctx)
                .load(mFilteredList.get(position).getDoctorPhoto())
                .apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop())
                .into(holder.imgDocPic);

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                PreferenceManager.getDefaultSharedPreferences(ctx);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the rows left by the current filter.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise a doctor is kept when the
                // lowercased name contains the lowercased query text. This runs on a worker
                // thread, so only publishResults sets mFilteredList.
                String charString = charSequence.toString().toLowerCase();
                List<LikesList> result;
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    ArrayList<LikesList> filteredList = new ArrayList<>();
                    for (LikesList dr : dataSetDerma) {
                        // The match ignores case: the query "An" matches names containing "an",
                        // "AN" or "An".
                        if (dr.getDoctorName().toLowerCase().contains(charString)) {
                            filteredList.add(dr);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list on the main thread and redraws all rows.
                mFilteredList = (ArrayList<LikesList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's views; taps on the whole row go to the listener set during binding.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener clickListener;
        ImageView imgDocPic;
        TextView textViewDrName;
        TextView textCity;
        TextView textTime;
        TextView textDesc;


        public MyViewHolder(View itemView) {
            super(itemView);

            textViewDrName = (TextView) itemView.findViewById(R.id.textView21);
            textCity = (TextView) itemView.findViewById(R.id.textView20);
            textTime = (TextView) itemView.findViewById(R.id.textView22);
            textDesc = (TextView) itemView.findViewById(R.id.textView23);
            imgDocPic = (ImageView) itemView.findViewById(R.id.imageView17);
            // Row taps reach onClick, which relies on setClickListener having run in
            // onBindViewHolder.
            itemView.setOnClickListener(this);

        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;

        }


        @Override
        public void onClick(View v) {
            // Passes the holder's current position and false for the long-click flag.
            clickListener.onClick(v, getPosition(), false);
        }
    }

    /**
     * Builds a DownloadManager request for uri, saved as fName plus ".pdf" in the public Downloads
     * folder, and returns the id from enqueue; for example, fName "guide" gives
     * Downloads/guide.pdf. The system service runs the download, so this call returns without
     * waiting for it.
     */
    private long DownloadData(Uri uri, String fName) {

        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Download");

        //Setting description of request
        request.setDescription("Downloading Files");

        //Save the downloaded file as a PDF in the public Downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fName + ".pdf");

        //Keep the notification visible after completion and let the media scanner index the file
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        //Enqueue download and return its id
        downloadReference = downloadManager.enqueue(request);

        // This id identifies the download in DownloadManager queries and in its completion
        // broadcast.
        return downloadReference;
    }
}
