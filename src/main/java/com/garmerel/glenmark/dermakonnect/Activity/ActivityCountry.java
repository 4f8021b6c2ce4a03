/*
 * Fetches the country list from the server on every resume and shows it in a RecyclerView through
 * a newly built CountryAdapter. A progress dialog covers each request. Code 200 fills the list;
 * any other code or HTTP error shows the server's message. An "Authentication Required" message
 * hands off to AppController.redirectUnAuthorized. Leaving by the back control or the back key
 * starts MainActivity and finishes this screen.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.CountryAdapter;
import com.garmerel.glenmark.dermakonnect.Model.CountryModel;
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

public class ActivityCountry extends AppCompatActivity {

    LinearLayout imgBack;
    TextView txtHeading;
    Bundle bundleData;

    RecyclerView mJournalRecyclerView;
    RecyclerView.LayoutManager mJournalLayoutManager;
    CountryAdapter mJournalAdapter;

    CountryModel countryModel;
    List<CountryModel.CountryList> countryData;

    SharedPreferences sharedPreferences;
    ApiInterface postAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_setcountry);
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);

        txtHeading.setText("Set Country");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back control does more than finish: like the back key handling below, it
                // starts MainActivity first.
                Intent intent = new Intent(ActivityCountry.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mJournalRecyclerView = (RecyclerView) findViewById(R.id.myrecycler_view_journal);
        mJournalRecyclerView.setHasFixedSize(true);
        mJournalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mJournalRecyclerView.setLayoutManager(mJournalLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just creation, so returning to this screen refetches the list.
        // Without a connection it only shows a status message and sends no request.
        if (CommonFunctions.checkConnection(this)) {
            getCountrysAPICallProcess();
        } else {
            CommonFunctions.showInternetConnectivitystatus(this, false);
        }

    }

    void getCountrysAPICallProcess() {

        // Shown before the request and dismissed again in each callback path.
        CommonFunctions.ShowProgressDialog(this, "Please wait...");

        postAPIService = ApiUtils.getApiInterface();
        // A new, empty CountryModel is sent as the request body together with the token; a missing
        // token becomes an empty string.
        countryModel = new CountryModel();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString(CommonFunctions.USER_TOKEN, "");

        Call<CountryModel> request = postAPIService.getCountryData(token, countryModel);


        request.enqueue(new Callback<CountryModel>() {
            @Override
            public void onResponse(Call<CountryModel> call, Response<CountryModel> response) {

                // Dismissed first so the dialog closes whatever the response holds.
                CommonFunctions.DismissProgressDialog(ActivityCountry.this);

                CountryModel object = new CountryModel();
                Gson gson = new GsonBuilder().create();

                if (response.isSuccessful()) {

                    object = response.body();

                    if (object.getCode() == 200) {

                        // Each successful response builds a new adapter around the returned list,
                        // replacing the adapter set on any earlier resume.
                        countryData = new ArrayList<>();
                        countryData = object.getData().getCountryList();
                        mJournalAdapter = new CountryAdapter(ActivityCountry.this, countryData);
                        mJournalRecyclerView.setAdapter(mJournalAdapter);

                        Log.d("Token", "Token---" + String.valueOf(response.body()));

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                object = gson.fromJson(response.errorBody().string(), CountryModel.class);

                            Toast.makeText(ActivityCountry.this, "" + object.getMessage(), Toast.LENGTH_SHORT).show();

                            // The comparison ignores case; a match passes the preferences and a
                            // new editor to redirectUnAuthorized.
                            if (object.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityCountry.this, sharedPreferences, edit);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // A non-2xx reply carries its message in the error body, parsed with the
                        // same model. An unreadable or malformed body is caught and only logged.
                        object = gson.fromJson(response.errorBody().string(), CountryModel.class);

                        if (object != null) {
                            Toast.makeText(ActivityCountry.this, "" + object.getMessage(), Toast.LENGTH_SHORT).show();

                            if ("Authentication Required".equalsIgnoreCase(object.getMessage())) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityCountry.this, sharedPreferences, edit);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityCountry.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<CountryModel> call, Throwable t) {
                // Failures also dismiss the dialog, so it does not stay up once the request has
                // ended.
                CommonFunctions.DismissProgressDialog(ActivityCountry.this);
                Toast.makeText(ActivityCountry.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage()); // Failed Request
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and MainActivity is then started explicitly.
        // Going back therefore leads to MainActivity rather than to whatever opened this screen.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
