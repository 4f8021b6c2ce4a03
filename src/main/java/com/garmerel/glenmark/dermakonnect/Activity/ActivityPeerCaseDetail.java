/*
 * Shows one post in detail, either a peer post or a case study depending on the static mode string
 * CommonFunctions.from, and lets the user like it, comment on peer posts, open its media and
 * document, and list who liked or viewed it. init binds the views, sets the visibility for the
 * mode and starts the matching detail request. That callback fills peercaseCommentData or
 * caseListData, and every click handler except the two comment controls and the document link
 * reads item 0 of one of those lists. Likes are flipped in the UI first and then sent, and the
 * like response only swaps in a new likes list and refreshes an adapter held statically in
 * AppController. The auth token for every request is read from the default SharedPreferences under
 * CommonFunctions.USER_TOKEN.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.CaseMediaAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.CommentListArticleAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.LikeListArticleAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.LikeListArticleCaseAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.PostMediaAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.ViewCountArticleCaseAdapter;
import com.garmerel.glenmark.dermakonnect.Model.CaseListDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyLikeDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyMediaListModel;
import com.garmerel.glenmark.dermakonnect.Model.CommentsList;
import com.garmerel.glenmark.dermakonnect.Model.ModelView;
import com.garmerel.glenmark.dermakonnect.Model.PeerCaseCommentModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerCaseModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerLikeModel;
import com.garmerel.glenmark.dermakonnect.Model.Post;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so the single onClick below serves every view wired in
 * init and branches on the clicked view's id. Views registered there but missing from the switch
 * do nothing when tapped.
 */
