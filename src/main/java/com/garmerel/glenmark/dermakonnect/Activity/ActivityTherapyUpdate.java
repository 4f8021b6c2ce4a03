/*
 * Lists the therapy categories of one module as a two-column grid, with a toolbar search that
 * filters the grid. The module comes from the "moduleId" string extra. onCreate inflates the
 * layout and runs init, which sets up the grid and starts getTherapyCategoryAPICallProcess. That
 * method sends the module id and user token and, on a body code of 200, stores the categories and
 * attaches a new adapter. The search listener works only once that adapter exists; error messages
 * become toasts, and an "Authentication Required" reply goes to
 * AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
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
import com.garmerel.glenmark.dermakonnect.Adapter.TherapyUpdateCategoryAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.TherapyCategoryModel;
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

public class ActivityTherapyUpdate extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    TherapyCategoryModel therapyCategoryModel;
    SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport mTherapyCategoryRecyclerView;
    TherapyUpdateCategoryAdapter mTherapyCategoryAdapter;
    RecyclerView.LayoutManager mTherapyCategoryLayoutManager;
    /**
     * Categories from the last good response; this same list object is given to the adapter.
     */
    List<TherapyCategoryModel.Therapy> therapyCategoryData;
    /**
     * Parsed from the intent and sent back to the server as a string.
     */
    int ModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_therapy_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init finds views, so it must follow setContentView; it ends by starting the request.
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Therapy Update");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The extra must be a decimal string such as "3"; if it is absent or not a number,
        // parseInt throws NumberFormatException and onCreate fails.
        ModuleId = Integer.parseInt(intent.getStringExtra("moduleId"));


        mTherapyCategoryRecyclerView = findViewById(R.id.rec_therapy);
        // Item changes never resize the RecyclerView itself, so it can skip measuring itself
        // again.
        mTherapyCategoryRecyclerView.setHasFixedSize(true);
        //grideview recycler view.
        mTherapyCategoryLayoutManager = new GridLayoutManager(ActivityTherapyUpdate.this, 2);

        mTherapyCategoryRecyclerView.setLayoutManager(mTherapyCategoryLayoutManager);
        // The grid stays without an adapter until a code-200 response, so list_empty is supplied
        // for that state.
        mTherapyCategoryRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        // Started after the layout manager is set, so the callback only needs to attach the
        // adapter.
        getTherapyCategoryAPICallProcess();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The action view of the search item is cast to the support SearchView; menu_main must
        // declare that class, or the cast throws.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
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
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView do its default submit handling, since filtering
                // already runs as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after a code-200 response; before that, or after any
                // error, the query text is ignored.
                if (mTherapyCategoryAdapter != null)
                    mTherapyCategoryAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    void getTherapyCategoryAPICallProcess() {
        // Every branch of both callbacks dismisses this dialog.
        CommonFunctions.ShowProgressDialog(ActivityTherapyUpdate.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        therapyCategoryModel = new TherapyCategoryModel();
        // Sent as text, so module 3 goes out as "3".
        therapyCategoryModel.setModule_id(ModuleId + "");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing token is sent as "". The call is asynchronous, and Retrofit on Android runs
        // these callbacks on the main thread, where views can be changed.
        postAPIService.getTherapyCategoryData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), therapyCategoryModel).enqueue(new Callback<TherapyCategoryModel>() {
            @Override
            public void onResponse(Call<TherapyCategoryModel> call, Response<TherapyCategoryModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityTherapyUpdate.this);
                TherapyCategoryModel legendsEvents = new TherapyCategoryModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    legendsEvents = response.body();
                    // HTTP 2xx alone is not enough: the body code must also be 200, and otherwise
                    // the body's message is shown.
                    if (legendsEvents.getCode() == 200)
                    {
                        therapyCategoryData = new ArrayList<>();
                        therapyCategoryData = legendsEvents.getData().getTherapys();
                        // The new adapter replaces any earlier one, and search reads the field
                        // each time, so it filters the newest data.
                        mTherapyCategoryAdapter = new TherapyUpdateCategoryAdapter(ActivityTherapyUpdate.this, therapyCategoryData);
                        mTherapyCategoryRecyclerView.setAdapter(mTherapyCategoryAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                    } else {
                        // a successful response has no error body; the message is in the parsed body
                        Toast.makeText(ActivityTherapyUpdate.this, "" + legendsEvents.getMessage(), Toast.LENGTH_SHORT).show();
                        // A case-insensitive match on the server text clears the way to the
                        // unauthorized redirect, which gets the preferences and a new editor.
                        if ("Authentication Required".equalsIgnoreCase(legendsEvents.getMessage())) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityTherapyUpdate.this, sharedPreferences, editor);
                        }
                    }
                } else {
                    TherapyCategoryModel mError = null;
                    try {
                        // The error body is parsed with the same model to reach its message.
                        // string() consumes it, and a read or parse failure only prints the stack
                        // trace, with no toast.
                        mError = gson.fromJson(response.errorBody().string(), TherapyCategoryModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityTherapyUpdate.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityTherapyUpdate.this, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityTherapyUpdate.this);
                    // Logs the HTTP reason phrase of the failed response.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<TherapyCategoryModel> call, Throwable t) {
                // Covers network errors and bodies Retrofit cannot convert to the model; the user
                // sees a fixed message, and the cause goes only to the log.
                CommonFunctions.DismissProgressDialog(ActivityTherapyUpdate.this);
                Toast.makeText(ActivityTherapyUpdate.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });

    }
}
