/*
 * Fetches the atlas entries for one module from the server and hands them to DermaAtlasAdapter,
 * whose filter the toolbar SearchView drives. onCreate sets up the toolbar, then init reads the
 * module id, configures the grid and starts the request. The search listener reaches the adapter
 * only after onResponse has created it. A 200 code fills the grid. Any other code, or an HTTP
 * error body, shows the server message, and the message "Authentication Required" sends the user
 * through AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garmerel.glenmark.dermakonnect.Adapter.DermaAtlasAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.DermaAtlasModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the atlas entries of the module passed in the "moduleId" extra as a two-column grid, narrowed
 * by the toolbar search.
 */
public class ActivityDermaAtlas extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport mDermaRecyclerView;
    DermaAtlasAdapter mDermaAdapter;
    /**
     * Holds the list from the last successful response, and the adapter is built on this same
     * list.
     */
    List<DermaAtlasModel.DermaList> dermaData;
    /**
     * Parsed from the "moduleId" string extra and sent back to the server as a string in the
     * request body.
     */
    int ModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_derma_atlas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Derma Atlas");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The extra must be a decimal integer string, because Integer.parseInt throws on null or
        // other text and the screen then cannot open.
        ModuleId = Integer.parseInt(getIntent().getStringExtra("moduleId"));

        mDermaRecyclerView = findViewById(R.id.rec_derma_atlas);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout on each change.
        mDermaRecyclerView.setHasFixedSize(true);
        mDermaRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mDermaRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        getDermaAtlasAPICallProcess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter stays null until onResponse gets a 200 code, so queries typed before
                // the data arrives or after a failed request are ignored.
                if (mDermaAdapter != null)
                    mDermaAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    void getDermaAtlasAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivityDermaAtlas.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        DermaAtlasModel dermaAtlasModel = new DermaAtlasModel();
        // The id goes to the server as a string: ModuleId + "" turns 12 into "12".
        dermaAtlasModel.setModule_id(ModuleId + "");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored USER_TOKEN is the first argument, or an empty string when none is stored.
        // enqueue runs the call off the main thread, and Retrofit delivers the callback back on
        // it.
        postAPIService.getAllDermaData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaAtlasModel).enqueue(new Callback<DermaAtlasModel>() {
            @Override
            public void onResponse(Call<DermaAtlasModel> call, Response<DermaAtlasModel> response) {
                // The dialog is dismissed before anything else in onResponse, so no branch below
                // leaves it showing.
                CommonFunctions.DismissProgressDialog(ActivityDermaAtlas.this);
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    DermaAtlasModel body = response.body();
                    // Success is judged by the code field inside the JSON and not only by the HTTP
                    // status, so an HTTP 200 carrying code 401 still takes the message branch.
                    if (body.getCode() == 200) {
                        dermaData = body.getData().getDermaList();
                        mDermaAdapter = new DermaAtlasAdapter(ActivityDermaAtlas.this, dermaData);
                        mDermaRecyclerView.setAdapter(mDermaAdapter);
                    } else {
                        Toast.makeText(ActivityDermaAtlas.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                        // The comparison ignores case, so "authentication required" also signs the
                        // user out.
                        if ("Authentication Required".equalsIgnoreCase(body.getMessage())) {
                            AppController.redirectUnAuthorized(ActivityDermaAtlas.this, sharedPreferences, sharedPreferences.edit());
                        }
                    }
                } else {
                    try {
                        // For non-2xx replies Retrofit leaves body() null and keeps the raw JSON
                        // in errorBody. It is parsed with the same model so its message can be
                        // read.
                        DermaAtlasModel mError = gson.fromJson(response.errorBody().string(), DermaAtlasModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityDermaAtlas.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                AppController.redirectUnAuthorized(ActivityDermaAtlas.this, sharedPreferences, sharedPreferences.edit());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<DermaAtlasModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityDermaAtlas.this);
                // onFailure covers transport problems such as no network or a timeout, where there
                // is no server reply to show.
                Toast.makeText(ActivityDermaAtlas.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
