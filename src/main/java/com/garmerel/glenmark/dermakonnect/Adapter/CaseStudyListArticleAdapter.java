/*
 * Shows a list of case posts in a RecyclerView. Each row has the doctor's photo, name, country and
 * date, a description cut to 200 characters with a read-more label, like and view counts, and a
 * nested list of the case's non-document media. Rows are read by position from mFilteredList,
 * which starts as the caller's list and is replaced by the description filter in getFilter. Clicks
 * on a row's views pass through MyViewHolder to one ItemClickListener per bind, which switches on
 * the view id to open the detail, media, document or like-list screens. Tapping the like icon
 * flips the like state and count in the model, redraws, then posts the like through
 * likeCaseAPICall; the reply either stores the case's likes list or asks the IPeerLikeClick
 * callback to refresh. The static ctx set by the constructor is also read by the view holders, so
 * an adapter must be built before any holder.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityMediaShareSlide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityOpenCaseDoc;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Component.ReadMoreOption;
import com.garmerel.glenmark.dermakonnect.Interfaces.IPeerLikeClick;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.CaseModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyLikeDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyMediaListModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerDeleteModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerLikeModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Filterable lets a search query narrow the rows by description text; getFilter returns a new
 * Filter on each call.
 */
public class CaseStudyListArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    /**
     * Static, so every instance of this adapter and every MyViewHolder share it, and the most
     * recent constructor call sets it. It starts activities and is cast to Activity when the
     * server asks for authentication, so it should be an Activity.
     */
    static Context ctx;
    private IPeerLikeClick mCallback;
    /**
     * The unfiltered source list, which the filter searches.
     */
    private List<CaseModel> dataSetDerma;
    /**
     * The list that rows, counts and click handlers index by position. After an empty query it is
     * the same object as dataSetDerma, so like changes made through it also appear in the source
     * list.
     */
    private List<CaseModel> mFilteredList;
    /**
     * Set to true by setLoadTrue and back to false by setLoaded.
     */
    private boolean isLoading;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    SharedPreferences sharedPreferences;
    /**
     * Fetched from the system service inside DownloadData.
     */
    private DownloadManager downloadManager;
    private long DownloadId;
    ApiInterface postAPIService;
    PeerLikeModel dermaListModel;
    PeerDeleteModel dermaDeleteModel;
    /**
     * Replaced with a new manager on every bind that has media; each holder's media list keeps the
     * manager it was given.
     */
    private RecyclerView.LayoutManager LinearlayoutManager;


    /**
     * Rebuilt by each likeCaseAPICall to carry the case id to the server.
     */
    CaseStudyLikeDataModel caseLiketModel;
    /**
     * Replaced on every bind that has media, so it refers only to the adapter of the row bound
     * last.
     */
    CaseMediaAdapter postMediaAdapter;
    CommentListArticleAdapter mCommentCaseListAdapter;
    // Provide a suitable constructor (depends on the kind of dataset)
    public CaseStudyListArticleAdapter(Context ctx, List<CaseModel> dataSetDerma, IPeerLikeClick mCallback) {
        // Assigns the static field, so this constructor also changes the context used by any other
        // instance and by holders created afterwards.
        this.ctx = ctx;
        this.mCallback = mCallback;
        this.dataSetDerma = dataSetDerma;
        // No copy is made, so mFilteredList aliases the caller's list until a filter publishes a
        // new one.
        mFilteredList = dataSetDerma;
        // Needed so likeCaseAPICall can read the user token and start an unauthorized redirect.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Reads the static RecyclerView of ActivityPeerCaseList, so that view must be set before
        // this adapter is built.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ActivityPeerCaseList.mPeerCaseListRecyclerView.getLayoutManager();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout. The viewType argument, which
        // getItemViewType sets to the position, is not read here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_peer_case, parent, false);
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        // Only MyViewHolder is ever created, so this check always passes for holders from
        // onCreateViewHolder.
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The options button and the comment icon are hidden on every bind, whatever the case
            // holds.
            myViewHolder.buttonViewOption.setVisibility(View.INVISIBLE);
            myViewHolder.imgComment.setVisibility(View.GONE);
            myViewHolder.textViewDrName.setText(mFilteredList.get(listPosition).getDoctorName());
            myViewHolder.textCity.setText(mFilteredList.get(listPosition).getCountry());
            myViewHolder.textTime.setText(mFilteredList.get(listPosition).getDate());
            // A new ReadMoreOption is built on each bind. It trims the description to 200
            // characters and adds an underlined blue "Continue Reading" label with no expand
            // animation.
            ReadMoreOption readMoreOption = new ReadMoreOption.Builder(ctx)
                    .textLength(200, ReadMoreOption.TYPE_CHARACTER)
                    .moreLabel("Continue Reading")
                    .moreLabelColor(Color.BLUE)
                    .labelUnderLine(true)
                    .expandAnimation(false)
                    .build();
            readMoreOption.addReadMoreTo(myViewHolder.textDesc,mFilteredList.get(listPosition).getDescription());
            // Joining the counts to an empty string makes setText show the number as text instead
            // of treating the int as a resource id.
            myViewHolder.textCaseLikeCount.setText(""+mFilteredList.get(listPosition).getLikesCount());
            myViewHolder.textCaseViewCount.setText(""+mFilteredList.get(listPosition).getViewsCount());
            // A zero count hides both the number and its icon. INVISIBLE keeps their space, so the
            // row layout does not shift between liked and unliked cases.
            if(mFilteredList.get(listPosition).getLikesCount() != 0)
            {
                myViewHolder.textCaseLikeCount.setVisibility(View.VISIBLE);
                myViewHolder.imgSelectedLike.setVisibility(View.VISIBLE);
            }
            else {
                myViewHolder.textCaseLikeCount.setVisibility(View.INVISIBLE);
                myViewHolder.imgSelectedLike.setVisibility(View.INVISIBLE);
            }
            // The view count follows the same rule. For example, 0 views hides the eye icon, while
            // 5 views shows "5" next to it.
            if(mFilteredList.get(listPosition).getViewsCount() != 0)
            {
                myViewHolder.textCaseViewCount.setVisibility(View.VISIBLE);
                myViewHolder.img_view.setVisibility(View.VISIBLE);
            }
            else {
                myViewHolder.textCaseViewCount.setVisibility(View.INVISIBLE);
                myViewHolder.img_view.setVisibility(View.INVISIBLE);
            }
            // The view-document link is shown when at least one media item has type "document",
            // compared case-insensitively; a holder rebound to a case without one hides it again.
            myViewHolder.txt_view_doc.setVisibility(View.GONE);
            for (int i = 0; i < mFilteredList.get(listPosition).getMediaList().size(); i++)
            {
                if (mFilteredList.get(listPosition).getMediaList().get(i).getMediaType().equalsIgnoreCase("document"))
                {
                    myViewHolder.txt_view_doc.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // postMedia keeps the non-document items in their original order. Documents are opened
            // through txt_view_doc instead of the media grid.
            List<CaseStudyMediaListModel> postMedia = new ArrayList<>();
            for (int i = 0; i < mFilteredList.get(listPosition).getMediaList().size(); i++)
            {
                if (!mFilteredList.get(listPosition).getMediaList().get(i).getMediaType().equalsIgnoreCase("document"))
                {
                    postMedia.add(mFilteredList.get(listPosition).getMediaList().get(i));
                }
            }

            // The layout choice counts every media item, documents included, while postMedia
            // leaves documents out. For example, one image plus one document gives a size of 2, so
            // a two-column grid holding a single item. The container is shown again first, as a
            // holder may have hidden it for an earlier case without media.
            myViewHolder.constraint_media.setVisibility(View.VISIBLE);
            if(mFilteredList.get(listPosition).getMediaList().size() ==1)
            {
                // A single media item is shown in a one-column vertical list.
                LinearlayoutManager = new LinearLayoutManager(ctx);
                myViewHolder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new CaseMediaAdapter(ctx,postMedia);
                myViewHolder.recyclerView.setAdapter(postMediaAdapter);
            }
            else if(mFilteredList.get(listPosition).getMediaList().size()>1)
            {
                // Two or more items go into a two-column staggered grid, so items of different
                // heights pack without gaps.
                LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                myViewHolder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new CaseMediaAdapter(ctx,postMedia);
                myViewHolder.recyclerView.setAdapter(postMediaAdapter);
            }
            else if(mFilteredList.get(listPosition).getMediaList().size()==0)
            {
                // With no media the container is hidden and no adapter is set, so the nested list
                // keeps, hidden, whatever it showed for an earlier case.
                myViewHolder.constraint_media.setVisibility(View.GONE);
            }
            // The user drawable stands in while the photo loads and when loading fails. The image
            // is cropped to a circle and shown without a fade.
            Glide.with(ctx).load(mFilteredList.get(listPosition).getDoctorPhoto())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.user)
                            .error(R.drawable.user)
                            .dontAnimate()
                            .circleCrop()
                    )
                    .into(myViewHolder.imgDocPic);
            // Only the case section of the shared row layout is shown. The peer section stays in
            // the layout as INVISIBLE.
            myViewHolder.constraint_peer.setVisibility(View.INVISIBLE);
            myViewHolder.constraint_case.setVisibility(View.VISIBLE);
            // A value of 1 means the current user has liked the case. Any other value shows the
            // normal icon.
            if (mFilteredList.get(listPosition).getIsLiked() == 1) {
                myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
            } else {
                myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
            }

            // A new listener is set on each bind and captures listPosition, the position at bind
            // time. Only the like-list case uses the position the holder reports when it is
            // clicked.
            myViewHolder.setClickListener(new ItemClickListener()
            {
                @Override
                public void onClick(View view, int position, boolean isLongClick)
                {
                    PreferenceManager.getDefaultSharedPreferences(ctx);
                switch (view.getId()) {
                        case R.id.constraintLayout5 :
                            // Sends the whole media list, documents included, to the slide screen
                            // under the "media" extra.
                            Intent intent1 = new Intent(ctx, ActivityMediaShareSlide.class);
                            intent1.putExtra("media",mFilteredList.get(listPosition).getMediaList());
                            ctx.startActivity(intent1);
                            break;
                    case R.id.txt_view_doc :
                        String filetype =null ;
                        String docpath =null ;
                        // Open the first document attached to the case
                        for (int i = 0; i < mFilteredList.get(listPosition).getMediaList().size(); i++)
                        {
                            if (mFilteredList.get(listPosition).getMediaList().get(i).getMediaType().equalsIgnoreCase("document"))
                            {
                                // Only the first document is used. With two documents, the second
                                // one never opens from this link.
                                filetype = mFilteredList.get(listPosition).getMediaList().get(i).getMediaType();
                                docpath = mFilteredList.get(listPosition).getMediaList().get(i).getMediaPath();
                                break;
                            }
                        }
                        Intent intent = new Intent(ctx, ActivityOpenCaseDoc.class);
                        // If no document were found, both extras would be the text "null", because
                        // joining a null reference to a string gives that word. The link is only
                        // shown when a document exists.
                        intent.putExtra("FileType","" +filetype);
                        intent.putExtra("URLPath","" +docpath);
                        ctx.startActivity(intent);
                        break;
                        case R.id.txt_continuereading :
                        case R.id.txt_desc :
                        case R.id.const_main :
                            // The description, the read-more label and the main container all open
                            // the detail screen, with the case id passed as a string under
                            // "post_id".
                            Intent intent12 = new Intent(ctx, ActivityPeerCaseDetail.class);
                            intent12.putExtra("post_id",""+mFilteredList.get(listPosition).getCaseId());
                            ctx.startActivity(intent12);
                            break;
                        case R.id.img_case_like :
                        case R.id.txt_case_likecount :
                            // Passes the whole filtered list and the holder's click-time position,
                            // so the popup reads the case from that list.
                            ActivityPeerCaseDetail.OpenCaseLikeListPopup(ctx,mFilteredList,position);
                            break;
                        case R.id.img_view :
                        case R.id.txt_viewcount :
                            ActivityPeerCaseDetail activityPeerCaseDetail = new ActivityPeerCaseDetail();
                            // The views popup is opened through a new ActivityPeerCaseDetail
                            // object, using this adapter's context and the case's id, photo, name
                            // and country.
                            activityPeerCaseDetail.getViewsCountsAPICallProcess(ctx,mFilteredList.get(listPosition).getCaseId(),mFilteredList.get(listPosition).getDoctorPhoto(),
                                    mFilteredList.get(listPosition).getDoctorName(),mFilteredList.get(listPosition).getCountry());
                            break;
                        case R.id.textViewOptions:
                            // The popup is anchored to the options button, and menu1 is hidden so
                            // only the remaining entries show.
                            PopupMenu popup = new PopupMenu(ctx, myViewHolder.buttonViewOption);
                            //inflating menu from xml resource
                            popup.inflate(R.menu.options_menu);
                            popup.getMenu().findItem(R.id.menu1).setVisible(false);

                            //adding click listener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu2:
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                            // setCancelable(false) stops the back key and outside
                                            // touches from closing the dialog, so the user must
                                            // choose Yes or No.
                                            builder.setMessage("Are you sure you want to delete?")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            if (CommonFunctions.checkConnection(ctx)) {
                                                                dialog.cancel();

                                                            } else {
                                                                Toast.makeText(ctx, "Check your internet connection", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            //  Action for 'NO' Button
                                                            dialog.cancel();
                                                        }
                                                    });
                                            //Creating dialog box
                                            AlertDialog alert = builder.create();
                                            //Setting the title manually
                                            alert.setTitle("Delete Post");
                                            alert.show();
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });
                            //displaying the popup
                            popup.show();
                            break;

                        case R.id.img_like_peer:
                            // A like is only toggled when a connection exists. Offline, the
                            // connectivity status is shown and neither the model nor the icon
                            // changes.
                            if (CommonFunctions.checkConnection(ctx))
                            {
                                // Worked example: a liked case with 3 likes becomes isLiked 0 with
                                // 2 likes and the normal icon. Tapping again makes it isLiked 1
                                // with 3 likes and the active icon.
                                if(mFilteredList.get(listPosition).getIsLiked()==1)
                                {
                                    mFilteredList.get(listPosition).setIsLiked(0);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() -1);
                                    myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
                                    // notifyDataSetChanged rebinds every row from the model. The
                                    // direct view changes around it take effect at once, before
                                    // that rebind runs.
                                    notifyDataSetChanged();
                                }
                                else
                                {
                                    mFilteredList.get(listPosition).setIsLiked(1);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() + 1);
                                    myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
                                    notifyDataSetChanged();
                                }
                                // Going from 1 like to 0 hides the count and its icon, the same
                                // rule onBindViewHolder applies.
                                if(mFilteredList.get(listPosition).getLikesCount() != 0)
                                {
                                    myViewHolder.textCaseLikeCount.setVisibility(View.VISIBLE);
                                    myViewHolder.imgSelectedLike.setVisibility(View.VISIBLE);
                                }
                                else {
                                    myViewHolder.textCaseLikeCount.setVisibility(View.INVISIBLE);
                                    myViewHolder.imgSelectedLike.setVisibility(View.INVISIBLE);
                                }

                                // Called after the local change. The reply never resets isLiked or
                                // the count; it only stores the likes list or triggers the refresh
                                // callback.
                                likeCaseAPICall(listPosition);
                            }
                            else
                            {
                                CommonFunctions.showInternetConnectivitystatus(ctx, false);
                            }
                            break;

                    }
                }
            });
        }
    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (mFilteredList == null) {
            return 0;
        } else {
            return mFilteredList.size();
        }
    }

    /**
     * Clears the loading flag.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Sets the loading flag.
     */
    public void setLoadTrue() {
        isLoading = true;
    }

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textViewDrName, textTime, textCity, textDesc,textCaseLikeCount,textCaseViewCount,txt_view_doc;
        public TextView buttonViewOption;
        ImageView imgDocPic,imgLike,imgComment,img_case_like,img_view,imgSelectedLike;
        ConstraintLayout constraint_peer,constraint_case,constraint_media,const_main;
        /**
         * Vertical layout manager for the comment list, created once per holder.
         */
        RecyclerView.LayoutManager mCommentListLayoutManager;
        ItemClickListener clickListener;
        TextView textContinueReading;
        RecyclerView recyclerView,recComments;



        /**
         * Finds the row's views once, so binds only set their content. It also sets up the comment
         * list with fixed size, a vertical layout and dividers, using the static ctx, which must
         * already be set.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            this.textViewDrName = (TextView) itemView.findViewById(R.id.txt_docname);
            this.textCity = (TextView) itemView.findViewById(R.id.txt_country);
            this.textTime = (TextView) itemView.findViewById(R.id.txt_time);
            this.textDesc = (TextView) itemView.findViewById(R.id.txt_desc);
            this.textCaseLikeCount = (TextView) itemView.findViewById(R.id.txt_case_likecount);
            this.textCaseViewCount = (TextView) itemView.findViewById(R.id.txt_viewcount);
            this.textContinueReading = (TextView) itemView.findViewById(R.id.txt_continuereading);
            this.buttonViewOption=itemView.findViewById(R.id.textViewOptions);
            this.imgSelectedLike =(ImageView) itemView.findViewById(R.id.img_case_like);
            this.constraint_peer = itemView.findViewById(R.id.constraint_peer);
            this.constraint_case = itemView.findViewById(R.id.constraint_case);
            this.const_main = itemView.findViewById(R.id.const_main);
            this.constraint_media = itemView.findViewById(R.id.constraintLayout5);
            this.imgDocPic = (ImageView) itemView.findViewById(R.id.img_docpic);
            this.imgLike = (ImageView) itemView.findViewById(R.id.img_like_peer);
            this.imgComment = (ImageView) itemView.findViewById(R.id.img_comment);
            this.img_view = (ImageView) itemView.findViewById(R.id.img_view);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
            this.recComments = itemView.findViewById(R.id.rec_comments);
            // Fixed size lets the comment list skip re-measuring itself when its items change.
            recComments.setHasFixedSize(true);
            mCommentListLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            recComments.setLayoutManager(mCommentListLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx,
                    DividerItemDecoration.VERTICAL);
            recComments.addItemDecoration(dividerItemDecoration);
            this.txt_view_doc = (TextView) itemView.findViewById(R.id.txt_view_doc);
            // All these views share this holder's onClick, which forwards the clicked view so the
            // bind listener can switch on its id. Ids that have no case in that switch do nothing
            // there.
            txt_view_doc.setOnClickListener(this);
            textDesc.setOnClickListener(this);
            imgSelectedLike.setOnClickListener(this);
            buttonViewOption.setOnClickListener(this);
            textContinueReading.setOnClickListener(this);
            const_main.setOnClickListener(this);
            constraint_peer.setOnClickListener(this);
            constraint_case.setOnClickListener(this);
            imgLike.setOnClickListener(this);
            constraint_media.setOnClickListener(this);
            img_view.setOnClickListener(this);
            textCaseLikeCount.setOnClickListener(this);
            textCaseViewCount.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Replaced on each bind, so clicks always reach the listener for the case now shown.
         */
        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;

        }


        @Override
        public void onClick(View view) {
            // clickListener is set by onBindViewHolder, so a click before the first bind would
            // find it null. getPosition gives the holder's current position, which is passed along
            // with false for isLongClick.
            clickListener.onClick(view, getPosition(), false);

        }
    }
    // Filter Class
    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that reads dataSetDerma and writes mFilteredList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list, the same object as dataSetDerma. This runs
                // on a worker thread, so only publishResults sets mFilteredList.
                String charString = charSequence.toString().toLowerCase();
                List<CaseModel> result;
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    // A fresh list for non-empty queries, so dataSetDerma itself is never changed
                    // by filtering.
                    ArrayList<CaseModel> filteredList = new ArrayList<>();
                    for (CaseModel name : dataSetDerma) {
                        // The description and the query are both lowercased. For example, "acne"
                        // and "Acne" both match "Severe Acne".
                        if (name.getDescription().toLowerCase().contains(charString)) {
                            filteredList.add(name);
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
                // Replaces the displayed list and redraws every row. Positions captured by earlier
                // binds now index into this new list.
                mFilteredList = (ArrayList<CaseModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Shows "Download Complete" near the top of the screen, offset 25 pixels across and 400 down,
     * for every broadcast it receives. It does not check which download finished.
     */
    private BroadcastReceiver downloadReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * Enqueues a download of the URL into the public Downloads folder under the given name plus
     * ".pdf". For example, "report" is saved as Downloads/report.pdf. It returns the id from
     * DownloadManager, which identifies this download in later queries and completion broadcasts.
     */
    private long DownloadData(Uri url,String filename){
        long downloadReference;
        downloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(url);
        //Setting Title of Request
        request.setTitle("Download");
        //Setting Description of request
        request.setDescription("Downloading Files");
        //Set the local destination for the downloaded file to specific path
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename +".pdf");
        // The system notification stays visible while downloading and after the download
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //allow scan media
        request.allowScanningByMediaScanner();
        // get download service and enqueue file
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }
    /**
     * Posts a like toggle for the case at the given position in mFilteredList. The request is sent
     * asynchronously, and Retrofit runs the callbacks on the main thread, so they can show toasts
     * and touch adapters.
     */
    void likeCaseAPICall(int position)
    {

        // The API interface is fetched again on every call instead of being kept from the
        // constructor.
        postAPIService = ApiUtils.getApiInterface();
        caseLiketModel = new CaseStudyLikeDataModel();
        // The case id is sent as a string.
        caseLiketModel.setCaseId(""+mFilteredList.get(position).getCaseId());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The token is read from preferences, with an empty string sent when none is stored.
        postAPIService.setCaseLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), caseLiketModel).enqueue(new Callback<CaseStudyLikeDataModel>()
        {
            @Override
            public void onResponse(Call<CaseStudyLikeDataModel> call, Response<CaseStudyLikeDataModel> response) {
                CaseStudyLikeDataModel resultClass=new CaseStudyLikeDataModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    // A successful response is expected to carry a body, which replaces the empty
                    // default object.
                    resultClass = response.body();
                    if(resultClass.getCode()==200)
                    {
                        // A code of 200 with no likes list shows the server message and asks the
                        // callback to reload, so the screen is rebuilt from server data.
                        if(resultClass.getData().getLikesList() == null)
                        {
                            Toast.makeText(ctx, ""+resultClass.getMessage(), Toast.LENGTH_SHORT).show();
                            mCallback.onLikeRefresh();
                        }
                        else {
                            // Stores the returned likes list on the case. If a shared like-list
                            // adapter exists, it is redrawn to show the new list.
                            mFilteredList.get(position).setLikesList(resultClass.getData().getLikesList());
                            if(AppController.mLikeCaseListAdapter != null)
                            AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    }
                    else
                    {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                resultClass = gson.fromJson(response.errorBody().string(), CaseStudyLikeDataModel.class);
                            Toast.makeText(ctx, ""+resultClass.getMessage(), Toast.LENGTH_SHORT).show();
                            // The message is compared ignoring case. A match sends the user to the
                            // unauthorized flow, which needs ctx to be an Activity and takes the
                            // preference editor.
                            if("Authentication Required".equalsIgnoreCase(resultClass.getMessage()))
                            {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {

                    try {
                        // An empty error body parses to null and a page that is not JSON throws.
                        resultClass = gson.fromJson(response.errorBody().string(), CaseStudyLikeDataModel.class);
                        // A null result, from an empty error body, skips the toast and the
                        // redirect.
                        if (resultClass != null) {
                            Toast.makeText(ctx, ""+resultClass.getMessage(), Toast.LENGTH_SHORT).show();
                            if("Authentication Required".equalsIgnoreCase(resultClass.getMessage()))
                            {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }


                    // Logs the HTTP status message, whether or not the error body could be parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<CaseStudyLikeDataModel> call, Throwable t) {
                // Network failures show a toast only. The like state changed before the call stays
                // as it was set.
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // Item ids equal positions, so after filtering the same id can refer to a different case.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so the RecyclerView only reuses a holder for
        // the same position, even though every type inflates the same layout.
        return position;
    }
}
