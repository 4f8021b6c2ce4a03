/*
 * Shows a doctor's case posts in a RecyclerView. Each CaseModel in the displayed list is bound
 * into one row with the author's details, a shortened description, like and view counts, a media
 * grid and a link to an attached document. All of a row's clickable views report to one listener
 * installed at bind time, which switches on the view id to toggle a like, open the detail, media,
 * document or like-list screens, or show the options popup. A like is applied to the model at
 * once, then sent by likeCaseAPICall, whose reply may store a likes list or ask the host to
 * refresh. Filtering swaps the displayed list and leaves the full list intact.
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
import com.garmerel.glenmark.dermakonnect.Activity.ActivityDoctorPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityEditPost;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityMediaShareSlide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityOpenCaseDoc;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Component.ReadMoreOption;
import com.garmerel.glenmark.dermakonnect.Interfaces.IPeerLikeClick;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Interfaces.OnLoadMoreListener;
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
 * Filterable lets a search narrow the rows by description. mFilteredList backs the visible rows,
 * the item count and every click, while dataSetDerma keeps the unfiltered list.
 */
public class CaseListDoctorArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements Filterable {
    /**
     * Static so the static MyViewHolder can use it for its comment list's layout manager and
     * divider. Each new adapter overwrites it, so all holders use the context of the most recently
     * built adapter. likeCaseAPICall casts it to Activity for the unauthorized redirect.
     */
    static Context ctx;
    /**
     * Host callback; its only use is onLikeRefresh, called when a successful like reply carries no
     * likes list.
     */
    private IPeerLikeClick mCallback;
    /**
     * Full list from the constructor; the filter reads from it and never changes its contents.
     */
    private List<CaseModel> dataSetDerma;
    /**
     * The rows actually shown. It starts as the very same list object as dataSetDerma and is
     * replaced by publishResults. Filtered lists hold the same CaseModel objects, so a like
     * changed while filtering stays on the case after the filter is cleared.
     */
    private List<CaseModel> mFilteredList;
    PeerLikeModel dermaListModel;
    PeerDeleteModel dermaDeleteModel;
    private DownloadManager downloadManager;
    private long DownloadId;
    CommentListArticleAdapter mCommentCaseListAdapter;
    CaseMediaAdapter  postMediaAdapter;
    CaseStudyLikeDataModel caseLiketModel;

    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;

    private int lastVisibleItem, totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int visibleThreshold = 10;
    /**
     * Overwritten on every bind that has media. Each row's recycler keeps the instance it was
     * given, so this field only holds the latest one.
     */
    private RecyclerView.LayoutManager LinearlayoutManager;

    /**
     * The list is not copied: adapter and caller share it, so the caller must call a notify method
     * after changing it.
     */
    public CaseListDoctorArticleAdapter(Context ctx, List<CaseModel>dataSetDerma, IPeerLikeClick mCallback) {
        this.ctx = ctx;
        this.mCallback = mCallback;
        this.dataSetDerma = dataSetDerma;
        this.mFilteredList = dataSetDerma;

        // The case list screen's static RecyclerView must exist and use a LinearLayoutManager
        // before this adapter is built, or the call or the cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView.getLayoutManager();

    }