public class ActivityPeerCaseDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds whichever layout manager the last detail response chose for the media grid: a plain
     * vertical list when the post has exactly one media item, or a two-column staggered grid when
     * it has more. It is replaced each time a detail response is drawn.
     */
    private RecyclerView.LayoutManager LinearlayoutManager;
    CaseMediaAdapter caseMediaAdapter;
    PostMediaAdapter postMediaAdapter;
    SharedPreferences sharedPreferences;
    ImageView imgLike, imgComment, img_case_like, img_view, imgDocPic, btn_feedback;
    TextView txtHeading, textTime, textDesc, textCity, textViewDrName, textPeerLikeCount, textCaseLikeCount, textCaseViewCount, txt_view_doc;
    LinearLayout imgBack;
    /**
     * These four model fields are request bodies. Each API method below builds a fresh one, sets
     * only the id (and for comments the text) and passes it to the matching ApiInterface call.
     */
    PeerCaseModel dermaListModel;
    CaseListDataModel caseListModel;
    PeerCaseCommentModel peerCaseCommentModel;
    CaseStudyLikeDataModel caseLiketModel;
    ConstraintLayout const_main, constraint_case, constraint_peer, constraint_media;
    ApiInterface postAPIService;
    RecyclerView recyclerView, recComments;
    EditText txtComment;
    /**
     * Posts returned by the peer detail call. Only item 0 is ever drawn or edited. It stays the
     * empty list from init until a successful response replaces the reference, and the guard at
     * the top of onClick depends on that emptiness.
     */
    List<Post> peercaseCommentData;
    /**
     * Same role as peercaseCommentData but for case-study mode: filled only by
     * getCaseDetailAPICallProcess, and only item 0 is read by the like, view-count and media
     * handlers.
     */
    List<CaseModel> caseListData;
    /**
     * Backing list handed to mCommentCaseListAdapter. It is changed in place with addAll and
     * clear, never reassigned, because the adapter keeps this exact reference and would otherwise
     * stop seeing updates.
     */
    List<CommentsList> peerComment;
    Call<CaseListDataModel> getCasePost;
    RecyclerView.LayoutManager mCommentListLayoutManager;
    CommentListArticleAdapter mCommentCaseListAdapter;
    /**
     * post_id comes from the launching intent's "post_id" extra and is the id sent to both detail
     * calls and the comment call. Path and DocType stay null until the case detail response finds
     * a document in the media list.
     */
    String post_id, Path = null, DocType = null;
    /**
     * Request body for the view-count call, rebuilt on each tap of the view icon or count.
     */
    ModelView viewCount;
    PeerLikeModel peerLikeModel;

    /**
     * Fabric.with registers the Crashlytics kit for this context before anything else runs. init
     * must come after setContentView, because every findViewById in it needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_peer_case_details);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        init();
    }

    /**
     * When the static flag CommonFunctions.isFromNotificationClick is set, the list screen is
     * started explicitly before this screen closes, so leaving the detail lands on
     * ActivityPeerCaseList. Otherwise the screen just closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (CommonFunctions.isFromNotificationClick) {
            Intent intent = new Intent(this, ActivityPeerCaseList.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Order matters here. The three lists are allocated first, so the emptiness check in onClick
     * never meets null even if no response ever arrives. The title and control visibility are then
     * set from the mode, and the detail request is started last, once every view it writes to has
     * been looked up.
     */
    private void init() {
        peercaseCommentData = new ArrayList<>();
        peerComment = new ArrayList<>();
        caseListData = new ArrayList<>();

        post_id = getIntent().getStringExtra("post_id");

        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);
        // CommonFunctions.from is compared with equals, so it must be non-null. Exactly "peer"
        // selects peer mode, and any other value, including a different letter case, is treated as
        // a case study.
        if (CommonFunctions.from.equals("peer")) {
            txtHeading.setText("PeerKonnect");
        } else {
            txtHeading.setText("Case Study");
        }

        // The toolbar back control repeats the onBackPressed decision. The list screen is opened
        // first only when the notification flag is set.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.isFromNotificationClick) {
                    Intent intent = new Intent(ActivityPeerCaseDetail.this, ActivityPeerCaseList.class);
                    ActivityPeerCaseDetail.this.startActivity(intent);
                    ActivityPeerCaseDetail.this.finish();
                } else {
                    finish();
                }
            }
        });
        img_case_like = (ImageView) findViewById(R.id.img_case_like);
        img_view = (ImageView) findViewById(R.id.img_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        textViewDrName = (TextView) findViewById(R.id.txt_docname);
        textCity = (TextView) findViewById(R.id.txt_country);
        textTime = (TextView) findViewById(R.id.txt_time);
        textDesc = (TextView) findViewById(R.id.txt_desc);
        textPeerLikeCount = (TextView) findViewById(R.id.txt_peer_likecount);
        textCaseLikeCount = (TextView) findViewById(R.id.txt_case_likecount);
        textCaseViewCount = (TextView) findViewById(R.id.txt_viewcount);
        constraint_peer = (ConstraintLayout) findViewById(R.id.constraint_peer);
        constraint_case = (ConstraintLayout) findViewById(R.id.constraint_case);
        const_main = (ConstraintLayout) findViewById(R.id.const_main);
        constraint_media = (ConstraintLayout) findViewById(R.id.constraintLayout5);
        txtComment = (EditText) findViewById(R.id.input_feedback);
        imgDocPic = (ImageView) findViewById(R.id.img_docpic);
        imgLike = (ImageView) findViewById(R.id.img_like_peer);
        imgComment = (ImageView) findViewById(R.id.img_comment);
        btn_feedback = (ImageView) findViewById(R.id.btn_feedback);
        recComments = (RecyclerView) findViewById(R.id.rec_comments);
        // Comments are drawn in a fixed-size vertical list with nested scrolling turned off, so
        // the list does not run its own nested scroll inside the page. A divider separates the
        // rows.
        recComments.setHasFixedSize(true);
        mCommentListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recComments.setLayoutManager(mCommentListLayoutManager);
        recComments.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recComments.addItemDecoration(dividerItemDecoration);

        txt_view_doc = (TextView) findViewById(R.id.txt_view_doc);
        txt_view_doc.setOnClickListener(this);

        const_main.setOnClickListener(this);
        constraint_peer.setOnClickListener(this);
        constraint_case.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        imgComment.setOnClickListener(this);
        btn_feedback.setOnClickListener(this);
        constraint_media.setOnClickListener(this);
        img_case_like.setOnClickListener(this);
        img_view.setOnClickListener(this);
        textCaseLikeCount.setOnClickListener(this);
        textCaseViewCount.setOnClickListener(this);
        // Peer mode hides the case-study like and view block and shows the comment icon, input and
        // send button. Case mode does the reverse. INVISIBLE rather than GONE keeps the hidden
        // views' space, so the layout does not shift between modes.
        if (CommonFunctions.from.equals("peer")) {
            constraint_case.setVisibility(View.INVISIBLE);
            imgComment.setVisibility(View.VISIBLE);
            txtComment.setVisibility(View.VISIBLE);
            btn_feedback.setVisibility(View.VISIBLE);
        } else {
            constraint_peer.setVisibility(View.INVISIBLE);
            imgComment.setVisibility(View.INVISIBLE);
            txtComment.setVisibility(View.INVISIBLE);
            btn_feedback.setVisibility(View.INVISIBLE);
        }
        // The detail request is the only place the post data is filled. Offline, a status message
        // is shown and both lists stay empty, so every data-reading control stays inert through
        // the onClick guard.
        if (CommonFunctions.checkConnection(this)) {
            if (CommonFunctions.from.equals("peer")) {
                getDetailAPICallProcess();
            } else {
                getCaseDetailAPICallProcess();
            }
        } else {
            CommonFunctions.showInternetConnectivitystatus(this, false);
        }
    }

    @Override
    public void onClick(View view) {
        // Until the detail response has filled its list (it may have failed, or the screen was
        // opened offline), only the comment box and the document link work; the rest read item 0.
        if (peercaseCommentData.isEmpty() && caseListData.isEmpty() && view.getId() != R.id.btn_feedback
                && view.getId() != R.id.img_comment && view.getId() != R.id.txt_view_doc)
            return;
        switch (view.getId()) {
            case R.id.btn_feedback:
                // The check is on the raw text, so a comment made only of spaces is not empty and
                // is sent as typed.
                if (!txtComment.getText().toString().isEmpty()) {
                    if (CommonFunctions.checkConnection(this)) {
                        // The send button stays disabled while the request is in flight. Both
                        // onResponse and onFailure of commentPostAPICall turn it back on, so a
                        // second tap cannot post the same comment twice meanwhile.
                        btn_feedback.setEnabled(false);
                        // The post is the one this screen was opened for, so the comment can be
                        // sent even when the detail response never arrived.
                        commentPostAPICall(post_id, txtComment.getText().toString());
                    } else {
                        btn_feedback.setEnabled(true);
                        CommonFunctions.showInternetConnectivitystatus(this, false);
                    }
                } else {
                    Toast.makeText(this, "Please add comment", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_view_doc:
                // DocType and Path are joined to an empty string, so when no document was found
                // (always the case in peer mode) each extra is the text "null" rather than a null
                // value.
                Intent intent1 = new Intent(this, ActivityOpenCaseDoc.class);
                intent1.putExtra("FileType", "" + DocType);
                intent1.putExtra("URLPath", "" + Path);
                startActivity(intent1);
                break;
            case R.id.constraint_peer:
                // The peer likes block is visible only while the like count is above zero, so this
                // dialog opens only for a post that has likes.
                OpenLikeListPopup(this, peercaseCommentData, 0);
                break;
            case R.id.img_view:
            case R.id.txt_viewcount:
                // View counts are fetched fresh from the server on every tap. The case's photo,
                // doctor name and country are passed along only to fill the dialog header, and the
                // list itself comes from the response.
                getViewsCountsAPICallProcess(this, caseListData.get(0).getCaseId(), caseListData.get(0).getDoctorPhoto(), caseListData.get(0).getDoctorName(), caseListData.get(0).getCountry());
                break;
            case R.id.constraintLayout5:
                // The slide screen receives the full media list. In case mode that list still
                // contains document items, unlike the grid, which shows only the filtered
                // non-document list.
                if (CommonFunctions.from.equalsIgnoreCase("peer")) {
                    Intent intent = new Intent(ActivityPeerCaseDetail.this, ActivityMediaShareSlide.class);
                    intent.putExtra("media", peercaseCommentData.get(0).getMediaList());
                    ActivityPeerCaseDetail.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityPeerCaseDetail.this, ActivityMediaShareSlide.class);
                    intent.putExtra("media", caseListData.get(0).getMediaList());
                    ActivityPeerCaseDetail.this.startActivity(intent);
                }
                break;
            case R.id.img_case_like:
            case R.id.txt_case_likecount:
                OpenCaseLikeListPopup(this, caseListData, 0);
                break;
            case R.id.img_comment:
                // The input is made focusable and given focus before showSoftInput, because the
                // keyboard is shown only for the view that holds focus. SHOW_IMPLICIT is a hint,
                // so the system may still decline to open it.
                txtComment.setFocusable(true);
                txtComment.setFocusableInTouchMode(true);
                txtComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtComment, InputMethodManager.SHOW_IMPLICIT);
                break;
            // The like is applied locally before any server reply. isLiked is flipped, the count
            // moves by one, and the icon and number are redrawn; for example, liked with 3 likes
            // becomes unliked with 2. Only afterwards is the request sent. The like response
            // replaces only the likes list, so the count and icon shown come from this local
            // toggle.
            case R.id.img_like_peer:
                if (CommonFunctions.checkConnection(this)) {
                    if (CommonFunctions.from.equals("peer")) {
                        if (peercaseCommentData.get(0).getIsLiked() == 1) {
                            peercaseCommentData.get(0).setIsLiked(0);
                            peercaseCommentData.get(0).setLikesCount(peercaseCommentData.get(0).getLikesCount() - 1);
                            imgLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_push_normal));
                            textPeerLikeCount.setText("" + peercaseCommentData.get(0).getLikesCount());
                        } else {
                            peercaseCommentData.get(0).setIsLiked(1);
                            peercaseCommentData.get(0).setLikesCount(peercaseCommentData.get(0).getLikesCount() + 1);
                            imgLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_push_active));
                            textPeerLikeCount.setText("" + peercaseCommentData.get(0).getLikesCount());
                        }
                        // Going from 1 like to 0 hides the peer likes block, and going from 0 to 1
                        // shows it again, keeping the rule that the block is visible only for a
                        // positive count.
                        if (peercaseCommentData.get(0).getLikesCount() > 0) {
                            constraint_peer.setVisibility(View.VISIBLE);
                        } else {
                            constraint_peer.setVisibility(View.INVISIBLE);
                        }
                        likePostAPICall(peercaseCommentData.get(0).getPostId());
                    } else {
                        if (CommonFunctions.checkConnection(this)) {
                        // Case-mode version of the same toggle. The new count goes to
                        // textCaseLikeCount instead of the peer counter. For example, 1 like liked
                        // by the user becomes 0, and the count and its icon are then hidden.
                        if (caseListData.get(0).getIsLiked() == 1) {
                            caseListData.get(0).setIsLiked(0);
                            caseListData.get(0).setLikesCount(caseListData.get(0).getLikesCount() - 1);
                            imgLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_push_normal));
                            textCaseLikeCount.setText("" + caseListData.get(0).getLikesCount());
                        } else {
                            caseListData.get(0).setIsLiked(1);
                            caseListData.get(0).setLikesCount(caseListData.get(0).getLikesCount() + 1);
                            imgLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_push_active));
                            textCaseLikeCount.setText("" + caseListData.get(0).getLikesCount());
                        }
                    if (caseListData.get(0).getLikesCount() > 0) {
                        textCaseLikeCount.setVisibility(View.VISIBLE);
                        img_case_like.setVisibility(View.VISIBLE);
                    } else {
                        textCaseLikeCount.setVisibility(View.INVISIBLE);
                        img_case_like.setVisibility(View.INVISIBLE);
                    }
                    casePostAPICall(caseListData.get(0).getCaseId());
                        }
                    }
                } else {
                    CommonFunctions.showInternetConnectivitystatus(this, false);
                }
                break;
        }
    }

    /**
     * The request body carries only the post id, and the token is read from preferences, with an
     * empty string when none is stored. The progress dialog opened here is dismissed as the first
     * step of both onResponse and onFailure, whichever path the call takes.
     */
    void getDetailAPICallProcess() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        dermaListModel = new PeerCaseModel();
        dermaListModel.setPost_id("" + post_id);
        postAPIService.getPeerDetailData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel).enqueue(new Callback<PeerCaseModel>() {
            @Override
            public void onResponse(Call<PeerCaseModel> call, Response<PeerCaseModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                PeerCaseModel mError = new PeerCaseModel();
                Gson gson = new GsonBuilder().create();
                SharedPreferences.Editor editor;
                PeerCaseModel mResponse = response.body();
                if (response.isSuccessful()) {
                    // The server reports its own status in the body's code field. An HTTP success
                    // whose code is not 200 is handled by the error branch below, not by the
                    // rendering code.
                    if (mResponse.getCode() == 200) {
                        // This exact message, in any letter case, marks a post that no longer
                        // exists. isRefresh is set, and the list screen is started with NEW_TASK
                        // and CLEAR_TOP, which brings an existing list instance to the front and
                        // clears the activities above it. This screen then closes.
                        if (mResponse.getMessage().equalsIgnoreCase("The post you are looking for is not Available")) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            CommonFunctions.isRefresh = true;
                            Intent intent = new Intent(ActivityPeerCaseDetail.this, ActivityPeerCaseList.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ActivityPeerCaseDetail.this.startActivity(intent);
                            ActivityPeerCaseDetail.this.finish();
                        } else {
                            // A 200 reply without a posts list is treated as "nothing to show":
                            // the server message is toasted and the screen closes.
                            if (mResponse.getData().getPosts() == null) {
                                Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                CommonFunctions.isRefresh = true;
                                ActivityPeerCaseDetail.this.finish();
                            } else {
                                // The field now refers to the server's list, and only item 0 is
                                // drawn. The likes block follows the same rule as in onClick:
                                // visible only when the count is above zero.
                                peercaseCommentData = mResponse.getData().getPosts();
                                if (peercaseCommentData.get(0).getLikesCount() > 0) {
                                    constraint_peer.setVisibility(View.VISIBLE);
                                } else {
                                    constraint_peer.setVisibility(View.INVISIBLE);
                                }
                                textViewDrName.setText("" + peercaseCommentData.get(0).getDoctorName());
                                textCity.setText("" + peercaseCommentData.get(0).getCountry());
                                textTime.setText("" + peercaseCommentData.get(0).getDate());
                                textDesc.setText("" + peercaseCommentData.get(0).getDescription());
                                textPeerLikeCount.setText("" + peercaseCommentData.get(0).getLikesCount());
                                // Glide shows the default user drawable both while loading and
                                // when the photo URL fails or is empty, crops it to a circle and
                                // skips the fade, so the avatar never shows a half-loaded square.
                                Glide.with(ActivityPeerCaseDetail.this).load(peercaseCommentData.get(0).getDoctorPhoto()).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(imgDocPic);
                                if (peercaseCommentData.get(0).getIsLiked() == 1) {
                                    imgLike.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseDetail.this, R.drawable.like_push_active));
                                } else {
                                    imgLike.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseDetail.this, R.drawable.like_push_normal));
                                }

                                // Media layout is picked by count. One item gets a full-width
                                // vertical list, and two or more get a two-column staggered grid;
                                // for example, three images draw as two columns with rows of 2 and
                                // 1. With none, the whole media container is removed with GONE.
                                if (peercaseCommentData.get(0).getMediaList().size() == 1) {
                                    LinearlayoutManager = new LinearLayoutManager(ActivityPeerCaseDetail.this);
                                    recyclerView.setLayoutManager(LinearlayoutManager);
                                    postMediaAdapter = new PostMediaAdapter(ActivityPeerCaseDetail.this, peercaseCommentData.get(0).getMediaList());
                                    recyclerView.setAdapter(postMediaAdapter);
                                } else if (peercaseCommentData.get(0).getMediaList().size() > 1) {
                                    LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(LinearlayoutManager);
                                    postMediaAdapter = new PostMediaAdapter(ActivityPeerCaseDetail.this, peercaseCommentData.get(0).getMediaList());
                                    recyclerView.setAdapter(postMediaAdapter);
                                } else if (peercaseCommentData.get(0).getMediaList().size() == 0) {
                                    constraint_media.setVisibility(View.GONE);
                                }

                                // The post's comments are copied into peerComment rather than
                                // handing the adapter the post's own list. Later clear and addAll
                                // calls in commentPostAPICall then change only the displayed list.
                                // With no comments, the list is hidden and no adapter is created
                                // yet.
                                if (peercaseCommentData.get(0).getCommentsList().size() != 0) {
                                    recComments.setVisibility(View.VISIBLE);
                                    peerComment.addAll(peercaseCommentData.get(0).getCommentsList());
                                    mCommentCaseListAdapter = new CommentListArticleAdapter(ActivityPeerCaseDetail.this, peerComment);
                                    recComments.setAdapter(mCommentCaseListAdapter);
                                } else {
                                    recComments.setVisibility(View.GONE);
                                }

                            }
                        }
                    } else {
                        // When a successful HTTP reply carries a non-200 code, its message is
                        // toasted. "Authentication Required", in any letter case, passes the
                        // preferences and a fresh editor to AppController.redirectUnAuthorized.
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mError = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), PeerCaseModel.class) : mResponse;
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mError.getMessage().equalsIgnoreCase("Authentication Required")) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                        Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                    }
                } else {
                    // For a non-2xx reply the error body is parsed into the same model.
                    // JsonSyntaxException is caught alongside IOException, so a non-JSON error
                    // page is only logged, and a null parse result skips the toast.
                    try {
                        mError = gson.fromJson(response.errorBody().string(), PeerCaseModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                }
            }

            @Override
            public void onFailure(Call<PeerCaseModel> call, Throwable t) {
                // onFailure covers requests that produced no HTTP response at all. The dialog is
                // dismissed and a generic message is shown; the lists stay empty and the screen
                // stays in its inert state.
                CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                Toast.makeText(ActivityPeerCaseDetail.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Case-study counterpart of getDetailAPICallProcess, with the same dialog, message and error
     * handling. The Call is kept in getCasePost, and the success path fills caseListData instead
     * of the peer list.
     */
    void getCaseDetailAPICallProcess() {
        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        caseListModel = new CaseListDataModel();
        caseListModel.setPost_id("" + post_id);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        getCasePost = postAPIService.getCaseDetailData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), caseListModel);
        getCasePost.enqueue(new Callback<CaseListDataModel>() {
            @Override
            public void onResponse(Call<CaseListDataModel> call, Response<CaseListDataModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                CaseListDataModel mError = new CaseListDataModel();
                Gson gson = new GsonBuilder().create();
                SharedPreferences.Editor editor;
                CaseListDataModel mResponse = response.body();
                if (response.isSuccessful()) {
                    if (mResponse.getCode() == 200) {
                        if (mResponse.getMessage().equalsIgnoreCase("The post you are looking for is not Available")) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            CommonFunctions.isRefresh = true;
                            Intent intent = new Intent(ActivityPeerCaseDetail.this, ActivityPeerCaseList.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ActivityPeerCaseDetail.this.startActivity(intent);
                            ActivityPeerCaseDetail.this.finish();
                        } else {
                            // Here the non-null check comes first, but the outcomes match the peer
                            // call: a missing cases list toasts the message and closes the screen.
                            if (mResponse.getData().getCases() != null) {
                                caseListData = mResponse.getData().getCases();
                                // Counts of zero or less are written as "0" and their icon is
                                // hidden along with the number. A positive count is shown with its
                                // icon. The like toggle in onClick later reads the model's count,
                                // not this text.
                                if (caseListData.get(0).getLikesCount() > 0) {
                                    textCaseLikeCount.setText("" + caseListData.get(0).getLikesCount());
                                    textCaseLikeCount.setVisibility(View.VISIBLE);
                                    img_case_like.setVisibility(View.VISIBLE);
                                } else {
                                    textCaseLikeCount.setText("0");
                                    textCaseLikeCount.setVisibility(View.INVISIBLE);
                                    img_case_like.setVisibility(View.INVISIBLE);
                                }
                                // The view counter follows the same rule. For example, 0 views
                                // hides the view icon, so the view-count dialog cannot be opened
                                // from it.
                                if (caseListData.get(0).getViewsCount() > 0) {
                                    textCaseViewCount.setText("" + caseListData.get(0).getViewsCount());
                                    textCaseViewCount.setVisibility(View.VISIBLE);
                                    img_view.setVisibility(View.VISIBLE);
                                } else {
                                    textCaseViewCount.setText("0");
                                    textCaseViewCount.setVisibility(View.INVISIBLE);
                                    img_view.setVisibility(View.INVISIBLE);
                                }
                                textViewDrName.setText("" + caseListData.get(0).getDoctorName());
                                textCity.setText("" + caseListData.get(0).getCountry());
                                textTime.setText("" + caseListData.get(0).getDate());
                                textDesc.setText("" + caseListData.get(0).getDescription());
                                Glide.with(ActivityPeerCaseDetail.this).load(caseListData.get(0).getDoctorPhoto()).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(imgDocPic);
                                if (caseListData.get(0).getIsLiked() == 1) {
                                    imgLike.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseDetail.this, R.drawable.like_push_active));
                                } else {
                                    imgLike.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseDetail.this, R.drawable.like_push_normal));
                                }

                                // The first document is opened through txt_view_doc; all other media go to the grid
                                for (int i = 0; i < caseListData.get(0).getMediaList().size(); i++) {
                                    // The match on "document" ignores letter case, but DocType
                                    // receives the media type exactly as the server sent it. For
                                    // example, with media [image, document A, document B], only
                                    // document A's path is kept.
                                    if (caseListData.get(0).getMediaList().get(i).getMediaType().equalsIgnoreCase("document")) {
                                        txt_view_doc.setVisibility(View.VISIBLE);
                                        DocType = caseListData.get(0).getMediaList().get(i).getMediaType();
                                        Path = caseListData.get(0).getMediaList().get(i).getMediaPath();
                                        break;
                                    }
                                }

                                // The grid gets only non-document items, in their original order.
                                // For example, [image, document, video] becomes [image, video].
                                List<CaseStudyMediaListModel> model = new ArrayList<>();
                                for (int i = 0; i < caseListData.get(0).getMediaList().size(); i++) {
                                    if (!caseListData.get(0).getMediaList().get(i).getMediaType().equalsIgnoreCase("document")) {
                                        model.add(caseListData.get(0).getMediaList().get(i));
                                    }
                                }

                                // The layout choice counts the full media list, documents
                                // included, while the adapter gets the filtered list. For example,
                                // one image plus one document has size 2, so the grid is used with
                                // a single image in it. A single document has size 1, so the list
                                // is used with no items and the media area stays visible.
                                if (caseListData.get(0).getMediaList().size() == 1) {
                                    LinearlayoutManager = new LinearLayoutManager(ActivityPeerCaseDetail.this);
                                    recyclerView.setLayoutManager(LinearlayoutManager);
                                    caseMediaAdapter = new CaseMediaAdapter(ActivityPeerCaseDetail.this, model);
                                    recyclerView.setAdapter(caseMediaAdapter);
                                } else if (caseListData.get(0).getMediaList().size() > 1) {
                                    LinearlayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(LinearlayoutManager);
                                    caseMediaAdapter = new CaseMediaAdapter(ActivityPeerCaseDetail.this, model);
                                    recyclerView.setAdapter(caseMediaAdapter);
                                } else if (caseListData.get(0).getMediaList().size() == 0) {
                                    constraint_media.setVisibility(View.GONE);
                                }

                                // Case studies have no comment thread on this screen, so the
                                // comment list is always hidden in this mode.
                                recComments.setVisibility(View.GONE);

                            } else {
                                Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                CommonFunctions.isRefresh = true;
                                ActivityPeerCaseDetail.this.finish();
                            }
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mError = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), CaseListDataModel.class) : mResponse;
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mError.getMessage().equalsIgnoreCase("Authentication Required")) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                        Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                    }
                } else {
                    try {
                        mError = gson.fromJson(response.errorBody().string(), CaseListDataModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<CaseListDataModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                Toast.makeText(ActivityPeerCaseDetail.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * The body holds only the post id; the local isLiked value is not sent. Any HTTP success sets
     * CommonFunctions.isRefresh before the body's code is even checked.
     */
    void likePostAPICall(final String postId) {
        postAPIService = ApiUtils.getApiInterface();
        peerLikeModel = new PeerLikeModel();
        peerLikeModel.setPost_id("" + postId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        postAPIService.setPeerLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), peerLikeModel).enqueue(new Callback<PeerLikeModel>() {
            @Override
            public void onResponse(Call<PeerLikeModel> call, Response<PeerLikeModel> response) {
                PeerLikeModel mError = new PeerLikeModel();
                Gson gson = new GsonBuilder().create();
                SharedPreferences.Editor editor;
                if (response.isSuccessful()) {
                    CommonFunctions.isRefresh = true;
                    PeerLikeModel mResponse = response.body();
                    if (mResponse.getCode() == 200) {
                        // A 200 reply without a likes list closes the detail screen after toasting
                        // the message.
                        if (mResponse.getData().getLikesList() == null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            CommonFunctions.isRefresh = true;
                            ActivityPeerCaseDetail.this.finish();

                        } else {
                            // The new likes list replaces item 0's list. The static adapter last
                            // built by OpenLikeListPopup, if any, is told its data changed so an
                            // open likes dialog can redraw.
                            peercaseCommentData.get(0).setLikesList(mResponse.getData().getLikesList());
                            if (AppController.mLikeCaseListAdapter != null) {
                                AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            }
                            Log.d("Token", "Token---" + response.body());
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mError = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), PeerLikeModel.class) : mResponse;
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mError.getMessage().equalsIgnoreCase("Authentication Required")) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Unlike the other calls, this non-2xx branch only toasts the parsed message
                    // and never checks for "Authentication Required".
                    try {
                        mError = gson.fromJson(response.errorBody().string(), PeerLikeModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PeerLikeModel> call, Throwable t) {
                Toast.makeText(ActivityPeerCaseDetail.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Case-study like request: the body holds only the case id. The flow matches likePostAPICall,
     * except that the new likes list is stored on caseListData's first item and a non-2xx
     * "Authentication Required" reply does redirect.
     */
    void casePostAPICall(final String caseId) {
        postAPIService = ApiUtils.getApiInterface();
        caseLiketModel = new CaseStudyLikeDataModel();
        caseLiketModel.setCaseId("" + caseId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        postAPIService.setCaseLikePostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), caseLiketModel).enqueue(new Callback<CaseStudyLikeDataModel>() {
            @Override
            public void onResponse(Call<CaseStudyLikeDataModel> call, Response<CaseStudyLikeDataModel> response) {
                CaseStudyLikeDataModel mError = new CaseStudyLikeDataModel();
                Gson gson = new GsonBuilder().create();
                SharedPreferences.Editor editor;
                if (response.isSuccessful()) {
                    CommonFunctions.isRefresh = true;
                    CaseStudyLikeDataModel mResponse = response.body();
                    if (mResponse.getCode() == 200) {
                        if (mResponse.getData().getLikesList() == null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            CommonFunctions.isRefresh = true;
                            ActivityPeerCaseDetail.this.finish();

                        } else {
                            caseListData.get(0).setLikesList(mResponse.getData().getLikesList());
                            if (AppController.mLikeCaseListAdapter != null) {
                                AppController.mLikeCaseListAdapter.notifyDataSetChanged();
                            }
                            Log.d("Token", "Token---" + response.body());
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mError = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), CaseStudyLikeDataModel.class) : mResponse;
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mError.getMessage().equalsIgnoreCase("Authentication Required")) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        mError = gson.fromJson(response.errorBody().string(), CaseStudyLikeDataModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<CaseStudyLikeDataModel> call, Throwable t) {
                Toast.makeText(ActivityPeerCaseDetail.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends the typed text with the post id. Every response path and onFailure first re-enable the
     * send button disabled in onClick, so the user can try again after any outcome.
     */
    void commentPostAPICall(final String postId, final String comment) {
        postAPIService = ApiUtils.getApiInterface();
        peerCaseCommentModel = new PeerCaseCommentModel();
        peerCaseCommentModel.setPost_id("" + postId);
        peerCaseCommentModel.setComment("" + comment);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        postAPIService.setPeerCommentPostData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), peerCaseCommentModel).enqueue(new Callback<PeerCaseCommentModel>() {
            @Override
            public void onResponse(Call<PeerCaseCommentModel> call, Response<PeerCaseCommentModel> response) {
                btn_feedback.setEnabled(true);
                PeerCaseCommentModel mError = new PeerCaseCommentModel();
                Gson gson = new GsonBuilder().create();
                SharedPreferences.Editor editor;
                if (response.isSuccessful()) {
                    CommonFunctions.isRefresh = true;
                    PeerCaseCommentModel mResponse = response.body();
                    // On code 200 the input is cleared and the keyboard hidden before the returned
                    // data is checked, so even a reply that closes the screen leaves no draft text
                    // behind.
                    if (mResponse.getCode() == 200) {
                        txtComment.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);
                        if (mResponse.getData().getCommentsList() == null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            CommonFunctions.isRefresh = true;
                            ActivityPeerCaseDetail.this.finish();

                        } else {
                            // The displayed list is rebuilt from the reply. peerComment is
                            // cleared, then filled from the response. When the post had no
                            // comments, no adapter exists yet, so one is created here. Otherwise
                            // the new items are inserted at the front of the now-empty list and
                            // the adapter notified. For example, 2 shown comments and a reply of 3
                            // leave exactly those 3.
                            peerComment.clear();
                            if (mCommentCaseListAdapter == null) {
                                peerComment.addAll(mResponse.getData().getCommentsList());
                                mCommentCaseListAdapter = new CommentListArticleAdapter(ActivityPeerCaseDetail.this, peerComment);
                                recComments.setAdapter(mCommentCaseListAdapter);
                            } else {
                                peerComment.addAll(0, mResponse.getData().getCommentsList());
                                mCommentCaseListAdapter.notifyDataSetChanged();
                            }
                            if (peerComment.size() != 0) {
                                recComments.setVisibility(View.VISIBLE);
                            } else {
                                recComments.setVisibility(View.GONE);
                            }
                            recComments.invalidate();
                            // The scroll targets the item count, one past the last index, to move
                            // the list toward its end after the rebuild.
                            recComments.smoothScrollToPosition(recComments.getAdapter().getItemCount());
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.d("Token", "Token---" + response.body());
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mError = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), PeerCaseCommentModel.class) : mResponse;
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mError.getMessage().equalsIgnoreCase("Authentication Required")) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        mError = gson.fromJson(response.errorBody().string(), PeerCaseCommentModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PeerCaseCommentModel> call, Throwable t) {
                btn_feedback.setEnabled(true);
                Toast.makeText(ActivityPeerCaseDetail.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds a likes dialog for item pos of a peer list. The window background is transparent so
     * the layout's own shape shows, the dialog is centred at full width, and the blur flag is
     * cleared. Back and outside touches are ignored, so only the close icon dismisses it. The
     * adapter is stored in AppController.mLikeCaseListAdapter so a later like response can refresh
     * it.
     */
    public static void OpenLikeListPopup(Context context, List<Post> caseModelList, int pos) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_like_list);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        ImageView imgDocPic = (ImageView) dialog.findViewById(R.id.img_docpic);
        TextView textViewDrName = (TextView) dialog.findViewById(R.id.txt_docname);
        TextView textCity = (TextView) dialog.findViewById(R.id.txt_country);
        TextView textPeerLikeCount = (TextView) dialog.findViewById(R.id.txt_peer_likecount);
        RecyclerView recLikes = (RecyclerView) dialog.findViewById(R.id.rec_likes);
        recLikes.setHasFixedSize(true);
        recLikes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recLikes.addItemDecoration(dividerItemDecoration);
        textViewDrName.setText("" + caseModelList.get(pos).getDoctorName());
        textCity.setText("" + caseModelList.get(pos).getCountry());
        textPeerLikeCount.setText("" + caseModelList.get(pos).getLikesCount());
        Glide.with(context).load(caseModelList.get(pos).getDoctorPhoto()).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(imgDocPic);

        // With an empty likes list no adapter is attached, and the dialog shows only the header.
        if (caseModelList.get(pos).getLikesList().size() != 0) {
            AppController.mLikeCaseListAdapter = new LikeListArticleAdapter(context, caseModelList.get(pos).getLikesList());
            recLikes.setAdapter(AppController.mLikeCaseListAdapter);
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Case-study copy of OpenLikeListPopup using the same dialog layout. The header reads item pos
     * of caseListData, and the adapter is a LikeListArticleCaseAdapter stored in
     * AppController.mLikeCaseLikeAdapter.
     */
    public static void OpenCaseLikeListPopup(Context context, List<CaseModel> caseListData, int pos) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_like_list);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        ImageView imgDocPic = (ImageView) dialog.findViewById(R.id.img_docpic);
        TextView textViewDrName = (TextView) dialog.findViewById(R.id.txt_docname);
        TextView textCity = (TextView) dialog.findViewById(R.id.txt_country);
        TextView textPeerLikeCount = (TextView) dialog.findViewById(R.id.txt_peer_likecount);
        RecyclerView recLikes = (RecyclerView) dialog.findViewById(R.id.rec_likes);
        recLikes.setHasFixedSize(true);
        recLikes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recLikes.addItemDecoration(dividerItemDecoration);
        textViewDrName.setText("" + caseListData.get(pos).getDoctorName());
        textCity.setText("" + caseListData.get(pos).getCountry());
        textPeerLikeCount.setText("" + caseListData.get(pos).getLikesCount());
        Glide.with(context).load(caseListData.get(pos).getDoctorPhoto()).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(imgDocPic);

        if (caseListData.get(pos).getLikesList().size() != 0) {
            AppController.mLikeCaseLikeAdapter = new LikeListArticleCaseAdapter(context, caseListData.get(pos).getLikesList());
            recLikes.setAdapter(AppController.mLikeCaseLikeAdapter);
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Instance method that shows the viewers returned by the view-count call. The header counter
     * displays the size of the returned views list, not the case's viewsCount; for example, a
     * reply with 4 views shows 4. An empty list leaves the recycler without an adapter.
     */
    void OpenCaseViewCountListPopup(Context context, final ModelView mModel, String ImgURL, String Name, String Country) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_view_list);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        ImageView imgDocPic = (ImageView) dialog.findViewById(R.id.img_docpic);
        TextView textViewDrName = (TextView) dialog.findViewById(R.id.txt_docname);
        TextView textCity = (TextView) dialog.findViewById(R.id.txt_country);
        TextView textPeerLikeCount = (TextView) dialog.findViewById(R.id.txt_peer_likecount);
        RecyclerView recLikes = (RecyclerView) dialog.findViewById(R.id.rec_likes);
        recLikes.setHasFixedSize(true);
        recLikes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recLikes.addItemDecoration(dividerItemDecoration);
        textViewDrName.setText("" + Name);
        textCity.setText("" + Country);
        textPeerLikeCount.setText("" + mModel.getData().getViews().size());
        Glide.with(context).load(ImgURL).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(imgDocPic);

        if (mModel.getData().getViews().size() != 0) {
            AppController.mViewCaseCountAdapter = new ViewCountArticleCaseAdapter(context, mModel.getData().getViews());
            recLikes.setAdapter(AppController.mViewCaseCountAdapter);
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The parameters are final so the callback can pass them to the dialog. The progress dialog is
     * opened on the given context but dismissed on this activity, and the two are the same object
     * when the call comes from onClick. Only a body code of 200 opens the viewers dialog; other
     * outcomes toast a message.
     */
    public void getViewsCountsAPICallProcess(final Context activity, final String caseId, final String ImgURL, final String Name, final String Country) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        CommonFunctions.ShowProgressDialog(activity, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        viewCount = new ModelView();
        viewCount.setCase_id("" + caseId);
        postAPIService.getViewCountData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), viewCount).enqueue(new Callback<ModelView>() {
            @Override
            public void onResponse(Call<ModelView> call, Response<ModelView> response) {
                CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                ModelView mError = new ModelView();
                Gson gson = new GsonBuilder().create();
                SharedPreferences.Editor editor;
                ModelView mResponse = response.body();
                if (response.isSuccessful()) {
                    if (mResponse.getCode() == 200) {
                        OpenCaseViewCountListPopup(activity, mResponse, ImgURL, Name, Country);
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            mError = response.errorBody() != null ? gson.fromJson(response.errorBody().string(), ModelView.class) : mResponse;
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mError.getMessage().equalsIgnoreCase("Authentication Required")) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        CommonFunctions.DismissProgressDialog(activity);
                        Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                    }
                } else {
                    try {
                        mError = gson.fromJson(response.errorBody().string(), ModelView.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPeerCaseDetail.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseDetail.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                }
            }

            @Override
            public void onFailure(Call<ModelView> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityPeerCaseDetail.this);
                Toast.makeText(ActivityPeerCaseDetail.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }
}
