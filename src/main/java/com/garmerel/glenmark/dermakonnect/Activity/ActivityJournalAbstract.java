/*
 * Requests the journals of one module and shows them in a grid through JournalAbstractAdapter,
 * whose filter the toolbar search drives. init reads the module id, prepares the grid and empty
 * view, then starts the call; onResponse builds the adapter only on a 200 code. Other codes and
 * HTTP error bodies show the server message. A message equal to "Authentication Required",
 * ignoring case, hands the user to AppController.redirectUnAuthorized.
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
import com.garmerel.glenmark.dermakonnect.Adapter.JournalAbstractAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.JournalAbstractModel;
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
 * Shows the journals of the module passed in the "moduleId" extra as a two-column grid, narrowed
 * by the toolbar search.
 */
public class ActivityJournalAbstract extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport mJournalRecyclerView;
    JournalAbstractAdapter mJournalAdapter;
    /**
     * List from the most recent 200 response. The adapter is built directly on it.
     */
    List<JournalAbstractModel.Journal> journalData;
    /**
     * Parsed from the "moduleId" string extra and sent to the server as a string.
     */
    int ModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_journal_abstract);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Journal Abstract");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Integer.parseInt throws on a missing or non-numeric extra, so the caller must pass a
        // decimal string such as "3".
        ModuleId = Integer.parseInt(getIntent().getStringExtra("moduleId"));

        mJournalRecyclerView = findViewById(R.id.rec_journal);
        mJournalRecyclerView.setHasFixedSize(true);
        // Two cells per row; the data arrives later, so the grid starts empty.
        mJournalRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mJournalRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        getJournalAPICallProcess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the default SearchView behaviour, because
                // filtering already runs on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Until a 200 response creates the adapter, it is null and the query is dropped.
                if (mJournalAdapter != null)
                    mJournalAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    void getJournalAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivityJournalAbstract.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        JournalAbstractModel journalAbstractModel = new JournalAbstractModel();
        // ModuleId + "" converts the int back to text, so 7 is sent as "7".
        journalAbstractModel.setModule_id(ModuleId + "");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The token is read from preferences at call time, with an empty string when nothing is
        // stored. Retrofit runs the call in the background and calls back on the main thread.
        postAPIService.getAllJournalData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), journalAbstractModel).enqueue(new Callback<JournalAbstractModel>() {
            @Override
            public void onResponse(Call<JournalAbstractModel> call, Response<JournalAbstractModel> response) {
                // Dismissed before any branching, so every response path closes the dialog.
                CommonFunctions.DismissProgressDialog(ActivityJournalAbstract.this);
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    JournalAbstractModel body = response.body();
                    // The JSON code field decides success, not the HTTP status alone, so HTTP 200
                    // with a non-200 code shows the message instead.
                    if (body.getCode() == 200) {
                        journalData = body.getData().getJournals();
                        mJournalAdapter = new JournalAbstractAdapter(ActivityJournalAbstract.this, journalData);
                        mJournalRecyclerView.setAdapter(mJournalAdapter);
                    } else {
                        Toast.makeText(ActivityJournalAbstract.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                        // Case-insensitive match on the server text triggers the sign-out
                        // redirect.
                        if ("Authentication Required".equalsIgnoreCase(body.getMessage())) {
                            AppController.redirectUnAuthorized(ActivityJournalAbstract.this, sharedPreferences, sharedPreferences.edit());
                        }
                    }
                } else {
                    try {
                        // On a non-2xx status body() is null, so the raw error JSON is parsed with
                        // the same model to read its message.
                        JournalAbstractModel mError = gson.fromJson(response.errorBody().string(), JournalAbstractModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityJournalAbstract.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                AppController.redirectUnAuthorized(ActivityJournalAbstract.this, sharedPreferences, sharedPreferences.edit());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Logs the HTTP reason phrase from the raw response whether or not the error
                    // body could be parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<JournalAbstractModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityJournalAbstract.this);
                // No reply exists on a transport failure, so a fixed message is shown instead.
                Toast.makeText(ActivityJournalAbstract.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
