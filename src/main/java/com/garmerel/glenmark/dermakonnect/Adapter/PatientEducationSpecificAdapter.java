/*
 * Shows one category's patient education articles as a filterable RecyclerView list, with each row
 * giving an article's title and date. Taps on a row are routed by article type to a video player
 * or to one of two detail screens; other taps share the article's path as text or download it
 * through the system DownloadManager. Viewing a non-video article, sharing and downloading each
 * first send a count record built from module "9", the category id and the article id.
 * mFilteredList is the shared state: binding, item count and click handling all read it, and the
 * filter replaces it.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetailsModified;
import com.garmerel.glenmark.dermakonnect.Activity.VideoPlayActivity;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.PatientArticlesModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class PatientEducationSpecificAdapter extends RecyclerView.Adapter<PatientEducationSpecificAdapter.MyViewHolder> implements Filterable {
    /**
     * Full source list, never reassigned after construction; the filter always searches this list,
     * so clearing a query restores every article.
     */
    private List<PatientArticlesModel.Article> dataSetPatientArticle;
    /**
     * The list rows are drawn from; click positions index into this list, not the source list.
     */
    private List<PatientArticlesModel.Article> mFilteredList;
    Context ctx;
    /**
     * Sent as the parent id in count records and intents, turned into a string by concatenating
     * with "".
     */
    int Category_id;
    /**
     * Holds the id returned by the most recent enqueue call.
     */
    private long DownloadId;
    private DownloadManager downloadManager;

    /**
     * Both lists start as the same reference, so an unfiltered adapter shows the caller's list
     * directly.
     */
    public PatientEducationSpecificAdapter(Context applicationContext, List<PatientArticlesModel.Article> dataSetPatients,int Category_id) {
        this.ctx = applicationContext;
        this.dataSetPatientArticle = dataSetPatients;
        this.mFilteredList = dataSetPatients;
        this.Category_id=Category_id;


    }

    @Override
    public PatientEducationSpecificAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_patient_list_article, parent, false);

        PatientEducationSpecificAdapter.MyViewHolder myViewHolder = new PatientEducationSpecificAdapter.MyViewHolder(itemView);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(PatientEducationSpecificAdapter.MyViewHolder holder, final int listPosition) {

        holder.textViewName.setText(mFilteredList.get(listPosition).getTitle());
        // The date goes into the view found by the tvtimeago id.
        holder.textViewDesc.setText(mFilteredList.get(listPosition).getDate());
        holder.txtView.setText("SHARE");



        // A fresh listener is set on each bind, replacing the one left from the holder's previous
        // row, so clicks act on the article now bound.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, final int position, boolean isLongClick) {
                // The user token is read on every click; if none is stored, an empty string is
                // sent with the count.
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                RequestCountModel mRCount=new RequestCountModel();
                // The container and the view link share one branch; any other view id matches no
                // case and does nothing.
                switch (view.getId()) {
                    case R.id.itemcontainer:
                    case R.id.txtview:
                        // Video items open the player with no count sent; "image" items go to the
                        // modified details screen with the path as imageURL; every other type goes
                        // to the plain details screen with the path under "videoURL".
                        if(mFilteredList.get(position).getType().equals("video")) {
                            Intent mIntent = new Intent(ctx, VideoPlayActivity.class);
                            mIntent.putExtra("videoURL", mFilteredList.get(position).getPath());
                            ctx.startActivity(mIntent);
                        }else if(mFilteredList.get(position).getType().equals("image")){
                            // Example count: category 3, article 17 gives module "9", parent "3",
                            // child "17", action "view".
                            mRCount.setModule_id("9");
                            mRCount.setParent_id(""+Category_id);
                            mRCount.setChild_id(""+mFilteredList.get(position).getId());
                            mRCount.setAction("view");
                            CommonFunctions.sendCountAPICallProcess(sharedpreferences.getString(CommonFunctions.USER_TOKEN,""),mRCount);

                            Intent mIntent = new Intent(ctx, ActivityPatientEducationDetailsModified.class);
                            mIntent.putExtra("moduleId","9");
                            mIntent.putExtra("parentId", ""+Category_id);
                            // The article id is passed in the type getId returns, while parentId
                            // is passed as a string.
                            mIntent.putExtra("articleId", mFilteredList.get(position).getId());
                            mIntent.putExtra("imageURL", mFilteredList.get(position).getPath());
                            ctx.startActivity(mIntent);
                        }else {
                            mRCount.setModule_id("9");
                            mRCount.setParent_id(""+Category_id);
                            mRCount.setChild_id(""+mFilteredList.get(position).getId());
                            mRCount.setAction("view");
                            CommonFunctions.sendCountAPICallProcess(sharedpreferences.getString(CommonFunctions.USER_TOKEN,""),mRCount);

                            Intent mIntent = new Intent(ctx, ActivityPatientEducationDetails.class);
                            mIntent.putExtra("moduleId", "9");
                            mIntent.putExtra("parentId", ""+Category_id);
                            mIntent.putExtra("articleId", mFilteredList.get(position).getId());
                            mIntent.putExtra("videoURL", mFilteredList.get(position).getPath());
                            ctx.startActivity(mIntent);
                        }
                        break;
                    // Sharing records a "share" count, then offers the article path as plain text
                    // to any app that handles ACTION_SEND.
                    case R.id.txtview_specific:
                        mRCount.setModule_id("9");
                        mRCount.setParent_id(""+Category_id);
                        mRCount.setChild_id(""+mFilteredList.get(position).getId());
                        mRCount.setAction("share");
                        CommonFunctions.sendCountAPICallProcess(sharedpreferences.getString(CommonFunctions.USER_TOKEN,""),mRCount);

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, ""+mFilteredList.get(position).getPath());
                        sendIntent.setType("text/plain");
                        ctx.startActivity(sendIntent);
                        break;
                    case R.id.txtdownload_specific:
                        // When the storage flag is false, no count is sent and only a
                        // top-positioned toast appears.
                        if(CommonFunctions.isStorageAllowed) {

                            mRCount.setModule_id("9");
                            mRCount.setParent_id(""+Category_id);
                            mRCount.setChild_id(""+mFilteredList.get(position).getId());
                            mRCount.setAction("download");
                            CommonFunctions.sendCountAPICallProcess(sharedpreferences.getString(CommonFunctions.USER_TOKEN,""),mRCount);
                            // Uri.encode leaves the listed characters alone, so the scheme,
                            // slashes, query separators and existing % escapes survive, while a
                            // space, for example, becomes %20.
                            Uri uri = Uri.parse(Uri.encode(mFilteredList.get(listPosition).getPath(), "@#&=*+-_.,:!?()/~'%"));
                            DownloadId = DownloadData(uri, mFilteredList.get(listPosition).getTitle());
                            Toast.makeText(ctx, "Downloading is in progress", Toast.LENGTH_LONG).show();
                        }else{
                            Toast toast=Toast.makeText(ctx, "Allow app storage permission", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 25, 400);
                            toast.show();
                        }
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row total shrinks and grows with the current query.
        return mFilteredList.size();

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                // An empty query restores the full list by reference, not a copy, so later changes
                // to the source list show up in the adapter.
                // Runs on a worker thread: the list goes out in the results, and publishResults
                // alone sets mFilteredList.
                List<PatientArticlesModel.Article> result;
                if (charString.isEmpty()) {
                    result = dataSetPatientArticle;
                } else {

                    ArrayList<PatientArticlesModel.Article> filteredList = new ArrayList<>();

                    // Matching is a case-insensitive substring test on the title; for example, the
                    // query "Acne" keeps "Treating acne scars". Matches keep their source order.
                    for (PatientArticlesModel.Article androidVersion : dataSetPatientArticle) {

                        if (androidVersion.getTitle().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(androidVersion);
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
                // Runs on the main thread after filtering, then redraws every row from the new
                // list.
                mFilteredList = (ArrayList<PatientArticlesModel.Article>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Routes clicks from the row root and four child views to one ItemClickListener, passing the
     * clicked view so the adapter can branch on its id.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewName;
        TextView textViewDesc,txtDownload;
        TextView txtView,viewArticle;
        ItemClickListener clickListener;
        LinearLayout llItemViewContainer;

        public MyViewHolder(View itemView) {

            super(itemView);

            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewDesc = (TextView) itemView.findViewById(R.id.tvtimeago);
            this.txtView = (TextView) itemView.findViewById(R.id.txtview_specific);
            this.viewArticle = (TextView) itemView.findViewById(R.id.txtview);
            this.txtDownload = (TextView) itemView.findViewById(R.id.txtdownload_specific);
            this.llItemViewContainer = (LinearLayout) itemView.findViewById(R.id.itemcontainer);
            // All five views use this holder as their listener, so each tap ends in the same
            // onClick.
            txtDownload.setOnClickListener(this);
            llItemViewContainer.setOnClickListener(this);
            txtView.setOnClickListener(this);
            viewArticle.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not bind time; setClickListener must have run in
            // onBindViewHolder before any tap, and isLongClick is always false here.
            clickListener.onClick(v, getPosition(), false);
        }

    }

    /**
     * Shows a top-positioned "Download Complete" toast whenever it receives a broadcast; nothing
     * in the intent is read.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast=Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * Builds a DownloadManager request for the URI, saves the file as the given name plus ".mp4",
     * and returns the id from enqueue.
     */
    private long DownloadData(Uri uri , String fileName) {

        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Download");

        //Setting description of request
        request.setDescription("Downloading Files");

        //Set the destination for the downloaded file in the public Downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName+".mp4");

        //Show the notification while downloading and after completion
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Lets the media scanner index the finished file so gallery and media apps can list it.
        request.allowScanningByMediaScanner();
        // enqueue returns at once with an id while the system service carries out the download in
        // the background.
        downloadReference = downloadManager.enqueue(request);

        return downloadReference;
    }
}
