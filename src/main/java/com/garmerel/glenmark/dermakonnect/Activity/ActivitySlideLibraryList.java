/*
 * Shows a vertical list of the slides in one library, filters it from the toolbar search box, and
 * keeps the shared flag CommonFunctions.isStorageAllowed in step with external storage access.
 * init reads the library id, prepares the list, works out which storage permissions are not yet
 * granted, requests them on API 23 and above, and then starts the slide request without waiting
 * for the answer. A response whose code is 200 builds a SlideListArticleAdapter from the slides
 * and the library id. onRequestPermissionsResult re-checks each requested permission, sets the
 * flag, and may show a rationale dialog that asks again. onResume registers the activity for
 * connectivity changes and sets the flag when nothing needed asking.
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
import com.garmerel.glenmark.dermakonnect.Adapter.SlideListArticleAdapter;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Component.RecyclerViewEmptySupport;
import com.garmerel.glenmark.dermakonnect.Model.SlideListModel;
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

public class ActivitySlideLibraryList extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    LinearLayout imgBack;
    TextView txtHeading;
    RecyclerView.LayoutManager mSlideListLayoutManager;
    RecyclerViewEmptySupport mSlideListRecyclerView;
    SlideListArticleAdapter mSlideListAdapter;
    ApiInterface postAPIService;
    SlideListModel slideListModel;
    List<SlideListModel.Slide> slideListData;
    SharedPreferences sharedPreferences;
    /**
     * Parsed from the "LibraryId" intent extra; sent in the request and handed to the adapter.
     */
    int LibraryId;
    /**
     * Filled by onRequestPermissionsResult with denied permissions; its first entry decides
     * whether the rationale dialog appears, and the whole list is what that dialog requests again.
     */
    private ArrayList<String> permissionsRejected = new ArrayList();
    /**
     * Both storage permissions, added in init.
     */
    private ArrayList<String> permissions = new ArrayList();

    /**
     * The subset of permissions not granted when init ran; it is computed once and later read by
     * onResume and onRequestPermissionsResult.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Request code that ties requestPermissions to its branch in onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_slide_liberary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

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

        // A missing or non-numeric extra makes Integer.parseInt throw a NumberFormatException
        // before the list is set up.
        LibraryId = Integer.parseInt(getIntent().getStringExtra("LibraryId"));
        mSlideListRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.myrec_slides);
        mSlideListRecyclerView.setHasFixedSize(true);
        // Single vertical column, not reversed, so the first slide is at the top.
        mSlideListLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mSlideListRecyclerView.setLayoutManager(mSlideListLayoutManager);
        View emptyView = findViewById(R.id.list_empty);
        mSlideListRecyclerView.setEmptyView(emptyView);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // For example, if read is granted and write is not, this yields only
        // WRITE_EXTERNAL_STORAGE; below API 23 hasPermission reports every permission as granted,
        // so the result is empty.
        permissionsToRequest = findUnAskedPermissions(permissions);
        // requestPermissions exists only from API 23; on older devices the empty list lets
        // onResume set the flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        ALL_PERMISSIONS_RESULT);

            } else {
                // Both permissions are already granted, so no dialog is needed.
                CommonFunctions.isStorageAllowed = true;
            }
        }

        // The request is started at once, so it runs while any permission dialog is still open.
        getSlideListAPICallProcess();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchItem);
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
                // The adapter only exists after a response with code 200, so earlier input filters
                // nothing.
                if (mSlideListAdapter != null) {
                    mSlideListAdapter.getFilter().filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already runs
                // on each change.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the connectivity listener on each resume so that
        // onNetworkConnectionChanged reaches it.
        AppController.getInstance().setConnectivityListener(this);
        // The list was fixed in init, so this is true only when nothing needed asking at start;
        // grants made through the dialog are recorded in onRequestPermissionsResult instead.
        if (permissionsToRequest.size() == 0) {
            CommonFunctions.isStorageAllowed = true;
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; inside this branch the argument passed is always
        // true.
        if (!isConnected)
            CommonFunctions.showInternetConnectivitystatus(ActivitySlideLibraryList.this, !isConnected);
    }


    void getSlideListAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivitySlideLibraryList.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        slideListModel = new SlideListModel();
        // Sent as text, for example library 12 becomes "12".
        slideListModel.setLibrary_id(""+LibraryId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivitySlideLibraryList.this);
        // An absent token is sent as an empty string; Retrofit delivers the callbacks on the main
        // thread, so they can update views directly.
        postAPIService.getAllSlideArticleData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""),
                slideListModel).enqueue(new retrofit2.Callback<SlideListModel>() {

            @Override
            public void onResponse(Call<SlideListModel> call, Response<SlideListModel> response) {

                CommonFunctions.DismissProgressDialog(ActivitySlideLibraryList.this);
                SlideListModel slideListData = new SlideListModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {

                    slideListData = response.body();
                    // An HTTP success is not enough: the body's own code field must be 200 before
                    // slides are shown.
                    if (slideListData.getCode() == 200) {
                        slideListData = new SlideListModel();
                        slideListData = response.body();
                        ActivitySlideLibraryList.this.slideListData = new ArrayList<>();
                        ActivitySlideLibraryList.this.slideListData.clear();
                        // The local slideListData is a SlideListModel that hides the field of the
                        // same name, so the field, a list of slides, has to be reached through
                        // ActivitySlideLibraryList.this.
                        ActivitySlideLibraryList.this.slideListData = slideListData.getData().getSlides();

                        // The library id goes to the adapter along with the slides.
                        mSlideListAdapter = new SlideListArticleAdapter(ActivitySlideLibraryList.this, ActivitySlideLibraryList.this.slideListData,LibraryId);
                        mSlideListRecyclerView.setAdapter(mSlideListAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null) {
                                slideListData = gson.fromJson(response.errorBody().string(), SlideListModel.class);
                            }
                            Toast.makeText(ActivitySlideLibraryList.this, "" + slideListData.getMessage(), Toast.LENGTH_SHORT).show();
                            // The message is compared ignoring case, so "authentication required"
                            // also triggers the redirect.
                            if (slideListData.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivitySlideLibraryList.this, sharedPreferences, prefsEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        // For a non-2xx status only a toast is shown; this branch does not check
                        // for "Authentication Required" and does not redirect, and invalid JSON is
                        // caught and only logged.
                        slideListData = gson.fromJson(response.errorBody().string(),SlideListModel.class);
                        if (slideListData != null) {
                            Toast.makeText(ActivitySlideLibraryList.this, "" + slideListData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivitySlideLibraryList.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<SlideListModel> call, Throwable t
            ) {
                // Reached when no HTTP response arrived, such as a network failure, so only a
                // generic message can be shown.
                CommonFunctions.DismissProgressDialog(ActivitySlideLibraryList.this);
                Toast.makeText(ActivitySlideLibraryList.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps the order of wanted and returns only the permissions not granted; an empty input gives
     * an empty list.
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
     * Below API 23 (canMakeSmores false) every permission counts as granted, since older Android
     * grants them at install time.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK runs the given listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * True from API 23 (M) onward, the first level with runtime permission checks.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only results for ALL_PERMISSIONS_RESULT are handled; other codes fall through with no
        // effect.
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // Each permission is checked again with hasPermission rather than read from
                // grantResults; each check overwrites the flag, and each denied permission is
                // added to permissionsRejected.
                for (String perms : permissionsToRequest) {
                    if (hasPermission(perms)) {
                        CommonFunctions.isStorageAllowed = true;
                    } else {
                        CommonFunctions.isStorageAllowed = false;
                        permissionsRejected.add(perms);

                    }
                }
                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The platform returns true when the user denied the permission earlier
                        // without choosing never to be asked again; only then is the explanation
                        // shown and the request repeated.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Asking again sends a new result back into this
                                                // method with the same request code.
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            // Returning here ends the method just as the break below does.
                            return;
                        }
                    }
                }
                break;
        }
    }
}
