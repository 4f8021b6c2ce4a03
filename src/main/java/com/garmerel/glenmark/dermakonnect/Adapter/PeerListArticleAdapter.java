/*
 * Binds a list of peer posts into a RecyclerView, each row showing the author, text, like and
 * comment counts, a nested comment list and a nested media grid, and lets the user filter rows by
 * description text. mFilteredList is the list that rows and clicks read from; it starts as the
 * same list object as dataSetDerma, and getFilter replaces it with a subset or with dataSetDerma
 * again. Taps on a row go through MyViewHolder.onClick into a listener set at bind time. That
 * listener opens the detail or media screen, toggles a like and sends it with likePostAPICall, or,
 * for admins, confirms and sends a delete with deletePostAPICall. Both calls use the token stored
 * in default shared preferences and report server messages as toasts. ctx is a static field shared
 * by all instances and is cast to Activity in several places.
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
import android.view.Menu;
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
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Component.ReadMoreOption;
import com.garmerel.glenmark.dermakonnect.Interfaces.IPeerLikeClick;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.PeerDeleteModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerLikeModel;
import com.garmerel.glenmark.dermakonnect.Model.Post;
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
 * Implements Filterable so that a search field can call getFilter().filter(query); it reports one
 * view type per position and position-based ids to RecyclerView.
 */
