/*
 * Shows doctor posts in a RecyclerView and sends taps on a row to a post detail screen or a media
 * slide screen. Each row shows the author, place, time, a description cut at 200 characters, like
 * and comment counts and the post's media. Rows are read from mFilteredList, which starts as the
 * very list passed in. The search filter swaps in a case-insensitive description match, or the
 * full list again on an empty query. likePostAPICall and deletePostAPICall send the post id with
 * the stored user token through Retrofit, then either edit mFilteredList or ask the IPeerLikeClick
 * callback to reload.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityMediaShareSlide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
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
 * Positions given to this adapter always index mFilteredList, never dataSetDerma, so a position is
 * only meaningful for the currently published filter result.
 */
public class PeerListArticleDashboardAdapter extends RecyclerView.Adapter<PeerListArticleDashboardAdapter.MyViewHolder> implements Filterable {
    /**
     * Static, so it is shared by every instance: constructing a second adapter replaces the
     * context the first one uses for toasts, intents, Glide and preferences.
     */
    static Context ctx;
    SharedPreferences sharedPreferences;
    CommentListArticleAdapter mCommentCaseListAdapter;
    /**
     * Full list kept for filtering; an empty query publishes this same list object again.
     */
    private List<Post> dataSetDerma;
    PeerLikeModel dermaListModel;
    PeerDeleteModel dermaDeleteModel;
    /**
     * Same object as dataSetDerma until a non-empty query is published, so removing a row while
     * unfiltered also removes it from the caller's list.
     */
    private List<Post> mFilteredList;
    /**
     * Only written through setLoaded and setLoadTrue, which callers use to mark a page load as
     * finished or running.
     */
    private boolean isLoading;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    ApiInterface postAPIService;
    /**
     * Holds only the layout manager created for the most recently bound row with media; each row's
     * RecyclerView keeps its own.
     */
    private RecyclerView.LayoutManager LinearlayoutManager;
    PostMediaAdapter postMediaAdapter;
    private IPeerLikeClick mCallback;
    private DownloadManager downloadManager;
    private long DownloadId;
    /**
     * Reacts to any broadcast it is registered for without checking which download finished, and
     * shows a toast for each one.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context,
                    "Download Complete",
                    Toast.LENGTH_LONG);
            // Anchors the toast at the top, offset 25 px right and 400 px down.
            toast.setGravity(Gravity.TOP,25,400);
            toast.show();
        }
    };
    /**
     * Default shared preferences are read once here; the IS_ADMIN check in onBindViewHolder uses
     * this copy.
     */
    public PeerListArticleDashboardAdapter(Context ctx, List<Post> dataSetDerma, IPeerLikeClick mCallback) {
        this.ctx = ctx;
        this.mCallback = mCallback;
        this.dataSetDerma = dataSetDerma;
        this.mFilteredList = dataSetDerma;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every position inflates the same row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_peer_case_dashboard, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int listPosition) {
        if (holder instanceof MyViewHolder) {
            // Admin status is stored as an int, and only 1 counts as admin. INVISIBLE rather than
            // GONE keeps the button's space, so rows line up the same for all users.
            if (sharedPreferences.getInt(CommonFunctions.IS_ADMIN, 0) == 1) {
                holder.buttonViewOption.setVisibility(View.VISIBLE);
            } else {
                holder.buttonViewOption.setVisibility(View.INVISIBLE);
            }
            holder.textViewDrName.setText(mFilteredList.get(listPosition).getDoctorName());
            holder.textCity.setText(mFilteredList.get(listPosition).getCountry());
            holder.textTime.setText(mFilteredList.get(listPosition).getDate());
            // A new builder runs on every bind; descriptions longer than 200 characters are cut
            // and end in a blue, underlined Continue Reading label.
            ReadMoreOption readMoreOption = new ReadMoreOption.Builder(ctx)
                    .textLength(200, ReadMoreOption.TYPE_CHARACTER)
                    .moreLabel("Continue Reading")
                    .moreLabelColor(Color.BLUE)
                    .labelUnderLine(true)
                    .expandAnimation(false)
                    .build();
            readMoreOption.addReadMoreTo(holder.textDesc, mFilteredList.get(listPosition).getDescription());
            // Concatenating with an empty string passes text to setText; a bare int would instead
            // be looked up as a string resource id.
            holder.textPeerLikeCount.setText("" + mFilteredList.get(listPosition).getLikesCount());
            holder.textPeerCommentCount.setText("" + mFilteredList.get(listPosition).getCommentsCount());

            // A like count of 0 hides both the number and the like icon, for example 3 shows "3"
            // with the icon while 0 shows neither. Both branches set visibility because holders
            // are rebound.
            if (mFilteredList.get(listPosition).getLikesCount() != 0) {
                holder.textPeerLikeCount.setVisibility(View.VISIBLE);
                holder.imgSelectedLike.setVisibility(View.VISIBLE);
            } else {
                holder.textPeerLikeCount.setVisibility(View.INVISIBLE);
                holder.imgSelectedLike.setVisibility(View.INVISIBLE);
            }
            // One media item is shown in a single column. Two or more use a vertical staggered
            // grid with 2 spans. None hides the media block entirely;
            // it is shown again first, as this holder may have hidden it for an earlier post.
            holder.constraint_media.setVisibility(View.VISIBLE);
            if (mFilteredList.get(listPosition).getMediaList().size() == 1) {
                LinearlayoutManager = new LinearLayoutManager(ctx);
                holder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new PostMediaAdapter(ctx, mFilteredList.get(listPosition).getMediaList());
                holder.recyclerView.setAdapter(postMediaAdapter);
                postMediaAdapter.notifyDataSetChanged();
            } else if (mFilteredList.get(listPosition).getMediaList().size() > 1) {
                // Example: three images give two columns, two items in the first column and one in
                // the second; a new PostMediaAdapter is built on every bind.
                LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                holder.recyclerView.setLayoutManager(LinearlayoutManager);
                postMediaAdapter = new PostMediaAdapter(ctx, mFilteredList.get(listPosition).getMediaList());
                holder.recyclerView.setAdapter(postMediaAdapter);
                postMediaAdapter.notifyDataSetChanged();
            } else if (mFilteredList.get(listPosition).getMediaList().size() == 0) {
                holder.constraint_media.setVisibility(View.GONE);
            }
            // ctx must be an Activity here or the cast throws. The photo is loaded only while
            // CommonFunctions.isDestroy does not report the activity as destroyed, and the user
            // drawable stands in while loading and on error.
            if (!CommonFunctions.isDestroy((Activity) ctx)) {
                Glide.with(ctx).load(mFilteredList.get(listPosition).getDoctorPhoto()).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(holder.imgDocPic);
            }
            // The case block is hidden on every row, so its click registration never has a visible
            // target.
            holder.constraint_case.setVisibility(View.INVISIBLE);
            // The listener captures listPosition from this bind rather than using the position the
            // holder passes in. It is replaced each time the holder is bound.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    PreferenceManager.getDefaultSharedPreferences(ctx);
                    // Taps are routed by view id. Other registered views, such as the like icon
                    // and the option button, reach default and do nothing.
                    switch (view.getId()) {
                        case R.id.const_main:
                        case R.id.txt_continuereading:
                        case R.id.txt_desc:
                            Intent i_comment = new Intent(ctx, ActivityPeerCaseDetail.class);
                            // The id travels as a String extra under the key post_id.
                            i_comment.putExtra("post_id", "" + mFilteredList.get(listPosition).getPostId());
                            ctx.startActivity(i_comment);
                            break;
                        case R.id.constraintLayout5:
                            Intent i_gal = new Intent(ctx, ActivityMediaShareSlide.class);
                            // The whole media list of the tapped post goes to the slide screen.
                            i_gal.putExtra("media", mFilteredList.get(listPosition).getMediaList());
                            ctx.startActivity(i_gal);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows instead of throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id follows the slot and not the post.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only handed back to a
        // position with the same index.
        return position;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setLoadTrue() {
        isLoading = true;
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is built on each call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the result stays local until publishResults
                // sets mFilteredList on the UI thread.
                List<Post> result;
                // An empty query publishes the original list object rather than a copy.
                if (charString.isEmpty()) {
                    result = dataSetDerma;
                } else {
                    List<Post> filteredList = new ArrayList<>();
                    for (Post name : dataSetDerma) {

                        // Case-insensitive substring match on the description only. For example,
                        // the query "Acne" keeps a post whose description reads "severe acne on
                        // cheeks".
                        if (name.getDescription().toLowerCase().contains(charString.toLowerCase())) {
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
                // Runs on the UI thread, replaces the visible list and redraws every row;
                // positions captured earlier by listeners or pending API calls may then point at
                // different posts.
                mFilteredList = (ArrayList<Post>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Finds the row's views once and registers itself as click listener on each tappable part, so
     * every tap goes through one onClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView
                textViewDrName, textCity, textTime, textDesc, textPeerLikeCount, textPeerCommentCount,
                textCaseLikeCount, textCaseViewCount, textContinueReading;
        public TextView buttonViewOption;
        ImageView imgLike, imgComment, imgSelectedLike;
        TextView imgSelectedComment;
        ConstraintLayout constraint_peer, constraint_case, const_main, constraint_media;
        RecyclerView.LayoutManager mCommentListLayoutManager;
        RecyclerView recComments, recyclerView;
        ItemClickListener clickListener;
        ImageView imgDocPic;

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
            recyclerView = view.findViewById(R.id.recyclerView);
            // The root view and several containers share this one listener; the id switch in the
            // bound ItemClickListener decides what a tap does.
            textDesc.setOnClickListener(this);
            imgSelectedLike.setOnClickListener(this);
            buttonViewOption.setOnClickListener(this);
            textContinueReading.setOnClickListener(this);
            const_main.setOnClickListener(this);
            constraint_peer.setOnClickListener(this);
            constraint_case.setOnClickListener(this);
            constraint_media.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Set on every bind, so clickListener is in place before any tap on a shown row reaches
         * onClick.
         */
        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // Always reports a short click; long clicks are not registered here.
            clickListener.onClick(view, getPosition(), false);
        }
    }

    /**
     * Queues a download of the file behind uri and returns the id DownloadManager gives it. The
     * file is saved in the public Downloads folder as fileName plus ".pdf", so fileName "report"
     * becomes Downloads/report.pdf. The notification stays visible during and after the download,
     * and the media scanner may index the file.
     */
    private long DownloadData(Uri uri, String fileName) {
        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Download");

        //Setting description of request
        request.setDescription("Downloading Files");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".pdf");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();

        //Enqueue download and save into referenceId
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    /**
     * pos indexes mFilteredList twice: once when the request is built and again when the reply
     * arrives, so the list must keep that post at pos meanwhile.
     */
    void likePostAPICall(final int pos) {
        postAPIService = ApiUtils.getApiInterface();
        dermaListModel = new PeerLikeModel();
        dermaListModel.setPost_id("" + mFilteredList.get(pos).getPostId());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The token comes from preferences and is an empty string if none is stored; the call runs
        // asynchronously and its callbacks run on the main thread.
        postAPIService.setPeerLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel).enqueue(new Callback<PeerLikeModel>() {
            @Override
            public void onResponse(Call<PeerLikeModel> call, Response<PeerLikeModel> response) {
                PeerLikeModel loginResponse = new PeerLikeModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    loginResponse = response.body();
                    // HTTP success alone is not enough; the body's own code must also be 200.
                    if (loginResponse.getCode() == 200) {
                        // A null likes list is treated as a server-side change: its message is
                        // shown and the host is asked to reload instead of patching the row.
                        if (loginResponse.getData().getLikesList() == null) {
                            Toast.makeText(ctx, "" + loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            mCallback.onLikeRefresh();
                        } else {
                            // Only the post's likes list is replaced, and the shared like list
                            // adapter is redrawn if one is registered in AppController.
                            mFilteredList.get(pos).setLikesList(loginResponse.getData().getLikesList());
                            if (AppController.mLikeCaseListAdapter != null) {
                                AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            }
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                loginResponse = gson.fromJson(response.errorBody().string(), PeerLikeModel.class);
                            Toast.makeText(ctx, "" + loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // A message equal to "Authentication Required", in any letter case,
                            // sends the user through AppController's unauthorized redirect using
                            // this adapter's preferences.
                            if ("Authentication Required".equalsIgnoreCase(loginResponse.getMessage())) {
                                SharedPreferences.Editor sp_edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, sp_edit);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // For HTTP errors, the error body is parsed as a PeerLikeModel to get the
                    // server's message. An empty body parses to null and a page that is not JSON
                    // throws.
                    try {
                        loginResponse = gson.fromJson(response.errorBody().string(), PeerLikeModel.class);
                        if (loginResponse != null) {
                            Toast.makeText(ctx, "" + loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // The same case-insensitive message check as on the success path
                            // triggers the unauthorized redirect.
                            if ("Authentication Required".equalsIgnoreCase(loginResponse.getMessage())) {
                                SharedPreferences.Editor sp_edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized((Activity) ctx, sharedPreferences, sp_edit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The HTTP status message is logged on every error path, even when parsing
                    // failed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());

                }
            }

            // Reached on network failure or when the call cannot be made or read; only a generic
            // toast is shown.
            @Override
            public void onFailure(Call<PeerLikeModel> call, Throwable t) {
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * pos is resolved against mFilteredList both when building the request and again when removing
     * the row after the reply.
     */
    void deletePostAPICall(final int pos) {
        postAPIService = ApiUtils.getApiInterface();
        dermaDeleteModel = new PeerDeleteModel();
        dermaDeleteModel.setPost_id("" + mFilteredList.get(pos).getPostId());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        postAPIService.setDeletePeerPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaDeleteModel).enqueue(new Callback<PeerDeleteModel>() {
            @Override
            public void onResponse(Call<PeerDeleteModel> call, Response<PeerDeleteModel> response) {
                PeerDeleteModel loginResponse = new PeerDeleteModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    loginResponse = response.body();
                    // As with likes, the body's code must also be 200 for the delete to be
                    // applied.
                    if (loginResponse.getCode() == 200) {
                        // A null data payload triggers the same reload hook that likes use instead
                        // of a local removal.
                        if (loginResponse.getData() == null) {
                            mCallback.onLikeRefresh();
                        } else {
                            // Removes the row locally and redraws all rows. Deleting position 2 of
                            // 5 leaves 4 rows, and the rows that were at 3 and 4 move to 2 and 3.
                            mFilteredList.remove(pos);
                            notifyDataSetChanged();
                            Log.d("Token", "Token---" + String.valueOf(response.body()));
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                loginResponse = gson.fromJson(response.errorBody().string(), PeerDeleteModel.class);
                            Toast.makeText(ctx, "" + loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // The server's error message is shown. Unlike likes, no authentication
                        // redirect is made here. An empty body parses to null and a page that is
                        // not JSON throws.
                        loginResponse = gson.fromJson(response.errorBody().string(), PeerDeleteModel.class);
                        // A null parse result shows no toast.
                        if (loginResponse != null)
                            Toast.makeText(ctx, "" + loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());

                }
            }

            // A connection failure leaves the list unchanged and only shows a generic toast.
            @Override
            public void onFailure(Call<PeerDeleteModel> call, Throwable t) {
                Toast.makeText(ctx, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