    /**
     * viewType is ignored and every row uses template_peer_case. Because getItemViewType returns
     * the position, each position is its own type, so a holder is only recycled for the same
     * position.
     */
    @Override
     public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_peer_case,parent,false);
        return new MyViewHolder(view);

    }

    /**
     * Rebuilds the whole row from mFilteredList on every call, resetting each visibility an
     * earlier bind may have changed, and installs a fresh click listener that captures
     * listPosition. Like clicks call notifyDataSetChanged, so rows are rebound and the captured
     * position is renewed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int listPosition) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // The options button and the comment icon are hidden on every bind, so the edit and
            // delete popup below cannot be opened from a row bound here.
            holder.buttonViewOption.setVisibility(View.INVISIBLE);
            holder.imgComment.setVisibility(View.GONE);
            holder.textViewDrName.setText(mFilteredList.get(listPosition).getDoctorName());
            holder.textCity.setText(mFilteredList.get(listPosition).getCountry());
            holder.textTime.setText(mFilteredList.get(listPosition).getDate());
            // A new ReadMoreOption is built on each bind, set to a 200-character length with a
            // blue, underlined Continue Reading label and no expand animation.
            ReadMoreOption readMoreOption = new ReadMoreOption.Builder(ctx).textLength(200, ReadMoreOption.TYPE_CHARACTER).moreLabel("Continue Reading")
                    .moreLabelColor(Color.BLUE).labelUnderLine(true).expandAnimation(false).build();
            readMoreOption.addReadMoreTo(holder.textDesc, mFilteredList.get(listPosition).getDescription());

            // Appending an empty string turns the count into text; setText given a bare int would
            // treat it as a string resource id.
            holder.textCaseLikeCount.setText(mFilteredList.get(listPosition).getLikesCount() + "");
            holder.textCaseViewCount.setText(mFilteredList.get(listPosition).getViewsCount() + "");

            //show case list like
            if (mFilteredList.get(listPosition).getLikesCount() > 0) {
                holder.textCaseLikeCount.setVisibility(View.VISIBLE);
                holder.imgSelectedLike.setVisibility(View.VISIBLE);
            } else {
                holder.textCaseLikeCount.setVisibility(View.INVISIBLE);
                holder.imgSelectedLike.setVisibility(View.INVISIBLE);
            }
            //show case list view count
            if (mFilteredList.get(listPosition).getViewsCount() != 0) {
                holder.textCaseViewCount.setVisibility(View.VISIBLE);
                holder.img_view.setVisibility(View.VISIBLE);
            } else {
                holder.textCaseViewCount.setVisibility(View.INVISIBLE);
                holder.img_view.setVisibility(View.INVISIBLE);
            }

            // One document anywhere in the media list is enough to show the view-document link; a
            // holder rebound to a case without one hides it again.
            holder.txt_view_doc.setVisibility(View.GONE);
            // getMediaList must not be null, and no media type may be null, or this loop throws.
            for (int i = 0; i < mFilteredList.get(listPosition).getMediaList().size(); i++) {
                if (mFilteredList.get(listPosition).getMediaList().get(i).getMediaType().equalsIgnoreCase("document")) {
                    holder.txt_view_doc.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // Only non-document items go to the media grid; documents are reached through
            // txt_view_doc instead.
            List<CaseStudyMediaListModel> image_list = new ArrayList<>();

            //add list to adapter without ppt,pdf, doc files
            for (int i = 0; i < mFilteredList.get(listPosition).getMediaList().size(); i++) {

                if (!mFilteredList.get(listPosition).getMediaList().get(i).getMediaType().equalsIgnoreCase("document")) {
                    image_list.add(mFilteredList.get(listPosition).getMediaList().get(i));
                }
            }
            //show case list media count; a holder that hid it for a case without media shows it again
            holder.constraint_media.setVisibility(View.VISIBLE);
            // The layout is chosen from the full media count, documents included, while the grid
            // gets only image_list. One image plus one PDF gives size 2: a two-column staggered
            // grid holding one item. A single PDF gives size 1: a linear list with no items, and
            // the media area stays visible.
            if (mFilteredList.get(listPosition).getMediaList().size() == 1) {
                LinearlayoutManager = new LinearLayoutManager(ctx);
                holder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new CaseMediaAdapter(ctx, image_list);
                holder.recyclerView.setAdapter(postMediaAdapter);
            } else if (mFilteredList.get(listPosition).getMediaList().size() > 1) {
                LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                holder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new CaseMediaAdapter(ctx, image_list);
                holder.recyclerView.setAdapter(postMediaAdapter);
            } else if (mFilteredList.get(listPosition).getMediaList().size() == 0) {
                holder.constraint_media.setVisibility(View.GONE);
            }
            // Glide loads the doctor's photo cropped to a circle. The user drawable shows while it
            // loads and if loading fails, and dontAnimate skips the fade when rows rebind.
            Glide.with(ctx).load(mFilteredList.get(listPosition).getDoctorPhoto())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.user)
                            .error(R.drawable.user)
                            .dontAnimate()
                            .circleCrop())
                    .into(holder.imgDocPic);
            // Only the case section of the shared template is shown; the peer section keeps its
            // space but is invisible.
            holder.constraint_peer.setVisibility(View.INVISIBLE);
            holder.constraint_case.setVisibility(View.VISIBLE);
            // Only the value 1 counts as liked; any other value shows the normal icon.
            if (mFilteredList.get(listPosition).getIsLiked() == 1) {
                holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
            } else {
                holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
            }

            //for item clicing
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    PreferenceManager.getDefaultSharedPreferences(ctx);
                    switch (view.getId()) {
                        case R.id.img_like_peer:

                            // Without a connection the like is neither toggled nor sent, and a
                            // connectivity message is shown instead.
                            if (CommonFunctions.checkConnection(ctx)) {
                                // The toggle is applied before the server answers. A case with
                                // isLiked 1 and 3 likes becomes 0 and 2; one with 0 and 3 becomes
                                // 1 and 4. A failed request leaves this local change in place.
                                if (mFilteredList.get(listPosition).getIsLiked() == 1) {
                                    mFilteredList.get(listPosition).setIsLiked(0);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() - 1);
                                    holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
                                    // notifyDataSetChanged rebinds every row, which also redraws
                                    // this one from the updated model.
                                    CaseListDoctorArticleAdapter.this.notifyDataSetChanged();
                                } else {
                                    mFilteredList.get(listPosition).setIsLiked(1);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() + 1);
                                    holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
                                    CaseListDoctorArticleAdapter.this.notifyDataSetChanged();
                                }
                                //show case list like
                                if (mFilteredList.get(listPosition).getLikesCount() > 0) {
                                    holder.textCaseLikeCount.setVisibility(View.VISIBLE);
                                    holder.imgSelectedLike.setVisibility(View.VISIBLE);
                                } else {
                                    holder.textCaseLikeCount.setVisibility(View.INVISIBLE);
                                    holder.imgSelectedLike.setVisibility(View.INVISIBLE);
                                }
                                // Sent after the local change, using the index captured when this
                                // row was bound.
                                likeCaseAPICall(listPosition);


                            } else {
                                CommonFunctions.showInternetConnectivitystatus(ctx, false);
                            }
                            break;


                        case R.id.img_case_like:
                        case R.id.txt_case_likecount:

                            // Unlike the other cases, this passes position, the holder's position
                            // at click time, together with the whole displayed list.
                            ActivityPeerCaseDetail.OpenCaseLikeListPopup(ctx, mFilteredList, position);
                            break;

                        case R.id.img_view:
                        case R.id.txt_viewcount:
                            // Starts the views-count request through a new ActivityPeerCaseDetail
                            // instance, passing the case id plus the doctor's photo, name and
                            // country.
                            new ActivityPeerCaseDetail().getViewsCountsAPICallProcess(ctx, mFilteredList.get(listPosition).getCaseId(), mFilteredList.get(listPosition).getDoctorPhoto(), mFilteredList.get(listPosition).getDoctorName(), mFilteredList.get(listPosition).getCountry());
                            break;
                        case R.id.textViewOptions:
                            PopupMenu popup = new PopupMenu(ctx, holder.buttonViewOption);
                            //inflating menu from xml resource
                            popup.inflate(R.menu.options_menu);
                            //adding click listener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            //handle menu1 click
                                            Intent intent3 = new Intent(ctx, ActivityEditPost.class);
                                            // The whole case is passed as a serialized or
                                            // parcelled extra under editData.
                                            intent3.putExtra("editData", mFilteredList.get(listPosition));
                                            ctx.startActivity(intent3);

                                            break;
                                        case R.id.menu2:
                                            final AlertDialog.Builder build = new AlertDialog.Builder(ctx);
                                            // setCancelable(false) means back presses and touches
                                            // outside the dialog do not close it; only its buttons
                                            // do.
                                            build.setMessage("Are you sure you want to delete?")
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
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = build.create();
                                            alert.setTitle("Delete Post");
                                            alert.show();
                                            //handle menu2 click
                                            break;
                                    }
                                    // Returning false reports that the menu item was not consumed
                                    // here.
                                    return false;
                                }
                            });
                            //displaying the popup
                            popup.show();


                            break;
                        // The row body, the description and the Continue Reading label all open
                        // the case detail screen, with the case id as a string extra named
                        // post_id.
                        case R.id.const_main:
                        case R.id.txt_desc:
                        case R.id.txt_continuereading:
                            Intent intent = new Intent(ctx, ActivityPeerCaseDetail.class);
                            intent.putExtra("post_id",""+mFilteredList.get(listPosition).getCaseId());
                            ctx.startActivity(intent);
                            break;

                        case R.id.constraintLayout5:
                            // The full media list goes to the slide screen, documents included,
                            // not the filtered image_list.
                            Intent intent1 = new Intent(ctx, ActivityMediaShareSlide.class);
                            intent1.putExtra("media", mFilteredList.get(listPosition).getMediaList());
                            ctx.startActivity(intent1);
                            break;
                        case R.id.txt_view_doc:
                            // Only the first document in the media list is opened. If none is
                            // found, both values stay null and the extras become the text null;
                            // this view is only made visible when a document exists.
                            String fileType = null;
                            String urlPath = null;
                            for (int i = 0; i < mFilteredList.get(listPosition).getMediaList().size(); i++) {
                                if (mFilteredList.get(listPosition).getMediaList().get(i).getMediaType().equalsIgnoreCase("document")) {
                                    fileType = mFilteredList.get(listPosition).getMediaList().get(i).getMediaType();
                                    urlPath = mFilteredList.get(listPosition).getMediaList().get(i).getMediaPath();
                                    break;
                                }
                            }
                            Intent intent2 = new Intent(ctx, ActivityOpenCaseDoc.class);
                            intent2.putExtra("FileType", "" + fileType);
                            intent2.putExtra("URLPath", "" + urlPath);
                            ctx.startActivity(intent2);

                            break;


                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setLoadTrue() {
        isLoading = true;
    }

    //#Start: For data filtering
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. It keeps no state of its own and reads dataSetDerma
        // when filtering runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result stays local until publishResults
                // sets mFilteredList on the UI thread.
                List<CaseModel> result;
                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    ArrayList<CaseModel> filteredList = new ArrayList<>();
                    for (CaseModel androidVersion : dataSetDerma) {
                        // Descriptions and the query are both lower-cased, so "Acne" and "acne"
                        // both match "Acne vulgaris".
                        if (androidVersion.getDescription().toLowerCase().contains(charString)) {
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
                // The cast needs an ArrayList. With an empty query this is dataSetDerma, so the
                // list given to the constructor must be an ArrayList.
                mFilteredList = (ArrayList<CaseModel>) filterResults.values;
                // A whole-list refresh, because rows may have been added, removed or reordered.
                notifyDataSetChanged();
            }
        };
    }
    //#End: For data filtering

    //Start: This class implements View holder class
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewDrName, textCity, textTime,textContinueReading,
                textDesc, textCaseLikeCount, textCaseViewCount, txt_view_doc;
        RecyclerView.LayoutManager mCommentListLayoutManager;

        ImageView imgSelectedLike;
        TextView imgSelectedComment;
        RecyclerView recyclerView, recComments;
        ImageView imgDocPic, imgLike, imgComment, img_view, img_case_like;
        ConstraintLayout constraint_peer, constraint_case, const_main, constraint_media;
        ItemClickListener clickListener;
        public TextView buttonViewOption;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewDrName = (TextView) itemView.findViewById(R.id.txt_docname);
            textCity = (TextView) itemView.findViewById(R.id.txt_country);
            textTime = (TextView) itemView.findViewById(R.id.txt_time);
            textDesc = (TextView) itemView.findViewById(R.id.txt_desc);
            textCaseLikeCount = (TextView) itemView.findViewById(R.id.txt_case_likecount);
            textCaseViewCount = (TextView) itemView.findViewById(R.id.txt_viewcount);
            textContinueReading = (TextView) itemView.findViewById(R.id.txt_continuereading);
            buttonViewOption = (TextView) itemView.findViewById(R.id.textViewOptions);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            imgSelectedLike = (ImageView) itemView.findViewById(R.id.img_case_like);
            imgSelectedComment = (TextView) itemView.findViewById(R.id.textView19);
            constraint_peer = (ConstraintLayout) itemView.findViewById(R.id.constraint_peer);
            constraint_case = (ConstraintLayout) itemView.findViewById(R.id.constraint_case);
            const_main = (ConstraintLayout) itemView.findViewById(R.id.const_main);
            constraint_media = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout5);
            imgDocPic = (ImageView) itemView.findViewById(R.id.img_docpic);
            imgLike = (ImageView) itemView.findViewById(R.id.img_like_peer);
            imgComment = (ImageView) itemView.findViewById(R.id.img_comment);
            img_view = (ImageView) itemView.findViewById(R.id.img_view);
            recComments = (RecyclerView) itemView.findViewById(R.id.rec_comments);
            // Its height follows its content, so the fixed-size shortcut is off. The layout
            // manager and divider are set once per holder because both persist across binds.
            recComments.setHasFixedSize(false);
            mCommentListLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            recComments.setLayoutManager(mCommentListLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
            recComments.addItemDecoration(dividerItemDecoration);
            txt_view_doc = (TextView) itemView.findViewById(R.id.txt_view_doc);

            // Each listed view and the row itself forward to the same onClick, and the switch in
            // onBindViewHolder tells them apart by id.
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
         * Replaced on every bind, so the listener always captures the position and holder of the
         * current binding.
         */
        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // clickListener is set in onBindViewHolder before the row is shown. getPosition gives
            // the position at click time, which can be -1 (NO_POSITION) while the list is
            // changing.
            clickListener.onClick(v, getPosition(), false);
        }
    }
