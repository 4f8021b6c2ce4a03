/*
 * Binds a list of doctor posts into cards in a RecyclerView. Each card shows the author, location,
 * time, a shortened description, like and comment counts, nested comment and media lists, and an
 * options menu. Every click on a card goes through one listener that is set on each bind; it opens
 * the detail, media or edit screens, toggles a like locally before sending it to the server, or
 * confirms and sends a delete. Two lists are held: the full set passed in, and the shown list that
 * the text filter replaces. Binding, clicks and network callbacks all index the shown list, and an
 * "Authentication Required" reply sends the user to the unauthorized redirect.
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
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Component.ReadMoreOption;
import com.garmerel.glenmark.dermakonnect.Interfaces.IPeerLikeClick;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Interfaces.OnLoadMoreListener;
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

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * RecyclerView adapter that is also Filterable. The filter narrows mFilteredList by description
 * text, while dataSetDerma keeps every post handed to the constructor.
 */
public class PeerListDoctorArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    private List<Post> dataSetDerma;
    PeerLikeModel dermaListModel;
    PeerDeleteModel dermaDeleteModel;
    /**
     * Static, so all instances of this adapter share one context: the one passed to the most
     * recently built adapter. The view holder reads it for its comment list layout and divider,
     * and dialogs, toasts, Glide and activity launches use it too.
     */
    static Context ctx;
    PostMediaAdapter postMediaAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private IPeerLikeClick mCallback;
    CommentListArticleAdapter mCommentCaseListAdapter;
    private RecyclerView.LayoutManager LinearlayoutManager;

    /**
     * The list that is shown and indexed by position. It starts as the same object as
     * dataSetDerma, so while no filter text is set, changes made through it (likes, removals) also
     * change the full set. After a non-empty filter it is a separate list, and removals touch only
     * it.
     */
    private List<Post> mFilteredList;
    private long DownloadId;
    private DownloadManager downloadManager;
    /**
     * On any broadcast it receives, shows a long toast with top gravity, offset 25 across and 400
     * down.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, "Download Complete",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * Holds the views of one post card and sends clicks on the description, like icons, options
     * button, card areas, media container and whole item to a single ItemClickListener.
     * onBindViewHolder replaces that listener on every bind, so it always sees the post bound
     * last.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewDrName,textCity,textTime,textDesc,textPeerLikeCount,textPeerCommentCount,textCaseLikeCount,textCaseViewCount;
        TextView textContinueReading,imgSelectedComment;
        ImageView imgSelectedLike;
        ConstraintLayout constraint_peer,constraint_case,const_main,constraint_media;
        RecyclerView.LayoutManager mCommentListLayoutManager;
        ImageView imgDocPic,imgLike,imgComment;
        RecyclerView recComments;
        public TextView buttonViewOption;
        ItemClickListener clickListener;
        RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewDrName = (TextView) itemView.findViewById(R.id.txt_docname);
            textCity = (TextView) itemView.findViewById(R.id.txt_country);
            textTime = (TextView) itemView.findViewById(R.id.txt_time);
            textDesc = (TextView) itemView.findViewById(R.id.txt_desc);
            textPeerLikeCount = (TextView) itemView.findViewById(R.id.txt_peer_likecount);
            textPeerCommentCount = (TextView) itemView.findViewById(R.id.txt_peer_commentcount);
            textCaseLikeCount = (TextView) itemView.findViewById(R.id.txt_case_likecount);
            textCaseViewCount = (TextView) itemView.findViewById(R.id.txt_viewcount);
            textContinueReading= (TextView)itemView.findViewById(R.id.txt_continuereading);
            buttonViewOption= (TextView)itemView.findViewById(R.id.textViewOptions);
            recyclerView= (RecyclerView)itemView.findViewById(R.id.recyclerView);
            imgSelectedLike = (ImageView)itemView.findViewById(R.id.img_peer_like);
            imgSelectedComment = (TextView)itemView.findViewById(R.id.textView19);
            constraint_peer = (ConstraintLayout)itemView.findViewById(R.id.constraint_peer);
            constraint_case= (ConstraintLayout)itemView.findViewById(R.id.constraint_case);
            const_main= (ConstraintLayout)itemView.findViewById(R.id.const_main);
            constraint_media= (ConstraintLayout)itemView.findViewById(R.id.constraintLayout5);
            imgDocPic  = (ImageView)itemView.findViewById(R.id.img_docpic);
            imgLike  = (ImageView)itemView.findViewById(R.id.img_like_peer);
            imgComment  = (ImageView)itemView.findViewById(R.id.img_comment);
            recComments = (RecyclerView) itemView.findViewById(R.id.rec_comments);

            // The nested comment list gets a vertical linear layout and a divider between rows.
            // Both are built once per holder from the static ctx, so the constructor must have set
            // ctx before any holder is created.
            recComments.setHasFixedSize(true);
            mCommentListLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            recComments.setLayoutManager(mCommentListLayoutManager);
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ctx,DividerItemDecoration.VERTICAL);
            recComments.addItemDecoration(mDividerItemDecoration);

            // All these views share this holder as their listener, and the bound listener tells
            // them apart only by view id. Views whose id has no case in its switch, such as
            // constraint_peer and constraint_case, do nothing when clicked.
            textDesc.setOnClickListener(this);
            imgSelectedLike.setOnClickListener(this);
            buttonViewOption.setOnClickListener(this);
            textContinueReading.setOnClickListener(this);
            const_main.setOnClickListener(this);
            constraint_peer.setOnClickListener(this);
            constraint_case.setOnClickListener(this);
            imgLike.setOnClickListener(this);
            constraint_media.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
        /**
         * Forwards the clicked view, the holder's current adapter position and false for a normal
         * click. clickListener stays null until the first bind, so the holder must be bound before
         * it can take a click.
         */
        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getPosition(), false);
        }
    }

    /**
     * Keeps the context in the static field, along with the like/refresh callback. The same list
     * object becomes both the full set and the shown list. The layout manager is read from
     * ActivityDoctorPeerCaseList's static recycler view, so that view must already exist when the
     * adapter is built.
     */
    public PeerListDoctorArticleAdapter(Context context, List<Post> dataSet, IPeerLikeClick listener) {
        ctx = context;
        mCallback = listener;
        dataSetDerma = dataSet;
        mFilteredList=dataSet;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ActivityDoctorPeerCaseList.mPeerCaseListRecyclerView.getLayoutManager();
    }

    /**
     * Every view type gets the same card layout; viewType is not read.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View caseView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_peer_case, parent, false);
        return new MyViewHolder(caseView);
    }

    /**
     * Fills the card from the post at listPosition in the shown list. It then installs a fresh
     * click listener that captures this holder and listPosition, so later clicks act on the post
     * bound here until the next bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int listPosition) {
        if (holder1 instanceof MyViewHolder) {
            final MyViewHolder holder=(MyViewHolder)holder1;
            holder.buttonViewOption.setVisibility(View.VISIBLE);
            holder.textViewDrName.setText(mFilteredList.get(listPosition).getDoctorName());
            holder.textCity.setText(mFilteredList.get(listPosition).getCountry());
            holder.textTime.setText(mFilteredList.get(listPosition).getDate());
            // Configured with a 200-character length, a blue underlined "Continue Reading" label
            // and no expand animation, then applied to the description view.
            ReadMoreOption readMoreOption = new ReadMoreOption.Builder(ctx)
                    .textLength(200, ReadMoreOption.TYPE_CHARACTER)
                    .moreLabel("Continue Reading")
                    .moreLabelColor(Color.BLUE)
                    .labelUnderLine(true)
                    .expandAnimation(false)
                    .build();
            ;
            readMoreOption.addReadMoreTo(holder.textDesc, mFilteredList.get(listPosition).getDescription());
            // Counts are joined with "" so setText gets a String; an int would be read as a
            // resource id.
            holder.textPeerLikeCount.setText(mFilteredList.get(listPosition).getLikesCount() + "");
            holder.textPeerCommentCount.setText(mFilteredList.get(listPosition).getCommentsCount() + "");
            // A post with zero likes hides both the count and the likes-list icon, so the likes
            // popup can only be opened when at least one like exists.
            if (mFilteredList.get(listPosition).getLikesCount() > 0) {
                holder.textPeerLikeCount.setVisibility(View.VISIBLE);
                holder.imgSelectedLike.setVisibility(View.VISIBLE);
            } else {
                holder.textPeerLikeCount.setVisibility(View.INVISIBLE);
                holder.imgSelectedLike.setVisibility(View.INVISIBLE);
            }
            // The comment section shows only for a non-empty comment list. A new
            // CommentListArticleAdapter is built on each bind and stored in the shared field,
            // which keeps only the last one created.
            if (mFilteredList.get(listPosition).getCommentsList().size() != 0) {
                holder.textPeerCommentCount.setVisibility(View.VISIBLE);
                holder.imgSelectedComment.setVisibility(View.VISIBLE);
                // getQuantityString picks the plural form of R.plurals.comment for the count. In
                // English, for example, 1 selects the "one" form and 3 selects the "other" form.
                holder.imgSelectedComment.setText(ctx.getResources().getQuantityString(R.plurals.comment, mFilteredList.get(listPosition).getCommentsList().size()));
                holder.recComments.setVisibility(View.VISIBLE);
                mCommentCaseListAdapter = new CommentListArticleAdapter(ctx, mFilteredList.get(listPosition).getCommentsList());
                holder.recComments.setAdapter(mCommentCaseListAdapter);
            } else {
                holder.textPeerCommentCount.setVisibility(View.INVISIBLE);
                holder.imgSelectedComment.setVisibility(View.INVISIBLE);
                holder.recComments.setVisibility(View.GONE);
            }
            // One media item is shown as a single-column list. Two or more are shown in a
            // two-column staggered grid. An empty list hides the whole media container.
            // getMediaList() must be non-null. The container is shown again first, as this holder
            // may have hidden it for an earlier post.
            holder.constraint_media.setVisibility(View.VISIBLE);
            if (mFilteredList.get(listPosition).getMediaList().size() == 1) {

                LinearlayoutManager = new LinearLayoutManager(ctx);
                holder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new PostMediaAdapter(ctx, mFilteredList.get(listPosition).getMediaList());
                holder.recyclerView.setAdapter(postMediaAdapter);
            } else if (mFilteredList.get(listPosition).getMediaList().size() > 1) {
                LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                holder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new PostMediaAdapter(ctx, mFilteredList.get(listPosition).getMediaList());
                holder.recyclerView.setAdapter(postMediaAdapter);
            } else if (mFilteredList.get(listPosition).getMediaList().size() == 0) {
                holder.constraint_media.setVisibility(View.GONE);
            }

            // Loads the author photo cropped to a circle, showing the user drawable while loading
            // and on error. dontAnimate avoids a fade when a recycled holder gets a new image.
            Glide.with(ctx)
                    .load(mFilteredList.get(listPosition).getDoctorPhoto())
                    .apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop())
                    .into(holder.imgDocPic);
            // The case area is hidden for every post on this card.
            holder. constraint_case.setVisibility(View.INVISIBLE);
            // A value of 1 means the current user has liked the post; any other value shows the
            // normal icon.
            if (mFilteredList.get(listPosition).getIsLiked() == 1) {
                holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
            } else {
                holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
            }

            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view,final int position, boolean isLongClick) {
                    PreferenceManager.getDefaultSharedPreferences(ctx);
                    // Branches on the id of the view the holder reported. Only the likes-popup
                    // case uses the position argument; the others use the listPosition captured at
                    // bind.
                    switch (view.getId()) {
                        case R.id.textViewOptions:
                            // The popup is anchored to the options button; menu1 opens the editor
                            // and menu2 asks to delete.
                            PopupMenu popup = new PopupMenu(ctx, holder.buttonViewOption);
                            popup.inflate(R.menu.options_menu);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            //edit button clicked
                                            Intent intent=new Intent(ctx,ActivityEditPost.class);
                                            // The whole Post is passed as an extra, which putExtra
                                            // accepts only because Post is Serializable or
                                            // Parcelable.
                                            intent.putExtra("editData", mFilteredList.get(listPosition));
                                            ctx.startActivity(intent);
                                            break;
                                        case R.id.menu2:
                                            // setCancelable(false) means back or an outside tap
                                            // won't close the dialog. No closes it. Yes closes it
                                            // and starts the delete only when a connection exists;
                                            // otherwise it shows a toast and the dialog stays
                                            // open.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                            builder.setMessage("Are you sure you want to delete?")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, int id) {
                                                            if(CommonFunctions.checkConnection(ctx)){
                                                                dialog.cancel();
                                                                deletePostAPICall(listPosition);
                                                            }
                                                            else {
                                                                Toast.makeText(ctx, "Check your internet connection", Toast.LENGTH_LONG).show();

                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.setTitle("Delete Post");
                                            alert.show();
                                            break;
                                        default:
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });//closing the setOnMenuItemClickListener

                            popup.show();
                            break;
                        // Opens the slide screen with the post's whole media list as the "media"
                        // extra.
                        case R.id.constraintLayout5:
                            Intent intent1 = new Intent(ctx, ActivityMediaShareSlide.class);
                            intent1.putExtra("media", mFilteredList.get(listPosition).getMediaList());
                            ctx.startActivity(intent1);
                            break;
                        // The description, the continue-reading label and the main area all open
                        // the detail screen, with the post id passed as a String.
                        case R.id.txt_desc:
                        case R.id.txt_continuereading:
                        case R.id.const_main:
                            Intent mIntent = new Intent(ctx, ActivityPeerCaseDetail.class);
                            mIntent.putExtra("post_id", "" + mFilteredList.get(listPosition).getPostId());
                            ctx.startActivity(mIntent);
                            break;
                        // Opens the likes popup for the shown list, using the holder's current
                        // position rather than the bound listPosition.
                        case R.id.img_peer_like:
                            ActivityPeerCaseDetail.OpenLikeListPopup(ctx, mFilteredList, position);
                            break;
                        // Like toggling is optimistic: the flag and count change locally, the icon
                        // is swapped and the list is redrawn before the server call. For example,
                        // isLiked 1 with 3 likes becomes 0 with 2, and isLiked 0 with 0 likes
                        // becomes 1 with 1. With no connection nothing changes and a connectivity
                        // status is shown instead.
                        case R.id.img_like_peer:
                            if (CommonFunctions.checkConnection(ctx)) {
                                if ( mFilteredList.get(listPosition).getIsLiked() == 1) {
                                    mFilteredList.get(listPosition).setIsLiked(0);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() - 1);
                                    holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_normal));
                                    notifyDataSetChanged();
                                } else {
                                    mFilteredList.get(listPosition).setIsLiked(1);
                                    mFilteredList.get(listPosition).setLikesCount(mFilteredList.get(listPosition).getLikesCount() + 1);
                                    holder.imgLike.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.like_push_active));
                                    notifyDataSetChanged();
                                }

                                // Repeats the bind rule on this holder right away. A count that
                                // drops to 0, as when un-liking a post's only like, hides the
                                // count and the likes icon.
                                if ( mFilteredList.get(listPosition).getLikesCount()> 0) {
                                    holder.textPeerLikeCount.setVisibility(View.VISIBLE);
                                    holder.imgSelectedLike.setVisibility(View.VISIBLE);
                                } else {
                                    holder.textPeerLikeCount.setVisibility(View.INVISIBLE);
                                    holder.imgSelectedLike.setVisibility(View.INVISIBLE);
                                }
                                // Sent after the local change. The reply only fills the likes list
                                // or triggers a refresh; it never rolls back the flag or the
                                // count.
                                likePostAPICall(listPosition);
                            } else {
                                CommonFunctions.showInternetConnectivitystatus(ctx, false);
                            }

                            break;
                    }
                }
            });
        }
    }

    /**
     * A null shown list reports zero rows.
     */
    @Override
    public int getItemCount() {
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    /**
     * The id is the position itself, so an item's id changes when a post above it is removed or
     * the filter changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only reused for rows at the same
     * position. Because onCreateViewHolder ignores the type, every type still gets the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Clears the loading flag that setLoadTrue sets.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setLoadTrue() {
        isLoading = true;
    }

    /**
     * Returns a new Filter on each call. performFiltering runs on a worker thread and keeps posts
     * whose description contains the query, ignoring case. publishResults runs on the main thread,
     * replaces the shown list and redraws.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Kept local on this worker thread; publishResults sets mFilteredList.
                List<Post> result;
                // An empty query restores the full set itself, not a copy, so the shown and full
                // lists become the same object again. Because both sides are lowercased, "acne"
                // keeps a post described as "Severe ACNE case".
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    ArrayList<Post> filteredList = new ArrayList<>();
                    // Keeps the order of dataSetDerma. Every post needs a non-null description
                    // here, or the filter throws.
                    for (Post androidVersion : dataSetDerma) {
                        if (androidVersion.getDescription().toLowerCase().contains(charString.toLowerCase())) {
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
                // The result is cast to ArrayList. For an empty query to publish, the list given
                // to the constructor must therefore be an ArrayList.
                mFilteredList = (ArrayList<Post>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Enqueues a download of uri with the DownloadManager system service. The file goes to the
     * public Downloads folder, and a notification shows while it runs and after it completes. The
     * returned id identifies this download in the manager.
     */
    private long DownloadData(Uri uri, String title) {
        long downloadReference;
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Download");
        request.setDescription("Downloading Files");
        // For example, title "report" is saved as report.pdf in Downloads. The title is used as
        // given, so it must be a valid file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".pdf");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;

    }

    /**
     * Sends a like request for the post at pos in the shown list, authenticated with the stored
     * user token (an empty string if none is stored). Only the post id is set on the request
     * model. Retrofit delivers the reply on the Android main thread, so the toasts and list
     * updates below can touch views directly.
     */
    void likePostAPICall(final int pos) {
        postAPIService = ApiUtils.getApiInterface();
        dermaListModel = new PeerLikeModel();
        dermaListModel.setPost_id("" + mFilteredList.get(pos).getPostId());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        postAPIService.setPeerLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel).enqueue(new Callback<PeerLikeModel>() {
            @Override
            public void onResponse(Call<PeerLikeModel> call, retrofit2.Response<PeerLikeModel> response) {
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    PeerLikeModel peerPostModel = response.body();
                    // A 2xx HTTP reply still carries an application code, and only 200 counts as
                    // success.
                    if (peerPostModel.getCode() == 200) {

                        // A 200 reply without a likes list shows the server message and asks the
                        // host to refresh through onLikeRefresh. With a list, the post's likes
                        // list is replaced and AppController's shared likes adapter, if present,
                        // is redrawn.
                        if (peerPostModel.getData().getLikesList() == null) {
                            Toast.makeText(ctx, "" + peerPostModel.getMessage(), Toast.LENGTH_SHORT).show();
                            mCallback.onLikeRefresh();
                        } else {
                            // Uses the pos captured when the call was made. If the shown list
                            // changed in the meantime, the likes list goes to whatever post is now
                            // at pos.
                            mFilteredList.get(pos).setLikesList(peerPostModel.getData().getLikesList());
                            if (AppController.mLikeCaseListAdapter != null) {
                                AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            }
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            PeerLikeModel errorResponse = errorBody != null ? gson.fromJson(errorBody.string(),PeerLikeModel.class) : peerPostModel;
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // Only this exact server message, compared ignoring case, triggers the
                            // unauthorized redirect. The cast requires ctx to be an Activity.
                            if ("Authentication Required".equalsIgnoreCase(errorResponse.getMessage())) {
                                SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, prefEdit);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Non-2xx HTTP response. The error body is parsed with the same model to get
                    // the server's message. An empty body parses to null and a page that is not
                    // JSON throws.
                    ResponseBody errorBody = response.errorBody();
                    try {
                        PeerLikeModel errorResponse = gson.fromJson(errorBody.string(),PeerLikeModel.class);
                        if (errorResponse != null) {
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(errorResponse.getMessage())) {
                                SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, prefEdit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }

            }

            @Override
            public void onFailure(Call<PeerLikeModel> call, Throwable t) {
                // Any transport failure, such as no network or a timeout, ends here with a generic
                // toast, and the like change already made on the card stays.
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
    /**
     * Deletes the post at pos in the shown list on the server, using the stored user token. The
     * row is removed only after a 200 reply that carries data.
     */
    void deletePostAPICall(final int pos) {
        postAPIService = ApiUtils.getApiInterface();
        dermaDeleteModel = new PeerDeleteModel();
        dermaDeleteModel.setPost_id("" + mFilteredList.get(pos).getPostId());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        postAPIService.setDeletePeerPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaDeleteModel).enqueue(new Callback<PeerDeleteModel>() {
            @Override
            public void onResponse(Call<PeerDeleteModel> call, retrofit2.Response<PeerDeleteModel> response) {
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    PeerDeleteModel peerPostModel = response.body();
                    if (peerPostModel.getCode() == 200) {

                        // A 200 reply with null data leaves the row in place and asks the host to
                        // refresh through onLikeRefresh instead.
                        if (peerPostModel.getData()== null) {
                            mCallback.onLikeRefresh();
                        } else {
                            CommonFunctions.isRefresh=true;
                            // Sets the shared CommonFunctions.isRefresh flag, then removes the row
                            // and redraws. If the shown list is the full set, the post leaves both
                            // lists. After filtering it leaves only the filtered list, so it
                            // reappears when the filter is cleared.
                            mFilteredList.remove(pos);
                            notifyDataSetChanged();
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            PeerDeleteModel errorResponse = errorBody != null ? gson.fromJson(errorBody.string(),PeerDeleteModel.class) : peerPostModel;
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(errorResponse.getMessage())) {
                                SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, prefEdit);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-2xx reply is handled the same way as in the like call, and the row
                    // stays.
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // An empty error body parses to null and a page that is not JSON throws.
                        PeerDeleteModel errorResponse = gson.fromJson(errorBody.string(),PeerDeleteModel.class);
                        if (errorResponse != null) {
                            Toast.makeText(ctx, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(errorResponse.getMessage())) {
                                SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, prefEdit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }

            }

            @Override
            public void onFailure(Call<PeerDeleteModel> call, Throwable t) {
                // A network failure leaves the row in place and shows a generic toast.
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

}