public class PeerListArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private long DownloadId;
    private List<Post> dataSetDerma;
    /**
     * Static, so constructing any adapter replaces the context used by all of them, including
     * MyViewHolder, which reads it when building each nested comment layout manager.
     */
    static Context ctx;
    /**
     * Source for every row, count and click lookup. After filtering it may be a new list, but the
     * Post objects in it are the same ones held by dataSetDerma, so like changes made through it
     * show in both.
     */
    private List<Post> mFilteredList;
    SharedPreferences sharedPreferences;
    PeerLikeModel dermaListModel;
    PeerDeleteModel dermaDeleteModel;
    ApiInterface postAPIService;
    PostMediaAdapter postMediaAdapter;
    CommentListArticleAdapter mCommentCaseListAdapter;
    /**
     * Told through onLikeRefresh when a like or delete call returns code 200 but no list or data
     * to apply locally.
     */
    private IPeerLikeClick mCallback;
    /**
     * Toggled by setLoadTrue and setLoaded.
     */
    private boolean isLoading;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Holds only the layout manager created for the most recently bound media grid; each holder's
     * recycler view keeps its own instance.
     */
    private RecyclerView.LayoutManager LinearlayoutManager;
    private DownloadManager downloadManager;

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the post; after a delete or a
        // filter, the same id names a different post.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView reuses a holder
        // only for the same position; onCreateViewHolder ignores viewType because all rows share
        // one layout.
        return position;
    }

    /**
     * Holds the row's views and forwards taps on the registered views to clickListener, which
     * onBindViewHolder sets; a tap before binding would find clickListener null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewDrName, textCity, textTime, textDesc, textPeerLikeCount, textPeerCommentCount, textCaseLikeCount, textCaseViewCount, textContinueReading;
        public TextView buttonViewOption;
        ImageView imgDocPic, imgLike, imgSelectedLike, imgComment;
        TextView imgSelectedComment;
        RecyclerView recyclerView, recComments;
        RecyclerView.LayoutManager mCommentListLayoutManager;
        ConstraintLayout constraint_peer, constraint_case, constraint_media, const_main;
        ItemClickListener clickListener;

        public MyViewHolder(View view) {
            super(view);
            textViewDrName = view.findViewById(R.id.txt_docname);
            textCity = view.findViewById(R.id.txt_country);
            textTime = view.findViewById(R.id.txt_time);
            textDesc = view.findViewById(R.id.txt_desc);
            textPeerLikeCount = view.findViewById(R.id.txt_peer_likecount);
            textPeerCommentCount = view.findViewById(R.id.txt_peer_commentcount);
            textCaseLikeCount = view.findViewById(R.id.txt_case_likecount);
            textCaseViewCount = view.findViewById(R.id.txt_viewcount);
            textContinueReading = view.findViewById(R.id.txt_continuereading);
            buttonViewOption = view.findViewById(R.id.textViewOptions);
            imgSelectedLike = view.findViewById(R.id.img_peer_like);
            imgSelectedComment = view.findViewById(R.id.textView19);
            constraint_peer = view.findViewById(R.id.constraint_peer);
            constraint_case = view.findViewById(R.id.constraint_case);
            const_main = view.findViewById(R.id.const_main);
            constraint_media = view.findViewById(R.id.constraintLayout5);


            imgDocPic = view.findViewById(R.id.img_docpic);
            imgLike = (ImageView) view.findViewById(R.id.img_like_peer);
            imgComment = (ImageView) view.findViewById(R.id.img_comment);

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recComments = (RecyclerView) view.findViewById(R.id.rec_comments);
            // The comment list is laid out vertically with dividers; the adapter constructor must
            // already have set ctx, because the holder reads the static field here.
            recComments.setHasFixedSize(true);
            mCommentListLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            recComments.setLayoutManager(mCommentListLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
            recComments.addItemDecoration(dividerItemDecoration);

            // Each view registered here reports its own id to onClick, and the bind-time listener
            // switches on that id; views whose id has no case there, such as constraint_peer, do
            // nothing when tapped.
            textDesc.setOnClickListener(this);
            imgSelectedLike.setOnClickListener(this);
            buttonViewOption.setOnClickListener(this);
            textContinueReading.setOnClickListener(this);
            const_main.setOnClickListener(this);
            constraint_peer.setOnClickListener(this);
            constraint_case.setOnClickListener(this);
            imgLike.setOnClickListener(this);
            constraint_media.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's current layout position, which only the like-list
            // popup case uses.
            clickListener.onClick(v, getPosition(), false);
        }
    }

    /**
     * Both list fields start as the same list object, so removing a row from mFilteredList before
     * any filter runs also removes it from data and from the caller's list.
     */
    public PeerListArticleAdapter(Context context, List<Post> data, IPeerLikeClick listener) {
        this.ctx = context;
        mCallback = listener;
        this.dataSetDerma = data;
        this.mFilteredList = data;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the list activity's static recycler view. A null view throws here, and a layout
        // manager of another type fails the cast.
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) ActivityPeerCaseList.mPeerCaseListRecyclerView.getLayoutManager());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_peer_case, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        // onCreateViewHolder only creates MyViewHolder instances, so this check just guards the
        // cast.
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;


            // The options button, which leads to delete, shows only when the stored IS_ADMIN value
            // equals 1; a missing key reads as 0 and hides it, and INVISIBLE keeps its layout
            // space.
            if (sharedPreferences.getInt(CommonFunctions.IS_ADMIN, 0) == 1) {
                myViewHolder.buttonViewOption.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.buttonViewOption.setVisibility(View.INVISIBLE);
            }

            myViewHolder.textViewDrName.setText(mFilteredList.get(listPosition).getDoctorName());
            myViewHolder.textCity.setText(mFilteredList.get(listPosition).getCountry());
            myViewHolder.textTime.setText(mFilteredList.get(listPosition).getDate());

            // A new ReadMoreOption is built on each bind, set to a 200-character limit, a blue
            // underlined Continue Reading label and no expand animation, and is then applied to
            // the description.
            ReadMoreOption readMoreOption = new ReadMoreOption.Builder(ctx)
                    .textLength(200, ReadMoreOption.TYPE_CHARACTER)
                    .moreLabel("Continue Reading")
                    .moreLabelColor(Color.BLUE)
                    .labelUnderLine(true)
                    .expandAnimation(false)
                    .build();
            readMoreOption.addReadMoreTo(myViewHolder.textDesc, mFilteredList.get(listPosition).getDescription());


            // Each count is concatenated with an empty string to make text; passing the int
            // straight to setText would be read as a string resource id.
            myViewHolder.textPeerLikeCount.setText("" + mFilteredList.get(listPosition).getLikesCount());
            myViewHolder.textPeerCommentCount.setText("" + mFilteredList.get(listPosition).getCommentsCount());

            // A zero like count hides both the count and the like-list icon, so the like-list
            // popup cannot be opened for a post with no likes.
            if (mFilteredList.get(listPosition).getLikesCount() != 0) {
                myViewHolder.textPeerLikeCount.setVisibility(View.VISIBLE);
                myViewHolder.imgSelectedLike.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.textPeerLikeCount.setVisibility(View.INVISIBLE);
                myViewHolder.imgSelectedLike.setVisibility(View.INVISIBLE);
            }

            // Visibility and the plural label follow the size of the comment list, while the
            // number shown comes from getCommentsCount, so a post with a count of 5 but an empty
            // list hides its count. getCommentsList must be non-null.
            if (mFilteredList.get(listPosition).getCommentsList().size() != 0) {
                myViewHolder.textPeerCommentCount.setVisibility(View.VISIBLE);
                myViewHolder.imgSelectedComment.setVisibility(View.VISIBLE);
                myViewHolder.imgSelectedComment.setText(ctx.getResources().getQuantityString(R.plurals.comment, mFilteredList.get(listPosition).getCommentsList().size()));
                myViewHolder.recComments.setVisibility(View.VISIBLE);
                // A fresh comment adapter is created on each bind; the field keeps only the last
                // one.
                mCommentCaseListAdapter = new CommentListArticleAdapter(ctx, mFilteredList.get(listPosition).getCommentsList());
                myViewHolder.recComments.setAdapter(mCommentCaseListAdapter);
            } else {
                myViewHolder.recComments.setVisibility(View.GONE);
                myViewHolder.textPeerCommentCount.setVisibility(View.INVISIBLE);
                myViewHolder.imgSelectedComment.setVisibility(View.INVISIBLE);
            }

            // One media item is laid out in a single column, two or more in a two-column staggered
            // grid, and none hides the media block. getMediaList must be non-null. The block is
            // shown again first, as this holder may have hidden it for an earlier post.
            myViewHolder.constraint_media.setVisibility(View.VISIBLE);
            if (mFilteredList.get(listPosition).getMediaList().size() == 1) {
                // Each media branch builds a new layout manager and a new PostMediaAdapter for
                // this holder's nested recycler view.
                LinearlayoutManager = new LinearLayoutManager(ctx);
                myViewHolder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new PostMediaAdapter(ctx, mFilteredList.get(listPosition).getMediaList());
                myViewHolder.recyclerView.setAdapter(postMediaAdapter);
                postMediaAdapter.notifyDataSetChanged();

            } else if (mFilteredList.get(listPosition).getMediaList().size() > 1) {
                LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                myViewHolder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new PostMediaAdapter(ctx, mFilteredList.get(listPosition).getMediaList());
                myViewHolder.recyclerView.setAdapter(postMediaAdapter);
                postMediaAdapter.notifyDataSetChanged();

            } else if (mFilteredList.get(listPosition).getMediaList().size() == 0) {
                myViewHolder.constraint_media.setVisibility(View.GONE);
            }

            // Glide is skipped when CommonFunctions.isDestroy reports the activity as destroyed;
            // ctx must be an Activity, or the cast throws.
            if (!CommonFunctions.isDestroy((Activity) ctx)) {

                // Loads the author photo cropped to a circle, showing the user drawable while
                // loading and on failure.
                Glide.with(ctx)
                        .load(mFilteredList.get(listPosition).getDoctorPhoto())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.user)
                                .error(R.drawable.user)
                                .dontAnimate()
                                .circleCrop())
                        .into(myViewHolder.imgDocPic);
            }

            // The case block is hidden on every row this adapter binds.
            myViewHolder.constraint_case.setVisibility(View.INVISIBLE);

            // An isLiked value of 1 selects the active icon; any other value selects the normal
            // one.
            if (mFilteredList.get(listPosition).getIsLiked() == 1) {
                myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
            } else {
                myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
            }


            // A new listener is set on every bind. It captures listPosition and myViewHolder, so
            // its branches address the post at the position this holder was last bound to.
            myViewHolder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    PreferenceManager.getDefaultSharedPreferences(ctx);

                    switch (view.getId()) {

                        // Taps on the row body or on the description open the detail screen, with
                        // the post id passed as a string extra.
                        case R.id.const_main:
                        case R.id.txt_desc:
                        case R.id.txt_continuereading: {
                            Intent intentcaseDetail = new Intent(ctx, ActivityPeerCaseDetail.class);
                            intentcaseDetail.putExtra("post_id", "" + mFilteredList.get(listPosition).getPostId());
                            ctx.startActivity(intentcaseDetail);
                            break;
                        }

                        // Opens the slide screen with the post's whole media list under the media
                        // extra.
                        case R.id.constraintLayout5: {
                            Intent intentReading = new Intent(ctx, ActivityMediaShareSlide.class);
                            intentReading.putExtra("media", mFilteredList.get(listPosition).getMediaList());
                            ctx.startActivity(intentReading);
                            break;
                        }

                        case R.id.img_like_peer: {

                            // The like is applied locally first and then sent. For a liked post
                            // with 5 likes, a tap sets isLiked to 0 and the count to 4; tapping
                            // again restores 1 and 5. When offline, nothing changes and the
                            // connectivity status is shown.
                            if (CommonFunctions.checkConnection(ctx)) {
                                if (mFilteredList.get(listPosition).getIsLiked() == 1) {
                                    mFilteredList.get(listPosition).setIsLiked(0);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() - 1);
                                    myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
                                    // notifyDataSetChanged rebinds every row, which also refreshes
                                    // this row's count and visibility from the updated post.
                                    notifyDataSetChanged();
                                } else {
                                    mFilteredList.get(listPosition).setIsLiked(1);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() + 1);
                                    myViewHolder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
                                    notifyDataSetChanged();
                                }
                                if (mFilteredList.get(listPosition).getLikesCount() != 0) {
                                    myViewHolder.textPeerLikeCount.setVisibility(View.VISIBLE);
                                    myViewHolder.imgSelectedLike.setVisibility(View.VISIBLE);
                                } else {
                                    myViewHolder.textPeerLikeCount.setVisibility(View.INVISIBLE);
                                    myViewHolder.imgSelectedLike.setVisibility(View.INVISIBLE);
                                }
                                // Sent after the local update. likePostAPICall only changes the
                                // likes list and shows messages, so the count and icon set above
                                // stay as they are whatever the server answers.
                                likePostAPICall(listPosition);
                            } else {
                                CommonFunctions.showInternetConnectivitystatus(ctx, false);
                            }
                            break;
                        }

                        case R.id.img_peer_like: {
                            // Uses the holder position from MyViewHolder.onClick rather than
                            // listPosition, and hands the whole filtered list to the detail
                            // activity's static popup.
                            ActivityPeerCaseDetail.OpenLikeListPopup(ctx, mFilteredList, position);
                            break;
                        }

                        case R.id.textViewOptions: {
                            // Hides menu1; of the menu items, only menu2 has a handler below, and
                            // it asks for confirmation before deleting.
                            PopupMenu popup = new PopupMenu(ctx, myViewHolder.buttonViewOption);
                            popup.inflate(R.menu.options_menu);
                            Menu menu = popup.getMenu();
                            MenuItem menuItem = menu.findItem(R.id.menu1);
                            menuItem.setVisible(false);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu2:
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                            // Back presses and outside taps cannot dismiss the
                                            // dialog; Yes checks the connection again before
                                            // calling deletePostAPICall, and when offline it only
                                            // shows a toast.
                                            builder.setMessage("Are you sure you want to delete?")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            if (CommonFunctions.checkConnection(ctx)) {
                                                                dialog.cancel();
                                                                deletePostAPICall(listPosition);
                                                            } else {
                                                                Toast.makeText(ctx, "Check your internet connection", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.setTitle("Delete Post");
                                            alert.show();

                                            break;
                                        default:
                                            break;
                                    }
                                    // Returning false reports the item as not consumed; the dialog
                                    // is already showing by then.
                                    return false;
                                }
                            });
                            popup.show();
                            break;
                        }

                    }

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter rather than a crash.
        return (null != mFilteredList ? mFilteredList.size() : 0);
    }

    /**
     * setLoaded and setLoadTrue only flip isLoading, for callers that page in more posts.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setLoadTrue() {
        isLoading = true;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call; it reads dataSetDerma, which keeps the full list,
        // and writes mFilteredList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread, so it keeps its result local;
                // publishResults applies it to mFilteredList on the UI thread.
                String charString = charSequence.toString().toLowerCase();
                List<Post> result;

                // An empty query restores the full list; otherwise posts whose lowercased
                // description contains the lowercased query are kept. getDescription must be
                // non-null.
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    ArrayList<Post> filteredList = new ArrayList<>();

                    // Filtering scans dataSetDerma each time, so narrowing a query does not build
                    // on the previous result.
                    for (Post androidVersion : dataSetDerma) {
                        if(androidVersion.getDescription().toLowerCase().contains(charString)){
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
                // The cast requires the result to be an ArrayList; with an empty query the result
                // is dataSetDerma itself, so the list passed to the constructor must be an
                // ArrayList.
                mFilteredList = (ArrayList<Post>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Shows a Download Complete toast near the top of the screen, offset 25 px right and 400 px
     * down; it runs only if it is registered for a broadcast.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context,
                    "Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * Enqueues a download from uri through the system DownloadManager, stores the manager in the
     * field and returns the download id. For filename "report", the file is saved as report.pdf in
     * the public Downloads directory whatever the content type.
     */
    private long DownloadData(Uri uri, String filename) {

        long downloadReference;
        // Create request for android download manager
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //Setting title of request
        request.setTitle("Download");
        //Setting description of request
        request.setDescription("Downloading Files");


        //Save the file as a PDF in the public downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ".pdf");

        // The notification stays visible during the download and after it completes, and the media
        // scanner may index the file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        //Enqueue download and return its reference id
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    /**
     * Rebuilds the API client and the request body on each call; the post id is sent as a string,
     * and the token is the stored USER_TOKEN, or an empty string if none is saved.
     */
    void likePostAPICall(final int pos) {
        postAPIService = ApiUtils.getApiInterface();
        dermaListModel = new PeerLikeModel();
        dermaListModel.setPost_id("" + mFilteredList.get(pos).getPostId());


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which the toasts and adapter updates need.
        postAPIService.setPeerLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel).enqueue(new Callback<PeerLikeModel>() {
            @Override
            public void onResponse(Call<PeerLikeModel> call, Response<PeerLikeModel> response) {
                PeerLikeModel postResponse = new PeerLikeModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    // A successful status needs a body here, because getCode is read from it
                    // directly.
                    postResponse = response.body();
                    if (postResponse.getCode() == 200) {
                        // A 200 with no likes list shows the server message and asks the screen to
                        // reload through onLikeRefresh. Otherwise the post at pos takes the new
                        // likes list, and the shared like-list adapter is refreshed if one exists.
                        if (postResponse.getData().getLikesList() == null) {
                            Toast.makeText(ctx, "" + postResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            mCallback.onLikeRefresh();
                        } else {
                            // pos is read again when the response arrives, so it names whichever
                            // post holds that index in mFilteredList at that time.
                            mFilteredList.get(pos).setLikesList(postResponse.getData().getLikesList());
                            if (AppController.mLikeCaseListAdapter != null) {
                                AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            }
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        PeerLikeModel errorResponse;
                        try {
                            // Error bodies are parsed into the same model; a successful response has
                            // no error body, and its parsed body already holds the message. The
                            // message "Authentication Required", in any case, sends the user
                            // through the unauthorized redirect. ctx must be an Activity here.
                            errorResponse = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), PeerLikeModel.class) : postResponse;
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(errorResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        } catch (IOException e) {


                            e.printStackTrace();
                        }
                    }
                } else {
                    PeerLikeModel errorResponse;
                    try {
                        // An empty error body parses to null and a page that is not JSON throws.
                        errorResponse = gson.fromJson(response.errorBody().string(), PeerLikeModel.class);
                        if (errorResponse != null) {
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(errorResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // Logs the HTTP status message whether or not the error body parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PeerLikeModel> call, Throwable t) {
                // Called for network errors, or for exceptions thrown while building the request
                // or processing the response; the local like change stays.
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }

        });

    }

    /**
     * Works like likePostAPICall for a delete; the row is removed only after the server confirms
     * with code 200 and a non-null data payload.
     */
    void deletePostAPICall(final int pos) {

        postAPIService = ApiUtils.getApiInterface();
        dermaDeleteModel = new PeerDeleteModel();
        dermaDeleteModel.setPost_id("" + mFilteredList.get(pos).getPostId());

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        postAPIService.setDeletePeerPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaDeleteModel).enqueue(new Callback<PeerDeleteModel>() {
            @Override
            public void onResponse(Call<PeerDeleteModel> call, Response<PeerDeleteModel> response) {
                PeerDeleteModel postResponse = new PeerDeleteModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    postResponse = response.body();
                    if (postResponse.getCode() == 200) {
                        // A 200 with null data leaves the list as it is and asks the screen to
                        // reload through onLikeRefresh instead.
                        if (postResponse.getData() == null) {
                            mCallback.onLikeRefresh();
                        } else {
                            // Removal goes through mFilteredList. When that is the same list as
                            // dataSetDerma, the full list loses the post too; after a filter,
                            // dataSetDerma keeps the post, and it returns when the query is
                            // cleared.
                            mFilteredList.remove(pos);
                            notifyDataSetChanged();
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        PeerDeleteModel errorResponse;
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            errorResponse = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), PeerDeleteModel.class) : postResponse;
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {


                            e.printStackTrace();
                        }
                    }
                } else {
                    PeerDeleteModel errorResponse;
                    try {
                        // An empty error body parses to null and a page that is not JSON throws.
                        errorResponse = gson.fromJson(response.errorBody().string(), PeerDeleteModel.class);
                        if (errorResponse != null)
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PeerDeleteModel> call, Throwable t) {
                // The list is unchanged when the call fails.
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }

        });

    }
}
