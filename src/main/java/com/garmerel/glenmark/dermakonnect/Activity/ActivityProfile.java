/*
 * Shows the signed-in doctor's name and photo, and offers update and logout actions. init wires
 * the views and starts getDocDetailAPICallProcess, which fetches the profile with the stored token
 * into the docProfile field. Tapping update serialises that field to JSON and passes it to
 * ActivityUpdateProfile as the "data" extra. Tapping logout enqueues logoutAPICallProcess, then
 * clears the login flag and closes the screen without waiting for the reply. Both requests send
 * "Authentication Required" replies to AppController.redirectUnAuthorized, and loss of
 * connectivity is reported through onNetworkConnectionChanged.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Model.DocProfileModel;
import com.garmerel.glenmark.dermakonnect.Model.LogoutModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    TextView txtHeading, txtUseName, txtUpdate, txtLogout;
    CircleImageView imgProfile;
    LinearLayout imgBack;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferenceEditor;
    ApiInterface postAPIService;
    /**
     * Holds the latest profile state: a blank model while loading, the response body on success,
     * or the parsed error model on an HTTP error. onClick serialises whatever it holds at tap
     * time.
     */
    DocProfileModel docProfile;
    /**
     * Replaced by each logout reply; nothing outside logoutAPICallProcess reads it.
     */
    LogoutModel logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_profile);
        init();
    }

    void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This one editor serves the login-flag write in onClick, while the redirect paths replace
        // it with a fresh edit() first.
        sharedPreferenceEditor = sharedPreferences.edit();
        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtUseName = (TextView) findViewById(R.id.txtusername);
        txtUpdate = (TextView) findViewById(R.id.txtupdate);
        txtLogout = (TextView) findViewById(R.id.txtlogout);
        imgProfile = (CircleImageView) findViewById(R.id.profile_image);

        txtUpdate.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        getDocDetailAPICallProcess();
    }

    @Override
    public void onNetworkConnectionChanged(final boolean isConnected) {
        if (!isConnected) {
            CommonFunctions.showInternetConnectivitystatus(this, !isConnected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtupdate:
                Gson gson = new Gson();
                // docProfile is serialised as it is at tap time. Before the load completes, it is
                // the blank model set when loading starts, and the update screen receives that.
                String data = gson.toJson(docProfile);
                Intent intent = new Intent(ActivityProfile.this, ActivityUpdateProfile.class);
                // The update screen receives the profile as a JSON string under the key "data".
                // This screen then finishes, so leaving the update screen does not come back here.
                intent.putExtra("data", data);
                startActivity(intent);
                finish();
                break;

            case R.id.txtlogout:
                // The request is only enqueued here, and its token is read from preferences before
                // the flag below changes. Retrofit delivers the reply on the main thread after
                // this click handler returns, by which time finish has already been called.
                logoutAPICallProcess();
                sharedPreferenceEditor.putBoolean(CommonFunctions.IS_USER_LOGIN, false);
                // commit writes synchronously, so the flag is stored before finish. The token
                // itself is left in preferences.
                sharedPreferenceEditor.commit();
                finish();
                break;
        }
    }

    void getDocDetailAPICallProcess() {
        // Both onResponse, which dismisses it first, and onFailure close the dialog shown here.
        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        docProfile = new DocProfileModel();
        // The token defaults to an empty string when none is stored.
        Call<DocProfileModel> call = postAPIService.getDocProfileData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""));
        call.enqueue(new Callback<DocProfileModel>() {
            @Override
            public void onResponse(Call<DocProfileModel> call, Response<DocProfileModel> response) {
                // Dismissing first closes the dialog shown above on every response branch. The later
                // dismiss repeats it.
                CommonFunctions.DismissProgressDialog(ActivityProfile.this);
                docProfile = new DocProfileModel();
                Gson g = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    docProfile = response.body();

                    // The body's code, not the HTTP status, decides success. Any other code
                    // shows the body's own message.
                    if (docProfile.getCode() == 200) {
                        // The server's message is toasted on success too, so a successful load
                        // also shows a toast.
                        Toast.makeText(ActivityProfile.this, "" + docProfile.getMessage(), Toast.LENGTH_SHORT).show();
                        // getData is read only after code 200, and it supplies both the name and
                        // the photo.
                        txtUseName.setText(docProfile.getData().getName());

                        // Glide shows the app logo while the photo loads and the user drawable if
                        // loading fails.
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.user);
                        Glide.with(ActivityProfile.this).load(docProfile.getData().getPhoto()).apply(options).into(imgProfile);
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                docProfile = g.fromJson(response.errorBody().string(), DocProfileModel.class);

                            Toast.makeText(ActivityProfile.this, "" + docProfile.getMessage(), Toast.LENGTH_SHORT).show();
                            if (docProfile.getMessage().equalsIgnoreCase("Authentication Required")) {
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityProfile.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Gson returns null for an empty error body, which the null check below
                        // handles. Malformed JSON is caught as JsonSyntaxException.
                        docProfile = g.fromJson(response.errorBody().string(), DocProfileModel.class);

                        if (docProfile != null) {
                            Toast.makeText(ActivityProfile.this, "" + docProfile.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(docProfile.getMessage())) {
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityProfile.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityProfile.this);
                    String error = response.raw().message();
                    Log.d("POST_REQUEST", "post erro---" + error);
                }
            }

            @Override
            public void onFailure(Call<DocProfileModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityProfile.this);
                Toast.makeText(ActivityProfile.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Enqueues a logout for the stored token and returns at once; onClick does not wait for the
     * reply.
     */
    void logoutAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        logout = new LogoutModel();
        Call<LogoutModel> call = postAPIService.logoutData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""));
        call.enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                logout = new LogoutModel();
                Gson g = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    logout = response.body();
                    // A code of 200 needs no action here, because onClick has already cleared the
                    // login flag and closed this screen.
                    if (logout.getCode() == 200) {

                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                logout = g.fromJson(response.errorBody().string(), LogoutModel.class);

                            if (logout.getMessage().equalsIgnoreCase("Authentication Required")) {
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityProfile.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        logout = g.fromJson(response.errorBody().string(), LogoutModel.class);

                        // Both checks are in one condition: a null model or a non-matching message
                        // skips the redirect.
                        if (logout != null && "Authentication Required".equalsIgnoreCase(logout.getMessage())) {
                            sharedPreferenceEditor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityProfile.this, sharedPreferences, sharedPreferenceEditor);
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityProfile.this);
                    String error = response.raw().message();
                    Log.d("POST_REQUEST", "post erro---" + error);
                }
            }

            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {
            }
        });

    }

}
