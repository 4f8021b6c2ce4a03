/*
 * Lists the doctors who liked a case study, showing each one's name, country and round photo in
 * the peer comment row layout with its time and description hidden. Rows come from mFilteredList,
 * which starts as the caller's list and is swapped when a doctor-name filter publishes its result.
 * The class can also enqueue a PDF download with the system DownloadManager, and it keeps a
 * receiver that toasts when it gets a broadcast.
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
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyLikeListModel;
import com.garmerel.glenmark.dermakonnect.R;

import java.util.ArrayList;
import java.util.List;

public class LikeListArticleCaseAdapter extends RecyclerView.Adapter<LikeListArticleCaseAdapter.MyViewHolder> implements Filterable {
    /**
     * The full list passed in; the filter reads it and leaves it unchanged.
     */
    private List<CaseStudyLikeListModel> dataSetDerma;
    /**
     * Rows currently displayed; an empty query restores it to the full list.
     */
    private List<CaseStudyLikeListModel> mFilteredList;
    Context ctx;
    LikeListArticleCaseAdapter mCommentCaseListAdapter;
    private DownloadManager downloadManager;
    private long DownloadId;
    /**
     * For each broadcast it receives, shows a long toast placed near the top, shifted 25 px across
     * and 400 px down.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Toast toast = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    public LikeListArticleCaseAdapter(Context ctx, List<CaseStudyLikeListModel> dataSetDerma) {
        this.ctx = ctx;
        this.dataSetDerma = dataSetDerma;
        // Both fields share one list until a filter result is published.
        this.mFilteredList = dataSetDerma;

    }


    @Override
    public LikeListArticleCaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the peer comment row, whose time and description views are hidden in
        // onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_peer_comment, parent, false);
        LikeListArticleCaseAdapter.MyViewHolder myViewHolder = new LikeListArticleCaseAdapter.MyViewHolder(view);


        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final LikeListArticleCaseAdapter.MyViewHolder holder, final int position) {

        holder.textViewDrName.setText(mFilteredList.get(position).getDoctorName());
        // The country comes from getCountryName on the case-study like model.
        holder.textCity.setText(mFilteredList.get(position).getCountryName());
        // GONE removes these two views from the layout, so they leave no blank space in the row.
        holder.textTime.setVisibility(View.GONE);
        holder.textDesc.setVisibility(View.GONE);
        // Shows the photo URL as a circle; the user icon stands in while it loads and if loading
        // fails, and dontAnimate removes the fade-in.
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
        // Reflects only the rows that passed the current filter.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows every entry again. Any other query keeps entries whose
                // lowercased doctor name contains it, lowercased too. This runs on a worker
                // thread, so only publishResults sets mFilteredList.
                String charString = charSequence.toString().toLowerCase();
                List<CaseStudyLikeListModel> result;
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    ArrayList<CaseStudyLikeListModel> filteredList = new ArrayList<>();
                    for (CaseStudyLikeListModel dr : dataSetDerma) {
                        // For example, the query "Ma" becomes "ma" and keeps any name containing
                        // "ma", "MA" or "Ma".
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
                // Runs on the main thread: swaps the shown list, then redraws every row.
                mFilteredList = (ArrayList<CaseStudyLikeListModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps one row's views; a tap anywhere on the row goes to the listener set during binding.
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
            // Row taps call onClick, which needs setClickListener to have run in onBindViewHolder
            // first.
            itemView.setOnClickListener(this);

        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;

        }


        @Override
        public void onClick(View v) {
            // Sends the holder's position at click time and false as the long-click flag.
            clickListener.onClick(v, getPosition(), false);
        }
    }

    /**
     * Enqueues a download of uri that is saved to the public Downloads folder as fName with ".pdf"
     * added, so fName "report" becomes Downloads/report.pdf. The call returns the download id
     * right away while the system service fetches the file.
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

        // The returned id is how DownloadManager identifies this download in queries and in its
        // completion broadcast.
        return downloadReference;
    }
}
