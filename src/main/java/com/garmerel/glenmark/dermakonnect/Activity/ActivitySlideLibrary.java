/*
 * Shows a two-column grid of slide libraries for one module and filters it live from the toolbar
 * search box. onCreate sets up the layout and toolbar, then calls init, which reads the module id
 * from the launching intent, prepares the grid and its empty view, and starts the request last.
 * The request carries the user token stored in the default shared preferences. Its asynchronous
 * callback builds the adapter only when the body's code is 200, so search input is ignored until
 * then. Server messages from the body or error body are shown as toasts, and an "Authentication
 * Required" message goes to AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.SlideLibraryAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.SlideLibraryModel;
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
import retrofit2.Response;

public class ActivitySlideLibrary extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    RecyclerView.LayoutManager mSlideLayoutManager;
    RecyclerViewEmptySupport mSlideRecyclerView;
    SlideLibraryAdapter mSlideAdapter;
    ApiInterface postAPIService;
    SlideLibraryModel slideModel;
    List<SlideLibraryModel.Library> slideData;
    SharedPreferences sharedPreferences;
    Bundle bundleData;
    /**
     * Module id parsed from the "moduleId" intent extra in init and sent back as a string in the
     * request model.
     */
    int ModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the layout is built, so the rest of the setup already runs
        // with crash reporting registered.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_slide_liberary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init looks views up by id, so it must run after setContentView.
        init();

    }

    void init() {
        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);
        txtHeading.setText("Slide Library");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The extra arrives as a string; a missing or non-numeric value makes Integer.parseInt
        // throw a NumberFormatException here, before any view below is set up.
        ModuleId = Integer.parseInt(getIntent().getStringExtra("moduleId"));
        mSlideRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.myrec_slides);
        mSlideRecyclerView.setHasFixedSize(true);
        // Two columns per row; rows grow downward as items are added.
        mSlideLayoutManager = new GridLayoutManager(this, 2);
        mSlideRecyclerView.setLayoutManager(mSlideLayoutManager);
        View emptyView = findViewById(R.id.list_empty);
        mSlideRecyclerView.setEmptyView(emptyView);

        // Runs last so the recycler view and its layout manager exist by the time the callback
        // attaches an adapter.
        getSlidesAPICallProcess();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchItem);
        // The menu can be built before the request returns, so the listener registered here must
        // cope with no adapter yet.
        search(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter only exists after a response with code 200; until then, and after
                // any failed request, typing filters nothing.
                if (mSlideAdapter != null) {
                    mSlideAdapter.getFilter().filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already happens on each keystroke above.
                return false;
            }
        });
    }


    void getSlidesAPICallProcess() {
        // The dialog shown here is dismissed at the start of onResponse and in onFailure, so it
        // closes on every outcome of the call.
        CommonFunctions.ShowProgressDialog(ActivitySlideLibrary.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        slideModel = new SlideLibraryModel();
        // Sent as text, for example module 7 becomes "7".
        slideModel.setModule_id(""+ModuleId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivitySlideLibrary.this);
        // An absent token is sent as an empty string; Retrofit runs the call in the background and
        // delivers onResponse or onFailure on the main thread, where touching views is allowed.
        postAPIService.getAllLiberaryData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),
                slideModel).enqueue(new retrofit2.Callback<SlideLibraryModel>() {

            @Override
            public void onResponse(Call<SlideLibraryModel> call, Response<SlideLibraryModel> response) {

                CommonFunctions.DismissProgressDialog(ActivitySlideLibrary.this);
                SlideLibraryModel authenticateModel = new SlideLibraryModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {

                    authenticateModel = response.body();
                    // An HTTP success is not enough: the body's own code field must be 200 before
                    // the list is shown.
                    if (authenticateModel.getCode() == 200) {
                        slideData = new ArrayList<>();
                        // The server's list replaces the field, and the new adapter shows that
                        // list and filters it.
                        slideData = authenticateModel.getData().getLibrarys();
                        mSlideAdapter = new SlideLibraryAdapter(ActivitySlideLibrary.this, slideData);
                        mSlideRecyclerView.setAdapter(mSlideAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null) {
                                authenticateModel = gson.fromJson(response.errorBody().string(), SlideLibraryModel.class);
                            }
                            Toast.makeText(ActivitySlideLibrary.this, "" + authenticateModel.getMessage(), Toast.LENGTH_SHORT).show();
                            // The message is compared ignoring case, so "authentication required"
                            // also triggers the redirect.
                            if (authenticateModel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivitySlideLibrary.this, sharedPreferences, prefsEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        // For a non-2xx status the message comes from the error body; a body that
                        // is not valid JSON raises JsonSyntaxException, which is caught and
                        // logged, so no toast appears.
                        authenticateModel = gson.fromJson(response.errorBody().string(),SlideLibraryModel.class);
                        if (authenticateModel != null) {
                            Toast.makeText(ActivitySlideLibrary.this, "" + authenticateModel.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(authenticateModel.getMessage())) {
                                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivitySlideLibrary.this, sharedPreferences, prefsEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivitySlideLibrary.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<SlideLibraryModel> call, Throwable t
            ) {
                // Reached when no HTTP response arrived at all, such as a network failure, so only
                // a generic message can be shown.
                CommonFunctions.DismissProgressDialog(ActivitySlideLibrary.this);
                Toast.makeText(ActivitySlideLibrary.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
