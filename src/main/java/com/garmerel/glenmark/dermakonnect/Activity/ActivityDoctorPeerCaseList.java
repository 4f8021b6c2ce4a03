/*
 * Shows the signed-in doctor's own posts or own case studies in one paged, refreshable list. The
 * shared CommonFunctions.from value picks the mode: "peer" gives posts, and any other value gives
 * case studies under a header with the user's photo, name and points. init wires the views,
 * creates one of two adapters, and hooks endless scrolling and pull-to-refresh to two request
 * methods. Each request sends the stored user token and an offset equal to the number of rows
 * already held, then appends the returned rows. The shared LoadingState.LOADING flag is raised
 * before each request and lowered in every callback branch, and pull-to-refresh is ignored while
 * it is raised.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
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
import com.garmerel.glenmark.dermakonnect.Adapter.CaseListDoctorArticleAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.PeerListDoctorArticleAdapter;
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
 * Also serves as the IPeerLikeClick callback handed to both adapters, and as the connectivity
 * listener registered with AppController in onResume.
 */
public class ActivityDoctorPeerCaseList extends AppCompatActivity implements IPeerLikeClick, ConnectivityReceiver.ConnectivityReceiverListener {
    private static final int ALL_PERMISSIONS_RESULT = 107;
    /**
     * Static, so it holds the list view of whichever instance of this screen ran init most
     * recently.
     */
    public static RecyclerViewEmptySupport mPeerCaseListRecyclerView;
    LinearLayout imgBack;
    TextView txtHeading;
    //SWIPE REFRESH
    SwipeRefreshLayout swipeContainer;
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    //FOR ADAPTER
    CaseListDoctorArticleAdapter mCaseListAdapter;
    LinearLayoutManager mPeerCaseListLayoutManager;
    PeerListDoctorArticleAdapter mPeerCaseListAdapter;
    //REST API OBJ
    ApiInterface postAPIService;
    /**
     * Holds the latest post-list request and is replaced on each load. Back, the back arrow and
     * onStop use it to cancel in post mode.
     */
    Call<PeerCaseModel> saveLoginPost;
    /**
     * Holds the latest case-list request, used the same way as saveLoginPost but in case mode.
     */
    Call<CaseListDataModel> getCasePost;
    private EndlessRecyclerOnScrollListener mScrollListener = null;
    //LIST DATA FOR CALLING API
    PeerCaseModel dermaListModel;
    CaseListDataModel caseListModel;
    SharedPreferences sharedPreferences;
    //ARRAY ITEM
    List<Post> peercaseListData;
    /**
     * Rows bound to the case adapter. Its size drives the case-list offset in the same way.
     */
    List<CaseModel> caseListData;
    TextView drCaseStudyName, drCaseCollectedPoints;
    ImageView drCaseImageHeader;
    ConstraintLayout drContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is set, so a crash while inflating or in init
        // is still reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_doctor_peer_case);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // init looks up views by id, so it must run after setContentView.
        init();
    }

    //INITIALIZATION IN THIS BLOCK
    void init() {
        peercaseListData = new ArrayList<>();
        caseListData = new ArrayList<>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        drContainer = findViewById(R.id.constraintLayout7);
        drCaseStudyName = findViewById(R.id.txt_case_docname);
        drCaseCollectedPoints = findViewById(R.id.txt_point_collect);
        drCaseImageHeader = findViewById(R.id.img_doc_header);
        // Loads the stored profile picture URL into the header, cropped to a circle. The user
        // drawable is shown while loading and on failure, and dontAnimate skips the fade-in.
        Glide.with(this).load(sharedPreferences.getString(CommonFunctions.USER_PIC, "")).apply(new RequestOptions().
                placeholder(R.drawable.user).
                error(R.drawable.user).
                dontAnimate().
                circleCrop()).
                into(drCaseImageHeader);

        // Stays "0" until a successful case-list response writes the score from the server.
        drCaseCollectedPoints.setText("0");

        drCaseStudyName.setText(sharedPreferences.getString(CommonFunctions.USER_NAME, ""));
        // In post mode the heading reads "My Post" and the photo, name and points header is
        // hidden. It is only visible for case studies.
        if (CommonFunctions.from.equals("peer")) {
            txtHeading.setText("My Post");
            drContainer.setVisibility(View.GONE);
        } else {
            txtHeading.setText("My Case Study");
            drContainer.setVisibility(View.VISIBLE);
        }

        // Cancels the request of the current mode before finishing, so its callback does not touch
        // the list or toasts after the screen closes.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.from.equals("peer")) {
                    if (saveLoginPost != null && (saveLoginPost.isExecuted() || saveLoginPost.isCanceled())) {
                        saveLoginPost.cancel();
                    }
                } else {
                    if (getCasePost != null && (getCasePost.isExecuted() || getCasePost.isCanceled())) {
                        getCasePost.cancel();
                    }
                }
                finish();
            }
        });
        //RECYCLERVIEW IN THIS BLOCK
        mPeerCaseListRecyclerView = findViewById(R.id.myrecycler_view_peer_case);
        // setHasFixedSize tells the list that adapter changes don't alter its own size, so it can
        // skip a full re-layout on each notifyDataSetChanged.
        mPeerCaseListRecyclerView.setHasFixedSize(true);
        mPeerCaseListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPeerCaseListRecyclerView.setLayoutManager(mPeerCaseListLayoutManager);
        // The list_empty view is handed to RecyclerViewEmptySupport as its empty view.
        mPeerCaseListRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        //SET DATA
        if (CommonFunctions.from.equals("peer")) {
            // The activity is passed as the adapter's third argument as the IPeerLikeClick
            // listener, which is how onLikeRefresh gets called.
            mPeerCaseListAdapter = new PeerListDoctorArticleAdapter(this, peercaseListData, this);
            mPeerCaseListRecyclerView.setAdapter(mPeerCaseListAdapter);
        } else {
            mCaseListAdapter = new CaseListDoctorArticleAdapter(this, caseListData, this);
            mPeerCaseListRecyclerView.setAdapter(mCaseListAdapter);
        }

        //CHECK FOR INTERNET AVAILABILITY AND CALL THE API
        if (CommonFunctions.checkConnection(this)) {
            if (CommonFunctions.from.equals("peer")) {
                peercaseListData.clear();
                CommonFunctions.isEditRefresh = false;
                getDocPeerCaseListAPICallProcess();
            }
        } else {
            CommonFunctions.showInternetConnectivitystatus(this, false);
        }

        //GET DATA ON SCROLL
        mScrollListener = new EndlessRecyclerOnScrollListener(mPeerCaseListLayoutManager) {
            @Override
            public void onLoadMore(int totalItemsCount, int page, RecyclerView view) {
                // Skips paging while a pull-to-refresh is running, because that refresh has just
                // cleared the list and is loading from offset 0. swipeContainer is assigned
                // further down in init, which works because this only runs on later scroll events.
                if (swipeContainer.isRefreshing()) {
                    return;
                }
                if (CommonFunctions.from.equals("peer")) {
                    System.out.println("-----onLoadMore");
                    if (CommonFunctions.checkConnection(ActivityDoctorPeerCaseList.this)) {
                        CommonFunctions.isEditRefresh = false;
                        getDocPeerCaseListAPICallProcess();
                    } else {
                        CommonFunctions.showInternetConnectivitystatus(ActivityDoctorPeerCaseList.this, false);
                    }
                } else {
                    if (CommonFunctions.checkConnection(ActivityDoctorPeerCaseList.this)) {
                        CommonFunctions.isEditRefresh = false;
                        getDocCaseListAPICallProcess();
                    } else {
                        CommonFunctions.showInternetConnectivitystatus(ActivityDoctorPeerCaseList.this, false);
                    }
                }
            }
        };
        mPeerCaseListRecyclerView.addOnScrollListener(mScrollListener);

        //SWIPE TO REFRESH IN THIS BLOCK
        swipeContainer = findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Clears the rows and notifies the adapter before calling the API, so the list empties at
        // once and the request goes out with offset "0".
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While another request holds the LOADING flag, the refresh gesture starts no new
                // request.
                if (LoadingState.LOADING.getState() == false) {
                    if (CommonFunctions.checkConnection(ActivityDoctorPeerCaseList.this)) {
                        if (CommonFunctions.from.equals("peer")) {
                            peercaseListData.clear();
                            CommonFunctions.isEditRefresh = false;
                            mPeerCaseListAdapter.notifyDataSetChanged();
                            getDocPeerCaseListAPICallProcess();
                        } else {
                            caseListData.clear();
                            CommonFunctions.isEditRefresh = false;
                            mCaseListAdapter.notifyDataSetChanged();
                            getDocCaseListAPICallProcess();
                        }
                    } else {
                        CommonFunctions.showInternetConnectivitystatus(ActivityDoctorPeerCaseList.this, false);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the post adapter is filtered on each keystroke, so typing has no effect in case mode.
     * Returning false on submit leaves submit handling to the SearchView itself.
     */
    void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (mPeerCaseListAdapter != null) {
                    mPeerCaseListAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        if (CommonFunctions.checkConnection(this)) {
            if (CommonFunctions.isEditRefresh) {
                if (CommonFunctions.from.equals("peer")) {
                    peercaseListData.clear();
                    CommonFunctions.isEditRefresh = false;
                    mPeerCaseListAdapter.notifyDataSetChanged();
                    getDocPeerCaseListAPICallProcess();
                }
            }
            if (!CommonFunctions.from.equals("peer")) {
                caseListData.clear();
                CommonFunctions.isEditRefresh = false;
                mCaseListAdapter.notifyDataSetChanged();
                getDocCaseListAPICallProcess();
            }
        } else {
            CommonFunctions.showInternetConnectivitystatus(ActivityDoctorPeerCaseList.this, false);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            CommonFunctions.showInternetConnectivitystatus(this, !isConnected);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is closed by super first, and then the pending request of the current mode is
        // cancelled.
        super.onBackPressed();
        if (CommonFunctions.from.equals("peer")) {
            if (saveLoginPost != null && (saveLoginPost.isExecuted() || saveLoginPost.isCanceled())) {
                saveLoginPost.cancel();
            }
        } else {
            if (getCasePost != null && (getCasePost.isExecuted() || getCasePost.isCanceled())) {
                getCasePost.cancel();
            }
        }
    }

    @Override
    protected void onStop() {
        // Cancels the current mode's request when the screen leaves view, so a late reply isn't
        // applied to a stopped screen. A later onResume reloads in case mode, and in post mode
        // only if isEditRefresh is set.
        super.onStop();
        if (CommonFunctions.from.equals("peer")) {
            if (saveLoginPost != null && (saveLoginPost.isExecuted() || saveLoginPost.isCanceled())) {
                saveLoginPost.cancel();
            }
        } else {
            if (getCasePost != null && (getCasePost.isExecuted() || getCasePost.isCanceled())) {
                getCasePost.cancel();
            }

        }

    }

    /**
     * Requests the next page of the user's posts. The offset is the number of posts already held:
     * with 10 held it sends "10", and after 10 more arrive the next call sends "20". The callbacks
     * run asynchronously after enqueue returns.
     */
    void getDocPeerCaseListAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        dermaListModel = new PeerCaseModel();
        dermaListModel.setOffset("" + peercaseListData.size());
        LoadingState.LOADING.setState(true);
        saveLoginPost = postAPIService.getAllDocPeerData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel);
        saveLoginPost.enqueue(new Callback<PeerCaseModel>() {
            @Override
            public void onResponse(Call<PeerCaseModel> call, Response<PeerCaseModel> response) {
                PeerCaseModel model = new PeerCaseModel();
                Gson gson = new GsonBuilder().create();
                // The refresh spinner is stopped in every response case, success or error.
                swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    model = response.body();
                    // A 2xx reply can still carry a failure code in its body. Only code 200 adds
                    // rows, and any other code shows the body's message.
                    if (model.getCode() == 200) {
                        Log.e("haint", "Load More 2");
                        // New posts are appended to the existing list, not swapped in, which is
                        // what makes offset-based paging add pages one after another.
                        for (int i = 0; i < model.getData().getPosts().size(); i++) {
                            peercaseListData.add(model.getData().getPosts().get(i));

                        }

                        mPeerCaseListAdapter.notifyDataSetChanged();
                        mPeerCaseListAdapter.setLoaded();
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                        // The flag is lowered only after the adapter has been notified, so a
                        // refresh or reload can start again.
                        LoadingState.LOADING.setState(false);
                    } else {
                        LoadingState.LOADING.setState(false);
                        // A successful response has no error body; the message is in the body itself
                        Toast.makeText(ActivityDoctorPeerCaseList.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                        // An "Authentication Required" message, in any letter case, hands the
                        // preferences and a fresh editor to AppController.redirectUnAuthorized.
                        if (model.getMessage().equalsIgnoreCase("Authentication Required")) {
                            SharedPreferences.Editor editor;
                            editor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityDoctorPeerCaseList.this, sharedPreferences, editor);
                        }
                    }
                } else {
                    LoadingState.LOADING.setState(false);
                    try {
                        // A non-2xx reply is parsed from the error body into the same model so its
                        // message can be shown. If the body can't be read or parsed, the exception
                        // is only printed and no toast appears.
                        model = gson.fromJson(response.errorBody().string(), PeerCaseModel.class);
                        if (model != null) {
                            Toast.makeText(ActivityDoctorPeerCaseList.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            // The constant comes first here, so a parsed model with a null message
                            // skips the redirect instead of throwing.
                            if ("Authentication Required".equalsIgnoreCase(model.getMessage())) {
                                SharedPreferences.Editor editor;
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityDoctorPeerCaseList.this, sharedPreferences, editor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Logs the HTTP status message whether or not the error body could be parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PeerCaseModel> call, Throwable t) {
                LoadingState.LOADING.setState(false);
                swipeContainer.setRefreshing(false);
                Toast.makeText(ActivityDoctorPeerCaseList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Requests the next page of the user's case studies, with the offset taken from caseListData
     * in the same way as the post request. The same flag, spinner, toast and redirect handling
     * applies.
     */
    void getDocCaseListAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        caseListModel = new CaseListDataModel();
        caseListModel.setOffset("" + caseListData.size());
        LoadingState.LOADING.setState(true);
        getCasePost = postAPIService.getAllDocCaseData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), caseListModel);
        getCasePost.enqueue(new Callback<CaseListDataModel>() {
            @Override
            public void onResponse(Call<CaseListDataModel> call, Response<CaseListDataModel> response) {
                CaseListDataModel model = new CaseListDataModel();
                Gson gson = new GsonBuilder().create();
                swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    model = response.body();
                    if (model.getCode() == 200) {
                        // On success the header points are replaced with the score from this
                        // page's data, so every page loaded updates it.
                        drCaseCollectedPoints.setText("" + model.getData().getScore());
                        Log.e("haint", "Load More 2");
                        // Cases are appended, so pages add up in the same way as posts.
                        for (int i = 0; i < model.getData().getCases().size(); i++) {
                            caseListData.add(model.getData().getCases().get(i));

                        }

                        mCaseListAdapter.notifyDataSetChanged();
                        mCaseListAdapter.setLoaded();
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                        LoadingState.LOADING.setState(false);
                    } else {
                        LoadingState.LOADING.setState(false);
                        // A successful response has no error body; the message is in the body itself
                        Toast.makeText(ActivityDoctorPeerCaseList.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                        if (model.getMessage().equalsIgnoreCase("Authentication Required")) {
                            SharedPreferences.Editor editor;
                            editor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityDoctorPeerCaseList.this, sharedPreferences, editor);
                        }
                    }
                } else {
                    LoadingState.LOADING.setState(false);
                    try {
                        // Same error-body parsing as the post request, into CaseListDataModel,
                        // with the same null-safe check before the redirect.
                        model = gson.fromJson(response.errorBody().string(), CaseListDataModel.class);
                        if (model != null) {
                            Toast.makeText(ActivityDoctorPeerCaseList.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(model.getMessage())) {
                                SharedPreferences.Editor editor;
                                editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityDoctorPeerCaseList.this, sharedPreferences, editor);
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
                // Lowers the flag before the toast so pull-to-refresh works again after a failed
                // case request.
                LoadingState.LOADING.setState(false);
                swipeContainer.setRefreshing(false);
                Toast.makeText(ActivityDoctorPeerCaseList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", t.getLocalizedMessage());
            }
        });

    }

    @Override
    public void onLikeRefresh() {
        if (CommonFunctions.from.equals("peer")) {
            peercaseListData.clear();
            peercaseListData.removeAll(peercaseListData);
            mPeerCaseListAdapter.notifyDataSetChanged();
            getDocPeerCaseListAPICallProcess();
        } else {
            caseListData.clear();
            mCaseListAdapter.notifyDataSetChanged();
            getDocCaseListAPICallProcess();
        }
    }
}
