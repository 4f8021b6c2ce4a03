/*
 * Shows one scrolling list in one of two modes, picked by the static CommonFunctions.from: peer
 * posts when it equals "peer", case studies otherwise. Pages come from Retrofit calls whose offset
 * is the number of items already held, and each successful page is appended to that mode's list
 * and pushed to its adapter. The initial load, swipe-to-refresh, endless scrolling, resume and
 * like callbacks all lead into the same two fetch methods; the refresh paths first empty the list
 * so the offset drops back to zero. Static flags in CommonFunctions (isRefresh,
 * isFromNotificationClick) are read and written here and carry state between this screen and
 * others. Leaving by back or stop cancels the current mode's pending call.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.garmerel.glenmark.dermakonnect.Adapter.CaseStudyListArticleAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.PeerListArticleAdapter;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Component.EndlessRecyclerOnScrollListener;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Interfaces.IPeerLikeClick;
import com.garmerel.glenmark.dermakonnect.Model.CaseListDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerCaseModel;
import com.garmerel.glenmark.dermakonnect.Model.Post;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.application.LoadingState;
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
 * Screen that hosts both list modes. It implements IPeerLikeClick so the adapters, which get it in
 * their constructors, can ask for a reload. It also listens for connectivity changes and handles
 * taps on the new-post bar.
 */
