/*
 * Lists patient-education categories for one module in a two-column grid, with a search box in the
 * toolbar. init reads the moduleId extra and posts it, with the saved user token, to the category
 * endpoint. The callback builds a PatientEducationCategoryAdapter from the returned list or toasts
 * the server's message. A message of Authentication Required, on either the 2xx or the error path,
 * hands off to AppController.redirectUnAuthorized. Search text goes to the adapter's filter on
 * every change, once the adapter exists.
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
import com.garmerel.glenmark.dermakonnect.Adapter.PatientEducationCategoryAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.PatientEducationCategoryModel;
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

public class ActivityPatientEducation extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    PatientEducationCategoryModel patientCategoryModel;
    RecyclerViewEmptySupport mPatientCategoryRecyclerView;
    RecyclerView.LayoutManager mPatientCategoryLayoutManager;
    PatientEducationCategoryAdapter mPatientCategoryAdapter;
    List<PatientEducationCategoryModel.Category> patientCategoryData;
    ApiInterface postAPIService;
    int ModuleId;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_patient_education);
        // The toolbar must be the support action bar for onCreateOptionsMenu to place the search
        // item in it.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Patient Education");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // moduleId arrives as a string; a missing or non-numeric value makes parseInt throw
        // NumberFormatException, and onCreate fails.
        ModuleId = Integer.parseInt(getIntent().getStringExtra("moduleId"));

        mPatientCategoryRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rec_patient);
        mPatientCategoryRecyclerView.setHasFixedSize(true);
        // Two columns: categories fill left then right, row by row.
        mPatientCategoryLayoutManager = new GridLayoutManager(this, 2);
        mPatientCategoryRecyclerView.setLayoutManager(mPatientCategoryLayoutManager);
        // list_empty is handed to RecyclerViewEmptySupport, which decides when to show it.
        mPatientCategoryRecyclerView.setEmptyView(findViewById(R.id.list_empty));

        getTherapyCategoryAPICallProcess();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);


        // The search item's action view must be a support SearchView for this cast to succeed.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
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
                // false leaves submit to the SearchView's default handling, since filtering
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The menu can be built before the API reply arrives, and until then the adapter
                // is null and typing does nothing. Each change, including clearing to empty,
                // re-runs the filter.
                if (mPatientCategoryAdapter != null)
                    mPatientCategoryAdapter.getFilter().filter(newText);
                return true;
            }
        });

    }

    void getTherapyCategoryAPICallProcess() {

        CommonFunctions.ShowProgressDialog(ActivityPatientEducation.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        patientCategoryModel = new PatientEducationCategoryModel();
        // The module id travels as a string field of the request model, e.g. ModuleId 3 is sent as
        // "3".
        patientCategoryModel.setModule_id("" + ModuleId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPatientEducation.this);

        Call<PatientEducationCategoryModel> callPatientEducationCategory = postAPIService.getPatientEducationCategoryData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), patientCategoryModel);
        callPatientEducationCategory.enqueue(new Callback<PatientEducationCategoryModel>() {
            @Override
            public void onResponse(Call<PatientEducationCategoryModel> call, Response<PatientEducationCategoryModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityPatientEducation.this);
                PatientEducationCategoryModel patientCategoryReponseModel = new PatientEducationCategoryModel();
                Gson gson = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    patientCategoryReponseModel = response.body();
                    if (patientCategoryReponseModel.getCode() == 200) {
                        patientCategoryData = new ArrayList<>();
                        // The returned list itself becomes the adapter's data, with no copy, so
                        // the adapter and the response model share it.
                        patientCategoryData = patientCategoryReponseModel.getData().getCategorys();
                        mPatientCategoryAdapter = new PatientEducationCategoryAdapter(ActivityPatientEducation.this, patientCategoryData);
                        mPatientCategoryRecyclerView.setAdapter(mPatientCategoryAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                    } else {

                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                patientCategoryReponseModel = gson.fromJson(response.errorBody().string(), PatientEducationCategoryModel.class);
                            Toast.makeText(ActivityPatientEducation.this, "" + patientCategoryReponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                            // A case-insensitive match on the server message triggers the
                            // unauthorized redirect, given the default preferences and a fresh
                            // editor.
                            if (patientCategoryReponseModel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPatientEducation.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {


                    try {
                        // For non-2xx replies the error body is parsed as the same model. Gson
                        // returns null for an empty body, which skips both the toast and the
                        // redirect.
                        patientCategoryReponseModel = gson.fromJson(response.errorBody().string(), PatientEducationCategoryModel.class);
                        if (patientCategoryReponseModel != null) {
                            Toast.makeText(ActivityPatientEducation.this, "" + patientCategoryReponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                            // The constant comes first, so a null message simply fails the match
                            // instead of throwing.
                            if ("Authentication Required".equalsIgnoreCase(patientCategoryReponseModel.getMessage())) {
                                SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPatientEducation.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    CommonFunctions.DismissProgressDialog(ActivityPatientEducation.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PatientEducationCategoryModel> call, Throwable t) {
                // No HTTP response exists here, so no redirect check can run; only a fixed
                // connection message is shown.
                CommonFunctions.DismissProgressDialog(ActivityPatientEducation.this);
                Toast.makeText(ActivityPatientEducation.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });

    }
}
