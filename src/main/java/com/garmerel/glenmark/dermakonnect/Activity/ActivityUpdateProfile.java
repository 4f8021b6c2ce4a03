/*
 * Lets the user change their name. init parses the profile passed as JSON, fills the name field
 * and loads the photo URL with Glide. The update button sends the trimmed name with that same
 * photo through updateDocProfileAPI, using the token stored in the default SharedPreferences. On a
 * code-200 reply the new name is saved under USER_NAME and the screen closes. Any other reply
 * shows the server's message, and an "Authentication Required" message also calls
 * AppController.redirectUnAuthorized. The progress dialog opened before the request is dismissed
 * first in both callbacks.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garmerel.glenmark.dermakonnect.Model.DocProfileModel;
import com.garmerel.glenmark.dermakonnect.Model.UpdateDocProfile;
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

/**
 * Edits the doctor's name. The "data" extra is the Gson JSON of a DocProfileModel (ActivityProfile
 * may send one with no data yet); its photo is shown and sent back unchanged.
 */
public class ActivityUpdateProfile extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    CircleImageView imgProfile;
    EditText inputName;
    Button btnUpdate;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    /**
     * Never null: it stays empty when the extra has no photo, and this value is sent back
     * unchanged in every update.
     */
    String photo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_update_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Update Profile");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgProfile = findViewById(R.id.profile_image);
        inputName = findViewById(R.id.input_name);
        btnUpdate = findViewById(R.id.btn_update);

        // Gson returns null for a missing extra, and a model with null data leaves the name field
        // empty. Both cases are checked before any field is read.
        DocProfileModel docProfile = new Gson().fromJson(getIntent().getStringExtra("data"), DocProfileModel.class);
        if (docProfile != null && docProfile.getData() != null) {
            inputName.setText(docProfile.getData().getName());
            if (docProfile.getData().getPhoto() != null) {
                photo = docProfile.getData().getPhoto();
            }
        }
        // The placeholder shows while the image loads, and the user drawable replaces it if
        // loading fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.dermaconnect_logo_dis).error(R.drawable.user);
        Glide.with(this).load(photo).apply(options).into(imgProfile);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = inputName.getText().toString().trim();
                // The name is trimmed first, so a name of only spaces counts as empty. A valid
                // name clears any earlier error before the request is sent.
                if (name.isEmpty()) {
                    inputName.setError("Name required.");
                } else {
                    inputName.setError(null);
                    updateProfileAPICallProcess(name);
                }
            }
        });
    }

    /**
     * name is final because the success callback stores it in preferences.
     */
    void updateProfileAPICallProcess(final String name) {
        CommonFunctions.ShowProgressDialog(ActivityUpdateProfile.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        UpdateDocProfile updateDocProfile = new UpdateDocProfile();
        updateDocProfile.setName(name);
        updateDocProfile.setPhoto(photo);

        // The token falls back to "" when none is stored. Retrofit calls back on the main thread,
        // so the UI is updated directly.
        postAPIService.updateDocProfileAPI(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), updateDocProfile).enqueue(new Callback<UpdateDocProfile>() {
            @Override
            public void onResponse(Call<UpdateDocProfile> call, Response<UpdateDocProfile> response) {
                CommonFunctions.DismissProgressDialog(ActivityUpdateProfile.this);
                UpdateDocProfile body = response.body();
                // Success needs HTTP 2xx, a parsed body and a code of 200. Any other combination
                // falls through to the message handling below.
                if (response.isSuccessful() && body != null && body.getCode() == 200) {
                    Toast.makeText(ActivityUpdateProfile.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    // commit writes synchronously before finish, so a screen that reads USER_NAME
                    // after this one closes gets the new value.
                    sharedPreferences.edit().putString(CommonFunctions.USER_NAME, name).commit();
                    finish();
                    return;
                }
                // A non-2xx reply has no body(), so its error JSON is parsed into the same model.
                // If reading fails, body stays null and no message is shown.
                if (!response.isSuccessful()) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        body = gson.fromJson(response.errorBody().string(), UpdateDocProfile.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
                if (body != null) {
                    Toast.makeText(ActivityUpdateProfile.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    // The match ignores case and runs after the toast. The activity, the
                    // preferences and a fresh editor are passed on.
                    if ("Authentication Required".equalsIgnoreCase(body.getMessage())) {
                        AppController.redirectUnAuthorized(ActivityUpdateProfile.this, sharedPreferences, sharedPreferences.edit());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateDocProfile> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityUpdateProfile.this);
                Toast.makeText(ActivityUpdateProfile.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
