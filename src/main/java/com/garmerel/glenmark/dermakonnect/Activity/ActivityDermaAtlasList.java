/*
 * Loads the articles of one atlas entry into a vertical list that the toolbar search filters,
 * using the same request and response handling as the module screens. Alongside this, init works
 * out which of the two storage permissions are still missing and either asks for them or marks
 * storage as allowed. onRequestPermissionsResult then recomputes the answer from the current grant
 * state and writes it to the shared static CommonFunctions.isStorageAllowed. The permission
 * request and the article request start together, so the list can arrive while the permission
 * dialog is still open.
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
import com.garmerel.glenmark.dermakonnect.Adapter.DermaListArticleAdapter;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.DermaListModel;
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
 * Lists the PDF articles of the atlas entry passed in "DermaId". Storage permissions are asked
 * for here because the rows' download buttons need CommonFunctions.isStorageAllowed.
 */
public class ActivityDermaAtlasList extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport mDermaListRecyclerView;
    DermaListArticleAdapter mDermaListAdapter;
    /**
     * Rows from the last 200 response, which the adapter receives together with DermaId.
     */
    List<DermaListModel.Article> dermaListData;
    /**
     * Parsed from the "DermaId" string extra. It is the request key and is also passed on to the
     * adapter.
     */
    int DermaId;
    /**
     * The storage permissions this screen wants, added in init.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Permissions still denied after the latest result callback. It is kept as a field because the
     * dialog's OK button asks again for exactly these.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * The subset of permissions that were not granted when init ran, and the only ones
     * onRequestPermissionsResult checks again.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Request code that links the result callback to this screen's own request; the callback
     * ignores every other code.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_derma_atlas_list);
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
        // The extra must be a decimal integer string, or Integer.parseInt throws and the screen
        // fails to open.
        DermaId = Integer.parseInt(getIntent().getStringExtra("DermaId"));

        mDermaListRecyclerView = findViewById(R.id.rec_derma_list);
        mDermaListRecyclerView.setHasFixedSize(true);
        mDermaListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDermaListRecyclerView.setEmptyView(findViewById(R.id.list_empty));

        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // For example, with read granted and write denied this gives [WRITE_EXTERNAL_STORAGE] and
        // a request follows; with both granted it is empty.
        permissionsToRequest = findUnAskedPermissions(permissions);
        // Below Android 6.0 permissions come from install time and hasPermission reports true, so
        // the list is empty and the else branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        } else {
            // Set only when nothing needs asking. Otherwise the static flag keeps its previous
            // value until the result callback overwrites it.
            CommonFunctions.isStorageAllowed = true;
        }
        // Started without waiting for the user's permission answer.
        getDermaListAPICallProcess();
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
                // The adapter is null until a 200 response arrives, so earlier typing has no
                // effect.
                if (mDermaListAdapter != null)
                    mDermaListAdapter.getFilter().filter(newText);
                return true;
            }
        });
        // Returning true shows the inflated menu with its search item.
        return true;
    }

    void getDermaListAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivityDermaAtlasList.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        DermaListModel dermaListModel = new DermaListModel();
        dermaListModel.setDerma_id(DermaId + "");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        postAPIService.getAllDermaArticleData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), dermaListModel).enqueue(new Callback<DermaListModel>() {
            @Override
            public void onResponse(Call<DermaListModel> call, Response<DermaListModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityDermaAtlasList.this);
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    DermaListModel body = response.body();
                    // Success means code 200 in the JSON body. Any other code shows
                    // body.getMessage() as a toast.
                    if (body.getCode() == 200) {
                        dermaListData = body.getData().getArticles();
                        mDermaListAdapter = new DermaListArticleAdapter(ActivityDermaAtlasList.this, dermaListData, DermaId);
                        mDermaListRecyclerView.setAdapter(mDermaListAdapter);
                    } else {
                        Toast.makeText(ActivityDermaAtlasList.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                        if ("Authentication Required".equalsIgnoreCase(body.getMessage())) {
                            AppController.redirectUnAuthorized(ActivityDermaAtlasList.this, sharedPreferences, sharedPreferences.edit());
                        }
                    }
                } else {
                    try {
                        // Non-2xx replies leave body() null, so the error JSON is parsed with the
                        // same model to reach its message. If reading the body fails, only the
                        // stack trace is printed.
                        DermaListModel mError = gson.fromJson(response.errorBody().string(), DermaListModel.class);
                        if (mError != null) {
                            Toast.makeText(ActivityDermaAtlasList.this, "" + mError.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(mError.getMessage())) {
                                AppController.redirectUnAuthorized(ActivityDermaAtlasList.this, sharedPreferences, sharedPreferences.edit());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<DermaListModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityDermaAtlasList.this);
                // Reached on transport failures such as no connection or a timeout, when there is
                // no server message to show.
                Toast.makeText(ActivityDermaAtlasList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns the entries of wanted that are not yet granted, in their original order; an empty
     * input gives an empty list.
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
     * checkSelfPermission exists only from API 23. Older devices return true because their
     * permissions were granted at install.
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
        // The Activity can receive results for other requests, and only code 107 from this class
        // is handled here.
        if (requestCode != ALL_PERMISSIONS_RESULT) {
            return;
        }
        // Rebuilt from the live grant state instead of grantResults, so each callback also counts
        // permissions granted in an earlier round.
        permissionsRejected.clear();
        for (String perm : permissionsToRequest) {
            if (!hasPermission(perm)) {
                permissionsRejected.add(perm);
            }
        }
        // True only when every permission that was missing at init is now granted.
        CommonFunctions.isStorageAllowed = permissionsRejected.isEmpty();
        // shouldShowRequestPermissionRationale returns false once the user picks "don't ask
        // again". In that case no dialog appears and the flag stays false. Only the first rejected
        // entry is tested.
        if (!permissionsRejected.isEmpty() && shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
            new AlertDialog.Builder(this)
                    .setMessage("These permissions are mandatory for the application. Please allow access.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again with the same request code, so the answer returns through
                            // this method and the flag is recomputed.
                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        }
    }
}