public class ActivityPeerCaseList extends AppCompatActivity implements IPeerLikeClick, ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener {
    private static final int ALL_PERMISSIONS_RESULT = 107;
    /**
     * Public static, so the list view can be reached by type name from other classes; it is
     * reassigned each time init runs.
     */
    public static RecyclerViewEmptySupport mPeerCaseListRecyclerView;
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    LinearLayoutManager mPeerCaseListLayoutManager;
    PeerListArticleAdapter mPeerCaseListAdapter;
    SwipeRefreshLayout swipeContainer;
    ImageView imgMyProfile;
    /**
     * Peer posts in display order. Its size is sent as the offset of the next page, so clearing it
     * restarts paging from the first post.
     */
    public List<Post> peercaseListData;
    /**
     * Case studies in display order, with the same role: its size is the offset of the next
     * case-study page.
     */
    List<CaseModel> caseStudyListData;
    /**
     * Latest peer-list call, replaced by every fetch, so back and stop can cancel only the most
     * recent request.
     */
    Call<PeerCaseModel> saveLoginPost;
    /**
     * Latest case-study call, replaced by every fetch in the same way as saveLoginPost.
     */
    Call<CaseListDataModel> listCaseStudys;
    int end;
    // craete new Post
    ConstraintLayout constraint_newPost;
    EditText edt_newPost;
    ImageView img_new_DocImg, img_newPost;
    SharedPreferences sharedPreferences;
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Request body for the peer call, rebuilt on each fetch with the current offset.
     */
    PeerCaseModel dermaListModel;
    /**
     * Used as the request body for the case-study call, rebuilt on each fetch with the current
     * offset.
     */
    CaseListDataModel mCaseDataListReceived;
    CaseStudyListArticleAdapter mCaseStudyListAdapter;
    /**
     * Created in init and kept as a field so onRefresh can reset its paging state after emptying
     * the list.
     */
    private EndlessRecyclerOnScrollListener mScrollListener = null;
    ImageView list_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("-----onCreate");
        // Crashlytics is started before the layout is inflated, so failures during inflation and
        // init are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_peer_case);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init looks up every view by id, so it must run after setContentView.
        init();
    }

    /**
     * Wires the header, the new-post bar, the list and the refresh control for the current mode,
     * then starts the first peer page. The first case-study page is left to onResume, which runs
     * right after onCreate and reloads that list each time.
     */
    void init() {
        peercaseListData = new ArrayList<>();
        caseStudyListData = new ArrayList<>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPeerCaseList.this);
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        imgMyProfile = findViewById(R.id.ImgViewuser);
        imgMyProfile.setVisibility(View.VISIBLE);
        // The mode is read once here from the static CommonFunctions.from; the header text, the
        // profile icon and the optional toast all depend on it.
        if (CommonFunctions.from.equals("peer")) {
            txtHeading.setText("PeerKonnect");
            imgMyProfile.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseList.this, R.drawable.ic_user_shape));
            // When the launching intent carries delete_post_msg, its text is shown as a long
            // toast, in peer mode only.
            if (getIntent().hasExtra("delete_post_msg"))
                Toast.makeText(ActivityPeerCaseList.this, "" + getIntent().getStringExtra("delete_post_msg"), Toast.LENGTH_LONG).show();
        } else {
            txtHeading.setText("Case Study");
            imgMyProfile.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseList.this, R.drawable.ic_user_shape_case));
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonFunctions.isFromNotificationClick = false;
                // A launch the extras mark as coming from a notification goes to MainActivity.
                // Otherwise, if isFromNotificationClick is set, the pending call of the current
                // mode is cancelled and the screen only finishes; if it is not set, MainActivity
                // is opened.
                if (!CommonFunctions.isFromNotification(getIntent().getExtras())) {
                    if (CommonFunctions.isFromNotificationClick) {
                        if (CommonFunctions.from.equals("peer")) {
                            if (saveLoginPost != null) {
                                // Only a call that has been enqueued, or already cancelled, is
                                // cancelled; a null call means no fetch has started yet in this
                                // mode.
                                if (saveLoginPost.isExecuted() || saveLoginPost.isCanceled()) {
                                    saveLoginPost.cancel();
                                }
                            }
                        } else {
                            if (listCaseStudys != null) {
                                if (listCaseStudys.isExecuted() || listCaseStudys.isCanceled()) {
                                    listCaseStudys.cancel();
                                }
                            }
                        }
                        finish();
                    } else {
                        Intent intent = new Intent(ActivityPeerCaseList.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(ActivityPeerCaseList.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        imgMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ActivityDoctorPeerCaseList in both modes, on top of this screen, without
                // finishing it.
                Intent intent = new Intent(ActivityPeerCaseList.this, ActivityDoctorPeerCaseList.class);
                startActivity(intent);
            }
        });

        // New-post bar; all four of its views route to onClick, which opens the post editor.
        constraint_newPost = findViewById(R.id.constraintLayout6);
        edt_newPost = findViewById(R.id.edt_new_text);
        img_new_DocImg = findViewById(R.id.img_new_docpic);
        img_newPost = findViewById(R.id.img_new_post);
        // In case-study mode the post image is hidden and the hint changes, but the bar still
        // opens the same editor.
        if (CommonFunctions.from.equals("peer")) {
            edt_newPost.setHint("Write something here");
            img_newPost.setVisibility(View.VISIBLE);
        } else {
            edt_newPost.setHint("Click to add case study");
            img_newPost.setVisibility(View.GONE);
        }
        constraint_newPost.setOnClickListener(this);
        edt_newPost.setOnClickListener(this);
        img_new_DocImg.setOnClickListener(this);
        img_newPost.setOnClickListener(this);
        // Loads the saved user picture into the avatar as a circle. If the key was never saved,
        // the URL is an empty string; the user drawable is shown while loading and on error.
        Glide.with(this).load(sharedPreferences.getString(CommonFunctions.USER_PIC, "")).apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user).dontAnimate().circleCrop()).into(img_new_DocImg);

        list_empty = findViewById(R.id.list_empty);
        // The picture shown when the list has no rows depends on the mode; the view itself is
        // handed to the list as its empty view below.
        if (CommonFunctions.from.equals("peer"))
            list_empty.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseList.this, R.drawable.no_post_yet));
        else
            list_empty.setImageDrawable(ContextCompat.getDrawable(ActivityPeerCaseList.this, R.drawable.no_case_yet));

        mPeerCaseListRecyclerView = findViewById(R.id.myrecycler_view_peer_case);
        // With a fixed size, changes to the adapter's contents do not resize the RecyclerView
        // itself.
        mPeerCaseListRecyclerView.setHasFixedSize(true);
        mPeerCaseListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPeerCaseListRecyclerView.setLayoutManager(mPeerCaseListLayoutManager);
        mPeerCaseListRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        // Pages after the first are requested here as the user scrolls near the end.
        mScrollListener =
                new EndlessRecyclerOnScrollListener(mPeerCaseListLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                        // Nothing loads while a swipe refresh runs, because that refresh has just
                        // emptied the list and is fetching from offset zero; a second request
                        // would append a duplicate page.
                        if (swipeContainer.isRefreshing()) {
                        } else {
                            if (CommonFunctions.from.equals("peer")) {
                                System.out.println("-----onLoadMore");
                                if (CommonFunctions.checkConnection(ActivityPeerCaseList.this)) {
                                    getPeerCaseListAPICallProcess();
                                } else {
                                    CommonFunctions.showInternetConnectivitystatus(ActivityPeerCaseList.this, false);
                                }
                            } else {
                                // A null row is appended and removed again at once, so the adapter
                                // gets one insertion and one removal at the end before the fetch.
                                // With 10 cases, the null goes in at index 10, and after removal
                                // notifyItemRemoved(10) names that same index.
                                caseStudyListData.add(null);
                                mCaseStudyListAdapter.notifyItemInserted(caseStudyListData.size() - 1);

                                //Remove loading item

                                caseStudyListData.remove(caseStudyListData.size() - 1);
                                mCaseStudyListAdapter.notifyItemRemoved(caseStudyListData.size());
                                if (CommonFunctions.checkConnection(ActivityPeerCaseList.this)) {
                                    getCaseStudyListAPICall();
                                } else {
                                    CommonFunctions.showInternetConnectivitystatus(ActivityPeerCaseList.this, false);
                                }
                            }
                        }
                    }
                };
        mPeerCaseListRecyclerView.addOnScrollListener(mScrollListener);
        // Only the current mode's adapter is created; the other stays null, so each mode's code
        // must touch only its own adapter.
        if (CommonFunctions.from.equals("peer")) {
            mPeerCaseListAdapter = new PeerListArticleAdapter(ActivityPeerCaseList.this, peercaseListData, this);
            mPeerCaseListRecyclerView.setAdapter(mPeerCaseListAdapter);
        } else {
            mCaseStudyListAdapter = new CaseStudyListArticleAdapter(ActivityPeerCaseList.this, caseStudyListData, this);
            mPeerCaseListRecyclerView.setAdapter(mCaseStudyListAdapter);

        }

        if (CommonFunctions.checkConnection(ActivityPeerCaseList.this)) {
            // isRefresh is cleared so the onResume that follows creation does not start a second
            // peer load on top of this one.
            CommonFunctions.isRefresh = false;
            if (CommonFunctions.from.equals("peer")) {
                peercaseListData.removeAll(peercaseListData);
                peercaseListData.clear();
                // The response is delivered later on the main thread, after init has assigned
                // swipeContainer below, which the callback uses.
                getPeerCaseListAPICallProcess();
            }
        } else {
            CommonFunctions.showInternetConnectivitystatus(ActivityPeerCaseList.this, false);
        }
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                System.out.println("-----setOnRefreshListener");
                if (CommonFunctions.checkConnection(ActivityPeerCaseList.this)) {
                    // Cleared for the same reason as in init, so a later onResume does not reload
                    // again.
                    CommonFunctions.isRefresh = false;
                    if (CommonFunctions.from.equals("peer")) {
                        peercaseListData.removeAll(peercaseListData);
                        peercaseListData.clear();
                        mPeerCaseListAdapter.notifyDataSetChanged();
                        // The endless-scroll listener keeps its own paging state; it is reset here
                        // because the list was just emptied, otherwise further load-more calls
                        // would not fire as expected.
                        mScrollListener.resetState();
                        getPeerCaseListAPICallProcess();
                    } else {
                        caseStudyListData.clear();
                        caseStudyListData.removeAll(caseStudyListData);
                        mCaseStudyListAdapter.notifyDataSetChanged();
                        mScrollListener.resetState();
                        getCaseStudyListAPICall();
                    }
                } else {

                    CommonFunctions.showInternetConnectivitystatus(ActivityPeerCaseList.this, false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Text changes filter the peer adapter through its Filter. In case-study mode that adapter is
     * null and nothing is filtered. Submitting returns false, leaving the SearchView's default
     * handling in place.
     */
    void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (mPeerCaseListAdapter != null)
                    mPeerCaseListAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonFunctions.isFromNotificationClick = false;
        // Registers this screen for network changes each time it comes to the front.
        AppController.getInstance().setConnectivityListener(this);
        System.out.println("-----onResume");
        // In peer mode the list reloads only when isRefresh is set, for example by onStop leaving
        // an empty list. In case-study mode it is rebuilt from offset zero on every resume,
        // including the first one after onCreate.
        if (CommonFunctions.checkConnection(ActivityPeerCaseList.this)) {
            if (CommonFunctions.from.equals("peer")) {
                if (CommonFunctions.isRefresh) {
                    CommonFunctions.isRefresh = false;
                    peercaseListData.clear();
                    peercaseListData.removeAll(peercaseListData);
                    mPeerCaseListAdapter.notifyDataSetChanged();
                    getPeerCaseListAPICallProcess();
                }
            } else {
                caseStudyListData.clear();
                caseStudyListData.removeAll(caseStudyListData);
                mCaseStudyListAdapter.notifyDataSetChanged();
                getCaseStudyListAPICall();
            }
        } else {
            CommonFunctions.showInternetConnectivitystatus(ActivityPeerCaseList.this, false);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only losses are reported; isConnected is false here, so the status call receives true.
        if (!isConnected)
            CommonFunctions.showInternetConnectivitystatus(ActivityPeerCaseList.this, !isConnected);
    }

    /**
     * Fetches the next page of peer posts and appends it. The offset is the count already held:
     * with 20 posts shown the request carries "20", and after a clear it carries "0". The token
     * comes from preferences and is empty if it was never saved. LoadingState is set for the
     * duration and cleared on every outcome below.
     */
    public void getPeerCaseListAPICallProcess() {
        System.out.println("-----getPeerCaseListAPICallProcess");
        postAPIService = ApiUtils.getApiInterface();
        dermaListModel = new PeerCaseModel();
        dermaListModel.setOffset("" + peercaseListData.size());
        LoadingState.LOADING.setState(true);
        // The new call replaces saveLoginPost, so cancellation in onBackPressed and onStop reaches
        // only this latest request.
        saveLoginPost = postAPIService.getAllPeerData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel);
        saveLoginPost.enqueue(new Callback<PeerCaseModel>() {
            @Override
            public void onResponse(Call<PeerCaseModel> call, Response<PeerCaseModel> response) {
                PeerCaseModel mPeerResponse = new PeerCaseModel();
                Gson gson = new GsonBuilder().create();
                // The spinner is stopped first, whatever the outcome.
                swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    System.out.println("-----isSuccessful");
                    mPeerResponse = response.body();
                    // HTTP success alone is not enough; the body's own code must be 200 for its
                    // posts to be appended.
                    if (mPeerResponse.getCode() == 200) {
                        CommonFunctions.isRefresh = false;
                        Log.e("haint", "Load More 2");

                        // Posts are added after the existing ones, in server order, so the next
                        // offset equals the new total.
                        for (int i = 0; i < mPeerResponse.getData().getPosts().size(); i++) {
                            peercaseListData.add(mPeerResponse.getData().getPosts().get(i));
                        }
                        mPeerCaseListAdapter.notifyDataSetChanged();
                        mPeerCaseListAdapter.setLoaded();
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                        LoadingState.LOADING.setState(false);
                    } else {
                        LoadingState.LOADING.setState(false);
                        try {
                            // a successful response has no error body; the message is then in the body itself
                            if (response.errorBody() != null)
                                mPeerResponse = gson.fromJson(response.errorBody().string(), PeerCaseModel.class);
                            Toast.makeText(ActivityPeerCaseList.this, "" + mPeerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // An "Authentication Required" message sends the user through
                            // redirectUnAuthorized, which receives a fresh editor on the same
                            // preferences.
                            if (mPeerResponse.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseList.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LoadingState.LOADING.setState(false);
                    try {
                        // The error body is parsed as the same model. A read failure or malformed
                        // JSON is only logged, and Gson gives null for an empty body, hence the
                        // null check.
                        mPeerResponse = gson.fromJson(response.errorBody().string(), PeerCaseModel.class);
                        if (mPeerResponse != null) {
                            Toast.makeText(ActivityPeerCaseList.this, "" + mPeerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mPeerResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseList.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
                // A second, guarded stop of the spinner, skipped when the control is null or
                // already idle.
                if (swipeContainer != null && swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PeerCaseModel> call, Throwable t) {
                LoadingState.LOADING.setState(false);
                if (swipeContainer != null && swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                Toast.makeText(ActivityPeerCaseList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same flow as the peer fetch, for case studies: the offset comes from caseStudyListData's
     * size, the body code must be 200, and the cases are appended in order.
     */
    void getCaseStudyListAPICall() {
        postAPIService = ApiUtils.getApiInterface();
        mCaseDataListReceived = new CaseListDataModel();
        mCaseDataListReceived.setOffset("" + caseStudyListData.size());
        LoadingState.LOADING.setState(true);
        // The new call replaces listCaseStudys, so back and stop cancel only this latest
        // case-study request.
        listCaseStudys = postAPIService.getAllCaseData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), mCaseDataListReceived);
        listCaseStudys.enqueue(new Callback<CaseListDataModel>() {
            @Override
            public void onResponse(Call<CaseListDataModel> call, Response<CaseListDataModel> response) {
                CaseListDataModel mCaseResponse = new CaseListDataModel();
                Gson gson = new GsonBuilder().create();
                swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    mCaseResponse = response.body();
                    // Any other body code falls to the message handling below, where
                    // "Authentication Required" triggers redirectUnAuthorized.
                    if (mCaseResponse.getCode() == 200) {
                        CommonFunctions.isRefresh = false;
                        Log.e("haint", "Load More 2");
                        for (int i = 0; i < mCaseResponse.getData().getCases().size(); i++) {
                            caseStudyListData.add(mCaseResponse.getData().getCases().get(i));
                        }
                        mCaseStudyListAdapter.notifyDataSetChanged();
                        mCaseStudyListAdapter.setLoaded();
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                        LoadingState.LOADING.setState(false);
                    } else {
                        LoadingState.LOADING.setState(false);
                        try {
                            // a successful response has no error body; the message is then in the body itself
                            if (response.errorBody() != null)
                                mCaseResponse = gson.fromJson(response.errorBody().string(), CaseListDataModel.class);
                            Toast.makeText(ActivityPeerCaseList.this, "" + mCaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mCaseResponse.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseList.this, sharedPreferences, editor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LoadingState.LOADING.setState(false);
                    try {
                        // As in the peer path, a null parse result or a read or JSON failure leads
                        // to no toast.
                        mCaseResponse = gson.fromJson(response.errorBody().string(), CaseListDataModel.class);
                        if (mCaseResponse != null) {
                            Toast.makeText(ActivityPeerCaseList.this, "" + mCaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mCaseResponse.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerCaseList.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<CaseListDataModel> call, Throwable t) {
                LoadingState.LOADING.setState(false);
                // The spinner is stopped here directly, whatever state it is in.
                swipeContainer.setRefreshing(false);
                Toast.makeText(ActivityPeerCaseList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first. The code after it decides whether MainActivity is
        // started as well, and cancels the pending call.
        super.onBackPressed();
        CommonFunctions.isFromNotificationClick = false;
        // MainActivity is started when the extras mark a notification launch, or when
        // isFromNotificationClick is clear after the reset above.
        if (CommonFunctions.isFromNotification(getIntent().getExtras()) || !CommonFunctions.isFromNotificationClick) {
            Intent intent = new Intent(ActivityPeerCaseList.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        // The current mode's pending call is then cancelled, using the same enqueued-or-cancelled
        // test as the back arrow.
        if (CommonFunctions.from.equals("peer")) {
            if (saveLoginPost != null) {
                if (saveLoginPost.isExecuted() || saveLoginPost.isCanceled()) {
                    saveLoginPost.cancel();
                }
            }
        } else {
            if (listCaseStudys != null) {
                if (listCaseStudys.isExecuted() || listCaseStudys.isCanceled()) {
                    listCaseStudys.cancel();
                }
            }
        }
    }

    /**
     * Leaving the screen cancels the request for the current mode only; the other mode's call is
     * not touched. A peer list left before its first page arrived is reloaded on resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only a call that has been enqueued, or already cancelled, is touched here.
        if (CommonFunctions.from.equals("peer")) {
            if (saveLoginPost != null) {
                if (saveLoginPost.isExecuted() || saveLoginPost.isCanceled()) {
                    if (peercaseListData.isEmpty())
                        CommonFunctions.isRefresh = true;
                    saveLoginPost.cancel();
                }
            }
        } else {
            if (listCaseStudys != null) {
                if (listCaseStudys.isExecuted() || listCaseStudys.isCanceled()) {
                    listCaseStudys.cancel();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four new-post views share one branch, and each opens ActivityCreateNewPost without
        // finishing this screen. In case-study mode img_new_post is gone, so only three of them
        // can be tapped.
        switch (v.getId()) {
            case R.id.edt_new_text:
            case R.id.constraintLayout6:
            case R.id.img_new_docpic:
            case R.id.img_new_post:
                Intent intent = new Intent(ActivityPeerCaseList.this, ActivityCreateNewPost.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onLikeRefresh() {
        System.out.println("-----onLikeRefresh");
        if (CommonFunctions.from.equals("peer")) {
            peercaseListData.clear();
            peercaseListData.removeAll(peercaseListData);
            mPeerCaseListAdapter.notifyDataSetChanged();
            getPeerCaseListAPICallProcess();
        } else {
            caseStudyListData.clear();
            caseStudyListData.removeAll(caseStudyListData);
            mCaseStudyListAdapter.notifyDataSetChanged();
            getCaseStudyListAPICall();
        }
    }
}
