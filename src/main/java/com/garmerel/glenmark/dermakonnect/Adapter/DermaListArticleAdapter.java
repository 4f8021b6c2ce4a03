/*
 * Lists the articles under one atlas entry, identified by DermaId. Each row has a view button, and
 * a download button that appears only when the article's status is 1. Either button sends a count
 * request for module "8", with DermaId as parent, the article id as child and action "view" or
 * "download". "view" then opens ActivityShowPDF with the article's link; "download" queues the PDF
 * with the system DownloadManager. A title filter replaces mFilteredList, which binding, counting
 * and clicks all read. A tap on the row outside both buttons reaches the listener but matches
 * neither case, so nothing happens.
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

import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.DermaListModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class DermaListArticleAdapter extends RecyclerView.Adapter<DermaListArticleAdapter.MyViewHolder> implements Filterable {

    Context ctx;
    /**
     * The atlas entry id passed in by the caller. It is sent as parent_id in every count request
     * and handed to the PDF screen as "parentId".
     */
    int DermaId;
    private List<DermaListModel.Article> dataSetDerma;
    private List<DermaListModel.Article> mFilteredList;

    public DermaListArticleAdapter(Context ctx, List<DermaListModel.Article> dataset,int DermaId) {
        this.ctx = ctx;
        this.dataSetDerma = dataset;
        this.mFilteredList = dataset;
        this.DermaId = DermaId;
    }

    /**
     * Holds the id returned by the most recent DownloadData call.
     */
    private long DownloadId;
    private DownloadManager downloadManager;


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_slide_list_article, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.textViewName.setText(mFilteredList.get(listPosition).getTitle());
        holder.textViewDesc.setText(mFilteredList.get(listPosition).getDate());
        // The status must be a numeric string, or parseInt throws while binding. Only 1 shows the
        // download button. INVISIBLE hides it but keeps its space in the row layout.
        if(Integer.parseInt(mFilteredList.get(listPosition).getStatus()) == 1){
            holder.txtDownload.setVisibility(View.VISIBLE);
        }else{
            holder.txtDownload.setVisibility(View.INVISIBLE);
        }
        holder.setClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                // The holder registers one listener on both buttons and on the row, so the id of
                // the clicked view decides the action.
                switch (view.getId()) {
                    case R.id.txtdownload_specific:
                        // Downloading depends on the shared isStorageAllowed flag. When it is
                        // false, only the permission toast is shown, and neither a count nor a
                        // download is sent.
                        if (CommonFunctions.isStorageAllowed) {
                            RequestCountModel requestCountModel = new RequestCountModel();
                            requestCountModel.setModule_id("8");
                            requestCountModel.setParent_id(""+DermaId);
                            requestCountModel.setChild_id(""+mFilteredList.get(position).getId());
                            requestCountModel.setAction("download");

                            CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), requestCountModel);

                            // Uri.encode escapes every character outside the listed set while
                            // keeping URL separators. For example, a space in the path becomes %20
                            // and each "/" stays as it is.
                            Uri uri = Uri.parse(Uri.encode(mFilteredList.get(listPosition).getPath(), "@#&=*+-_.,:!?()/~'%"));
                            DownloadId = DownloadData(uri,mFilteredList.get(listPosition).getTitle());
                            Toast.makeText(ctx, "Downloading is in progress",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast toast = Toast.makeText(ctx, "Allow app storage permission",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 25, 400);
                            toast.show();
                        }
                        break;
                    case R.id.txtview_specific:
                        RequestCountModel requestCountModel = new RequestCountModel();
                        requestCountModel.setModule_id("8");
                        requestCountModel.setParent_id(""+DermaId);
                        requestCountModel.setChild_id(""+mFilteredList.get(position).getId());
                        requestCountModel.setAction("view");

                        CommonFunctions.sendCountAPICallProcess(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), requestCountModel);

                        // The PDF screen gets the link, the raw status string as "isDownloadable",
                        // the title as "FileName" and "derma" as "fromScreen".
                        Intent intent = new Intent(ctx, ActivityShowPDF.class);
                        intent.putExtra("id","8");
                        intent.putExtra("parentId", ""+DermaId);
                        intent.putExtra("id", mFilteredList.get(position).getId());
                        intent.putExtra("pdflink",mFilteredList.get(position).getPath());
                        intent.putExtra("isDownloadable",mFilteredList.get(position).getStatus());
                        intent.putExtra("FileName",mFilteredList.get(position).getTitle());
                        intent.putExtra("fromScreen","derma");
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
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on the title, with an empty constraint
                // restoring the full list. For example, "pso" keeps "Psoriasis Guide".
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    mFilteredList = dataSetDerma;
                } else {
                    ArrayList<DermaListModel.Article> filteredList = new ArrayList<>();
                    for (DermaListModel.Article androidVersion : dataSetDerma) {
                        if (androidVersion.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(androidVersion);
                        }
                    }
                    mFilteredList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilteredList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Stores the result on the UI thread and redraws all rows.
                mFilteredList = (ArrayList<DermaListModel.Article>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ItemClickListener clickListener;
        TextView textViewName, textViewDesc,txtView,txtDownload;



        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewDesc =  itemView.findViewById(R.id.tvtimeago);
            this.txtView =  itemView.findViewById(R.id.txtview_specific);
            this.txtDownload = itemView.findViewById(R.id.txtdownload_specific);
            // Both buttons and the whole row report to the same onClick, which passes the clicked
            // view so the adapter can tell them apart by id.
            txtDownload.setOnClickListener(this);
            txtView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            this.clickListener.onClick(v, getPosition(), false);
        }
    }


    /**
     * When it receives a broadcast, shows a "Download Complete" toast near the top of the screen.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * Builds a DownloadManager request for the encoded URI, sets its title, description,
     * destination file, notification and scanning options, and returns the id that enqueue
     * assigns.
     */
    private long DownloadData(Uri uri, String title) {
        long downloadReference;
        // Create request for android download manager
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //Setting title of request
        request.setTitle("Download");
        //Setting description of request
        request.setDescription("Downloading Files");
        //Save the file as <title>.pdf in the public Downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".pdf");
        // The system notification stays visible while the download runs and remains after it
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Lets the media scanner index the saved file once the download finishes.
        request.allowScanningByMediaScanner();
        //Enqueue download and return its id
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

}
