/*
 * Lists an article's comments as rows with doctor name, country, date, title and a
 * circular-cropped photo, and filters them by title through Filterable. The full list from the
 * constructor is the filter source, while mFilteredList is what binding and the item count read,
 * and filtering replaces only mFilteredList. The class also has a helper that queues a file into
 * the public Downloads folder through DownloadManager, and a receiver that shows a "Download
 * Complete" toast.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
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
import com.garmerel.glenmark.dermakonnect.Model.CommentsList;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class CommentListArticleAdapter extends RecyclerView.Adapter<CommentListArticleAdapter.MyViewHolder> implements Filterable {
    /**
     * Full, unfiltered list. Every query searches it from scratch, so filters never narrow an
     * earlier result.
     */
    private List<CommentsList> dataSetDerma;
    /**
     * Starts as the same list object as dataSetDerma, until publishResults replaces it.
     */
    private List<CommentsList> mFilteredList;
    Context ctx;
    CommentListArticleAdapter mCommentCaseListAdapter;
    private DownloadManager downloadManager;
    private long DownloadId;

    public CommentListArticleAdapter(Context ctx, List<CommentsList> dataSetDerma) {
        this.ctx = ctx;
        this.dataSetDerma = dataSetDerma;
        this.mFilteredList = dataSetDerma;
    }

    /**
     * The whole row is clickable and forwards to clickListener, which onBindViewHolder sets.
     * setClickListener must therefore run before any click arrives.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewDrName,textDesc,textCity, textTime;
        ImageView imgDocPic;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewDrName = itemView.findViewById(R.id.textView21);
            this.textCity = itemView.findViewById(R.id.textView20);
            this.textTime = itemView.findViewById(R.id.textView22);
            this.textDesc = itemView.findViewById(R.id.textView23);
            this.imgDocPic = itemView.findViewById(R.id.imageView17);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;

        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getPosition(), false);
        }
    }

    @Override
    public CommentListArticleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_peer_comment, parent, false);

        CommentListArticleAdapter.MyViewHolder myViewHolder = new CommentListArticleAdapter.MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CommentListArticleAdapter.MyViewHolder holder,  final int position) {

        // Reads from mFilteredList so that positions match the rows currently shown.
        holder.textViewDrName.setText(mFilteredList.get(position).getDoctorName());
        holder.textCity.setText(mFilteredList.get(position).getCountry_name());
        holder.textTime.setText(mFilteredList.get(position).getDate());
        holder.textDesc.setText(mFilteredList.get(position).getCommentTitle());

        // ctx must be an Activity for this cast. The photo loads only when
        // CommonFunctions.isDestroy reports false.
        if (!CommonFunctions.isDestroy((Activity) ctx)) {
            // The user drawable shows while loading and on failure, and circleCrop makes the photo
            // round.
            Glide.with(ctx).load(mFilteredList.get(position).getDoctorPhoto()).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(holder.imgDocPic);
        }

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                PreferenceManager.getDefaultSharedPreferences(ctx);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Any other query keeps the comments whose
                // title contains it, ignoring case. For example, "DRY" matches "Dry skin". This
                // runs on a worker thread, so only publishResults sets mFilteredList.
                List<CommentsList> result;
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    ArrayList<CommentsList> filteredList = new ArrayList<>();
                    for (CommentsList androidVersion : dataSetDerma) {

                        if (androidVersion.getCommentTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(androidVersion);
                        }
                    }

                    result = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // When the query was empty, the values object is dataSetDerma itself. This cast
                // then requires the constructor list to be an ArrayList.
                mFilteredList = (ArrayList<CommentsList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Shows a long toast for any intent it receives, without checking which download finished.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast t = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            // Places the toast at the top, offset 25 pixels right and 400 pixels down.
            t.setGravity(Gravity.TOP, 25, 400);
            t.show();
        }
    };

    /**
     * Builds a DownloadManager request for the URI, saves the result as titleName plus ".pdf" in
     * the public Downloads folder (for example "Guide" becomes "Guide.pdf"), and returns the id
     * from enqueue. It also stores the manager in the downloadManager field.
     */
    private long DownloadData(Uri uri,String titleName) {

        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Download");

        //Setting description of request
        request.setDescription("Downloading Files");

        //Setting folder
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,titleName+".pdf");

        // Keep the notification visible after the download completes
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Lets the media scanner index the finished file.
        request.allowScanningByMediaScanner();
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;

    }

}
