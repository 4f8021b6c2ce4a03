/*
 * Shows a searchable list of slide decks in a RecyclerView. Each row can be opened in
 * ActivityShowPPT, or downloaded through the system DownloadManager when its status is 1. The
 * constructor makes the full data set and the shown list one list; getFilter narrows the shown
 * list by title, and every bind, count and click reads through that shown list. A tap on either
 * label first reports a count event with module 7, the library id and the slide id, then opens or
 * enqueues the file. Downloads also need CommonFunctions.isStorageAllowed to be true when the
 * label is tapped.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPPT;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.SlideListModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class SlideListArticleAdapter extends RecyclerView.Adapter<SlideListArticleAdapter.MyViewHolder> implements Filterable {
    Context ctx;
    /**
     * dataSetSlide is the full list and stays fixed; mFilteredList is what the RecyclerView shows
     * and is replaced by each filter pass.
     */
    private List<SlideListModel.Slide> dataSetSlide;
    private List<SlideListModel.Slide> mFilteredList;

    /**
     * Library id given at construction, sent as the parent id of every count event and passed on
     * to ActivityShowPPT.
     */
    int LibraryId;
    private DownloadManager downloadManager;
    /**
     * Holds the id that DownloadManager.enqueue returned for the latest download started from this
     * adapter.
     */
    private long DownloadId;

    /**
     * The download label, the view label and the row itself all send clicks to the one onClick,
     * which hands the tapped view and the holder's current position to the listener set at bind
     * time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;
        TextView textViewDesc;
        TextView txtView, txtDownload;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            textViewDesc = (TextView) itemView.findViewById(R.id.tvtimeago);
            txtView = (TextView)itemView.findViewById(R.id.txtview_specific);
            txtDownload = (TextView)itemView.findViewById(R.id.txtdownload_specific);
            txtDownload.setOnClickListener(this);
            txtView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemclickListener) {
            this.clickListener = itemclickListener;
        }

        @Override
        public void onClick(View v) {
            // Passing the tapped view lets the listener tell the three views apart by id.
            // clickListener is only assigned in onBindViewHolder, so a holder must be bound before
            // it can handle a click.
            clickListener.onClick(v, getPosition(), false);
        }


    }

    public SlideListArticleAdapter(Context ctx, List<SlideListModel.Slide> dataSetSlide, int LibraryId) {
        this.ctx = ctx;
        this.dataSetSlide = dataSetSlide;
        // Both fields start as the same list object, so until a filter publishes, the full list
        // and the shown list are one list.
        this.mFilteredList = dataSetSlide;
        this.LibraryId = LibraryId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_slide_list_article, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {


        holder.textViewName.setText(mFilteredList.get(listPosition).getTitle());
        holder.textViewDesc.setText(mFilteredList.get(listPosition).getDate());
        // Status arrives as a string. A value that is not an integer, or is null, makes parseInt
        // throw NumberFormatException and fails the bind.
        int Status = Integer.parseInt(mFilteredList.get(listPosition).getStatus());

        // Only status 1 shows the download label. Any other value hides it with INVISIBLE, which
        // keeps the label's layout space.
        if (Status == 1) {
            holder.txtDownload.setVisibility(View.VISIBLE);

        } else  holder.txtDownload.setVisibility(View.INVISIBLE);


        // A new listener is set on every bind and replaces the one left from the row this recycled
        // holder showed before. The position it receives comes from the click, so it indexes
        // mFilteredList as the list stands when the row is tapped.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

                RequestCountModel requestModel = new RequestCountModel();
                // Taps on the row outside the two labels match no case and do nothing.
                switch (view.getId()) {

                    case R.id.txtdownload_specific:
                        // The count is sent before the permission check, so a download tap is
                        // counted even when no download starts. A missing token is sent as an
                        // empty string.
                        requestModel.setModule_id("7");
                        requestModel.setParent_id(LibraryId + "");
                        requestModel.setChild_id(mFilteredList.get(position).getId() + "");
                        requestModel.setAction("download");
                        CommonFunctions.sendCountAPICallProcess(pref.getString(CommonFunctions.USER_TOKEN, ""),requestModel);

                        if (CommonFunctions.isStorageAllowed) {
                            Uri uri = Uri.parse(Uri.encode(mFilteredList.get(listPosition).getPath(), "@#&=*+-_.,:!?()/~'%"));
                            // Path and title here are read at listPosition, the position captured
                            // when the row was bound, while the count above uses the click
                            // position.
                            DownloadId =  DownloadData(uri,mFilteredList.get(listPosition).getTitle());
                            Toast.makeText(ctx, "Downloading is in progress", Toast.LENGTH_LONG).show();
                        } else {
                            Toast toast = Toast.makeText(ctx, "Allow app storage permission", Toast.LENGTH_LONG);
                            // Places the toast at the top, offset 25 pixels across and 400 pixels
                            // down.
                            toast.setGravity(Gravity.TOP, 25, 400);
                            toast.show();
                        }
                        break;

                    case R.id.txtview_specific:
                        requestModel.setModule_id("7");
                        requestModel.setParent_id(LibraryId + "");
                        requestModel.setChild_id(mFilteredList.get(position).getId()+"");
                        requestModel.setAction("view");
                        CommonFunctions.sendCountAPICallProcess(pref.getString(CommonFunctions.USER_TOKEN, ""),requestModel);

                        // The activity receives both file paths, the raw status string as
                        // isDownloadable, the title, and module id 8 rather than the 7 used in the
                        // count, plus the library and slide ids.
                        Intent intent = new Intent(ctx, ActivityShowPPT.class);
                        intent.putExtra("link", mFilteredList.get(position).getPath());
                        intent.putExtra("pdflink", mFilteredList.get(position).getPdfPath());
                        intent.putExtra("isDownloadable",mFilteredList.get(position).getStatus());
                        intent.putExtra("FileName", mFilteredList.get(position).getTitle());
                        intent.putExtra("moduleId", "8");
                        intent.putExtra("parentId", LibraryId + "");
                        intent.putExtra("childId", mFilteredList.get(position).getId());
                        ctx.startActivity(intent);
                        break;
                }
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
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<SlideListModel.Slide> result;
                // An empty query restores the full list. Otherwise titles are compared
                // case-insensitively as substrings in their original order, so 'acne' keeps 'Acne
                // Update' and drops 'Psoriasis'. Titles must be non-null.
                if (charString.isEmpty()) {
                    result = dataSetSlide;
                } else {
                    List<SlideListModel.Slide> filteredList = new ArrayList<>();
                    for (SlideListModel.Slide slide : dataSetSlide) {
                        if (slide.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(slide);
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
                // Runs on the main thread after filtering. Once the reference is swapped,
                // getItemCount and later binds read the new list.
                mFilteredList = (ArrayList<SlideListModel.Slide>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Builds a DownloadManager request for the encoded URI and returns the id from enqueue; the
     * system service then carries out the download.
     */
    private long DownloadData(Uri uri,String title) {
        long downloadReference;
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Download");
        request.setDescription("Downloading Files");

        // Saves into the public Downloads folder as the title plus '.pptx', so title 'Acne'
        // becomes Acne.pptx whatever type the remote file has.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + "."+"pptx");

        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        downloadReference = downloadManager.enqueue(request);

        return downloadReference;
    }



    /**
     * Shows a 'Download Complete' toast at the top for any intent it receives, without checking
     * which download it refers to.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };
}