//End: This class implements View holder class

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    private long DownloadData(Uri uri, String filename) {

        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Download");

        //Setting description of request
        request.setDescription("Downloading Files");

        //Set the local destination for the downloaded file to a path
        //within the public Downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ".pdf");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //Enqueue download and save into referenceId
        request.allowScanningByMediaScanner();
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }


    /**
     * Sends a like request for the case at pos with the stored user token, or an empty token if
     * none is saved. The request carries only the case id. pos indexes mFilteredList at call time,
     * and the reply writes into whichever case holds that index when it arrives.
     */
    void likeCaseAPICall(final int pos) {
        postAPIService = ApiUtils.getApiInterface();
        caseLiketModel = new CaseStudyLikeDataModel();
        caseLiketModel.setCaseId("" + mFilteredList.get(pos).getCaseId());
        // Kept in the field so the response handlers can build an editor for the unauthorized
        // redirect.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        postAPIService.setCaseLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), caseLiketModel).enqueue(new Callback<CaseStudyLikeDataModel>() {
            // On Android, Retrofit delivers these callbacks on the main thread, which allows
            // changing models and adapters and showing toasts here.
            @Override
            public void onResponse(Call<CaseStudyLikeDataModel> call, Response<CaseStudyLikeDataModel> response) {
                CaseStudyLikeDataModel model = new CaseStudyLikeDataModel();
                Gson gson = new GsonBuilder().create();
                // A 2xx response must have a body, or getCode throws. The body's own code field
                // then tells success, 200, apart from errors the API reports.
                if (response.isSuccessful()) {
                    model = response.body();
                    if (model.getCode() == 200) {
                        // A null likes list shows the server message and hands the refresh to the
                        // host. Otherwise the list is stored on the case, and the shared like-list
                        // adapter is redrawn if one exists.
                        if (model.getData().getLikesList() == null) {
                            Toast.makeText(ctx, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            mCallback.onLikeRefresh();
                        } else {
                            mFilteredList.get(pos).setLikesList(model.getData().getLikesList());
                            if (AppController.mLikeCaseListAdapter != null) {
                                AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            }
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            CaseStudyLikeDataModel model1 = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), CaseStudyLikeDataModel.class) : model;
                            // A missing message shows as the text null, because it is appended to
                            // an empty string.
                            Toast.makeText(ctx, "" + model1.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(model1.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // The HTTP error body is parsed as the same model to get the server message. A
                    // message of "Authentication Required", in any case, sends the user through
                    // redirectUnAuthorized, which needs ctx to be an Activity. An empty body parses
                    // to null and a page that is not JSON throws; neither shows a message.
                    try {
                        CaseStudyLikeDataModel model2 = gson.fromJson(response.errorBody().string(), CaseStudyLikeDataModel.class);
                        if (model2 != null) {
                            Toast.makeText(ctx, "" + model2.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(model2.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // Logs the HTTP reason phrase from the raw response after any message
                    // handling.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());

                }
            }

            // Called when no HTTP response arrives, for example with no network or on a timeout.
            // Only a toast and a log follow; the local like change from the click is kept.
            @Override
            public void onFailure(Call<CaseStudyLikeDataModel> call, Throwable t) {
                android.widget.Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

}
