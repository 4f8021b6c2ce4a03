/*
 * Shows the articles of one therapy in a vertical list that the toolbar search field can filter;
 * the therapy is picked by the "TherapyId" string extra. onCreate inflates the layout and calls
 * init, which reads the id, sets up the list and starts getTherapyArticleAPICallProcess. That
 * method posts the id with the stored user token and, when the body code is 200, builds the
 * adapter and attaches it. The search listener filters through that adapter, so typing does
 * nothing until a good response arrives. Server messages appear as toasts, and "Authentication
 * Required" hands control to AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.garmerel.glenmark.dermakonnect.Adapter.TherapyUpdateSpecificAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.TherapySpecificCategoryModel;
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

public class ActivityTherapySpecific extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    TherapySpecificCategoryModel articleModel;
    SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport mTherapyCategorySpecificRecyclerView;
    TherapyUpdateSpecificAdapter mTherapyCategorySpecificAdapter;
    RecyclerView.LayoutManager mTherapyCategorySpecificLayoutManager;
    /**
     * Article list from the last good response; the same list object is handed to the adapter.
     */
    List<TherapySpecificCategoryModel.Article> therapyArticleData;
    /**
     * Parsed from the intent; sent to the server as a string and also passed to the adapter.
     */
    int Therapy_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_therapy_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init looks up views, so it must run after setContentView; it also starts the network
        // request.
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
        // The caller must pass the id as a decimal string, for example "15"; a missing or
        // non-numeric extra makes parseInt throw NumberFormatException and the activity fails to
        // start.
        Therapy_id = Integer.parseInt(intent.getStringExtra("TherapyId"));
        mTherapyCategorySpecificRecyclerView = findViewById(R.id.rec_therapy);
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip
        // that re-layout.
        mTherapyCategorySpecificRecyclerView.setHasFixedSize(true);
        mTherapyCategorySpecificLayoutManager = new LinearLayoutManager(ActivityTherapySpecific.this, LinearLayoutManager.VERTICAL, false);
        mTherapyCategorySpecificRecyclerView.setLayoutManager(mTherapyCategorySpecificLayoutManager);
        // The list has no adapter until the request succeeds, so list_empty is handed over as the
        // view for that state.
        mTherapyCategorySpecificRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        // Runs last, once the layout manager is attached, so the callback only has to set the
        // adapter.
        getTherapyArticleAPICallProcess();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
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
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is created only on a code-200 response, so text typed before that,
                // or after a failed request, is ignored.
                if (mTherapyCategorySpecificAdapter != null)
                    mTherapyCategorySpecificAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    void getTherapyArticleAPICallProcess() {
        // Each callback branch below dismisses this dialog.
        CommonFunctions.ShowProgressDialog(ActivityTherapySpecific.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        articleModel = new TherapySpecificCategoryModel();
        // The int is sent as text, so 15 becomes "15".
        articleModel.setTherapy_id(Therapy_id + "");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // With no stored token an empty string is sent. enqueue returns at once; on Android,
        // Retrofit runs the callbacks on the main thread, which lets them touch views and show
        // toasts.
        postAPIService.getAllArticleData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), articleModel).enqueue(new Callback<TherapySpecificCategoryModel>() {
            @Override
            public void onResponse(Call<TherapySpecificCategoryModel> call, Response<TherapySpecificCategoryModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityTherapySpecific.this);
                TherapySpecificCategoryModel legendsEvents = new TherapySpecificCategoryModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    legendsEvents = response.body();
                    // An HTTP success can still carry an application error: only a body code of
                    // 200 fills the list, and any other code shows the body's message.
                    if (legendsEvents.getCode() == 200)
                    {
                        therapyArticleData = new ArrayList<>();
                        therapyArticleData = legendsEvents.getData().getArticles();
                        // A new adapter replaces any earlier one, and the search listener reads
                        // this field on each keystroke, so it always filters the current adapter.
                        mTherapyCategorySpecificAdapter = new TherapyUpdateSpecificAdapter(ActivityTherapySpecific.this, therapyArticleData, Therapy_id);
                        mTherapyCategorySpecificRecyclerView.setAdapter(mTherapyCategorySpecificAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                    } else {
                        // a successful response has no error body; the message is in the parsed body
                        Toast.makeText(ActivityTherapySpecific.this, "" + legendsEvents.getMessage(), Toast.LENGTH_SHORT).show();
                        // The match ignores case, so "authentication required" also triggers the
                        // redirect, which gets the preferences and a fresh editor.
                        if ("Authentication Required".equalsIgnoreCase(legendsEvents.getMessage())) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityTherapySpecific.this, sharedPreferences, editor);
                        }
                    }
                } else {
                    // For a non-2xx status the body is absent, and the message has to come from
                    // the raw error body.
                    TherapySpecificCategoryModel mError = null;
                    try {
                        // string() consumes the error body, which can be read only once. If
                        // reading or parsing fails, no message is shown and only the stack trace
                        // is printed.
                        mError = gson.fromJson(response.errorBody().string(), TherapySpecificCategoryModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityTherapySpecific.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityTherapySpecific.this, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityTherapySpecific.this);
                    // raw().message() is the HTTP reason phrase, such as "Not Found".
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<TherapySpecificCategoryModel> call, Throwable t) {
                // Retrofit calls onFailure for transport errors and for bodies it cannot convert
                // to the model; the toast text is fixed, and the cause goes only to the log.
                CommonFunctions.DismissProgressDialog(ActivityTherapySpecific.this);
                Toast.makeText(ActivityTherapySpecific.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });

    }
}
