/*
 * Loads the articles of one patient education category into a vertical, searchable list, and in
 * parallel settles whether storage access is granted. init finds the storage permissions not yet
 * held, requests them on Android 6.0 and later, or else sets CommonFunctions.isStorageAllowed to
 * true, and then fires the article request. The result callback recomputes the grant state and
 * writes it into that same static flag, which other screens share. It can offer a rationale dialog
 * that repeats the request. Server replies follow the usual pattern: code 200 fills the list, and
 * other codes or error bodies show the message, with a sign-out on "Authentication Required".
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.garmerel.glenmark.dermakonnect.Adapter.PatientEducationSpecificAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.PatientArticlesModel;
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
 * Lists the articles of the patient education category passed in "CategoryId". Storage
 * permissions are asked for here because the rows' download buttons need
 * CommonFunctions.isStorageAllowed.
 */
public class ActivityPatientEducationSpecific extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport mPatientArticleRecyclerView;
    PatientEducationSpecificAdapter mPatientArticleAdapter;
    /**
     * Rows from the latest 200 response, handed to the adapter along with CategoryId.
     */
    List<PatientArticlesModel.Article> patientArticleData;
    /**
     * Parsed from the "CategoryId" string extra, sent as the request key and given to the adapter.
     */
    int CategoryId;
    /**
     * Storage permissions this screen needs, added in init.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Permissions still missing after the latest callback. It is a field so the dialog's OK button
     * can ask for exactly these.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * Permissions not held when init ran. The result callback checks only these.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Request code for this screen's permission request. Results carrying any other code are
     * passed over.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_patient_education_specific);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Patient Education");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A non-numeric or absent extra makes Integer.parseInt throw, so callers must pass a
        // number as a string.
        CategoryId = Integer.parseInt(getIntent().getStringExtra("CategoryId"));

        mPatientArticleRecyclerView = findViewById(R.id.rec_patient_articles);
        mPatientArticleRecyclerView.setHasFixedSize(true);
        mPatientArticleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPatientArticleRecyclerView.setEmptyView(findViewById(R.id.list_empty));

        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both granted this is empty; with only read granted it is [WRITE_EXTERNAL_STORAGE].
        permissionsToRequest = findUnAskedPermissions(permissions);
        // On devices below Android 6.0 hasPermission returns true, so the list is empty and the
        // flag is simply set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        } else {
            // Only this path sets the flag directly. When a request is made, the callback decides
            // it and the previous value remains until then.
            CommonFunctions.isStorageAllowed = true;
        }
        // Fired straight away without waiting for the permission dialog to be answered.
        getPatientArticlesAPICallProcess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until a 200 response arrives, so early queries are ignored.
                if (mPatientArticleAdapter != null)
                    mPatientArticleAdapter.getFilter().filter(newText);
                return true;
            }
        });
        // Returning true shows the inflated menu with its search item.
        return true;
    }

    void getPatientArticlesAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivityPatientEducationSpecific.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        PatientArticlesModel patientArticlesModel = new PatientArticlesModel();
        // The category id is sent as text, so 5 becomes "5".
        patientArticlesModel.setCategory_id(CategoryId + "");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Sends the stored token, or an empty string when none is stored. The callback runs on the
        // main thread.
        postAPIService.getAllPatientArticleData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), patientArticlesModel).enqueue(new Callback<PatientArticlesModel>() {
            @Override
            public void onResponse(Call<PatientArticlesModel> call, Response<PatientArticlesModel> response) {
                // First step of onResponse, so the dialog closes on every branch.
                CommonFunctions.DismissProgressDialog(ActivityPatientEducationSpecific.this);
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    PatientArticlesModel body = response.body();
                    // The JSON code, not just the HTTP status, must be 200 for the list to be
                    // filled.
                    if (body.getCode() == 200) {
                        patientArticleData = body.getData().getArticles();
                        mPatientArticleAdapter = new PatientEducationSpecificAdapter(ActivityPatientEducationSpecific.this, patientArticleData, CategoryId);
                        mPatientArticleRecyclerView.setAdapter(mPatientArticleAdapter);
                    } else {
                        Toast.makeText(ActivityPatientEducationSpecific.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                        if ("Authentication Required".equalsIgnoreCase(body.getMessage())) {
                            AppController.redirectUnAuthorized(ActivityPatientEducationSpecific.this, sharedPreferences, sharedPreferences.edit());
                        }
                    }
                } else {
                    try {
                        // A non-2xx reply has a null body(), so its error JSON is parsed with the
                        // same model to get the message. If reading fails, only the stack trace is
                        // printed.
                        PatientArticlesModel mError = gson.fromJson(response.errorBody().string(), PatientArticlesModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityPatientEducationSpecific.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                AppController.redirectUnAuthorized(ActivityPatientEducationSpecific.this, sharedPreferences, sharedPreferences.edit());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PatientArticlesModel> call, Throwable t) {
                // Transport failures end here with a fixed toast, since no server message exists.
                CommonFunctions.DismissProgressDialog(ActivityPatientEducationSpecific.this);
                Toast.makeText(ActivityPatientEducationSpecific.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps, in order, the entries of wanted that are not granted yet; an empty input returns an
     * empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Runtime checks exist only from API 23. Earlier versions grant at install, so true is
     * returned.
     */
    private boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made with code 107 by this class is handled.
        if (requestCode != ALL_PERMISSIONS_RESULT) {
            return;
        }
        // Cleared and refilled from the live grant state rather than grantResults, so grants from
        // earlier rounds count too.
        permissionsRejected.clear();
        for (String perm : permissionsToRequest) {
            if (!hasPermission(perm)) {
                permissionsRejected.add(perm);
            }
        }
        // True only when none of the permissions missing at init are still missing.
        CommonFunctions.isStorageAllowed = permissionsRejected.isEmpty();
        // After "don't ask again" the rationale check returns false, so the dialog is skipped and
        // the flag stays false. Only the first rejected permission is checked.
        if (!permissionsRejected.isEmpty() && shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
            new AlertDialog.Builder(this)
                    .setMessage("These permissions are mandatory for the application. Please allow access.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same request code again, so this method runs once more and updates
                            // the flag.
                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        }
    }
}
