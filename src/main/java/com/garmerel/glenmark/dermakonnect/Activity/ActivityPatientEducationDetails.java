/*
 * Shows one patient-education article: the screen reads module, parent and article ids plus a
 * video link from the launching intent, binds its views, then asks the server for the article
 * details. The asynchronous reply fills title, date, description and a banner image, and switches
 * the buttons between video mode (play) and image mode (full-screen viewer). The reply is kept in
 * patientDetails, which the click handler reads to open the full-screen image, start the video
 * player or share the item. Sharing first reports a "share" count with the three ids, then sends
 * the item's path as plain text.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Component.PhotoFullPopupWindow;
import com.garmerel.glenmark.dermakonnect.Model.PatientArticleDetailsModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityPatientEducationDetails extends AppCompatActivity implements View.OnClickListener {

    TextView txtTitle, txtTimeAgo, txtDesc, txtHeading;
    LinearLayout imgBack;
    ImageView imgBanner;
    ImageView imgPlay, imgfullscreen, imgShare;
    ApiInterface postAPIService;
    /**
     * Latest server reply, read by onClick; it stays null until the first callback arrives.
     */
    PatientArticleDetailsModel patientDetails;
    /**
     * Request body for the details call; only the article id is set on it.
     */
    PatientArticleDetailsModel patientDetailModel;
    SharedPreferences sharedPreferences;
    /**
     * Parsed from intent extras in init and reused as the module, parent and child ids of the
     * share count.
     */
    int moduleId, parentId, articleId;
    /**
     * Taken from the intent rather than the server reply; it is what the video player receives.
     */
    String videoURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_patient_education_details);
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Patient Education");
        imgBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opened from a notification: go back to the main screen instead of just closing
                        if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                            Intent intent = new Intent(ActivityPatientEducationDetails.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });

        // The ids arrive as string extras, so each must be a decimal integer text such as "12"
        // (giving 12); parseInt throws NumberFormatException for a missing or non-numeric value.
        moduleId = Integer.parseInt(getIntent().getStringExtra("moduleId"));
        parentId = Integer.parseInt(getIntent().getStringExtra("parentId"));
        articleId = Integer.parseInt(getIntent().getStringExtra("articleId"));
        videoURL = getIntent().getStringExtra("videoURL");
        imgBanner = findViewById(R.id.imageView);
        imgPlay = findViewById(R.id.img_btn_play);
        imgfullscreen = findViewById(R.id.img_btn_fullscreen);
        imgShare = findViewById(R.id.img_btn_share);
        txtTitle = findViewById(R.id.txttitle);
        txtTimeAgo = findViewById(R.id.txttime);
        txtDesc = findViewById(R.id.txtdesc);
        imgShare.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgfullscreen.setOnClickListener(this);
        // Started only after every view is bound, because the reply callback writes into these
        // views.
        getPatientEducationDetailsAPICallProcess();
    }

    @Override
    public void onClick(View v) {
        // Until the details have arrived (or when they failed) there is nothing to show, play or share.
        if (patientDetails == null || patientDetails.getData() == null)
            return;
        switch (v.getId()) {

            case R.id.img_btn_fullscreen:
                PhotoFullPopupWindow pw = new PhotoFullPopupWindow(ActivityPatientEducationDetails.this, R.layout.popup_photo_full, v, patientDetails.getData().getPath(), null);
                break;

            case R.id.img_btn_play:
                // Play does nothing unless the server said the item is a video, even though the
                // button is tappable.
                if (patientDetails.getData().getType().equals("video")) {
                    Intent goToVideoPlay = new Intent(this, VideoPlayActivity.class);
                    goToVideoPlay.putExtra("videoURL", videoURL);
                    startActivity(goToVideoPlay);
                }
                break;

            // The count is reported before the send intent is started, so a share is counted even
            // if the user then cancels it.
            case R.id.img_btn_share:
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityPatientEducationDetails.this);

                RequestCountModel requestCountModel = new RequestCountModel();
                requestCountModel.setModule_id("" + moduleId);
                requestCountModel.setParent_id("" + parentId);
                requestCountModel.setChild_id("" + articleId);
                requestCountModel.setAction("share");
                CommonFunctions.sendCountAPICallProcess(mPrefs.getString(CommonFunctions.USER_TOKEN, ""), requestCountModel);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The prefix "" turns a null path into the text "null" instead of throwing.
                intent.putExtra(Intent.EXTRA_TEXT, "" + patientDetails.getData().getPath());
                intent.setType("text/plain");
                startActivity(intent);
                break;

            default:
                break;


        }
    }

    void getPatientEducationDetailsAPICallProcess() {
        // Shown before the request; onResponse and onFailure both dismiss it, so it closes on
        // every outcome.
        CommonFunctions.ShowProgressDialog(ActivityPatientEducationDetails.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        patientDetailModel = new PatientArticleDetailsModel();
        patientDetailModel.setArticleId("" + articleId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPatientEducationDetails.this);
        // The token comes from default preferences under USER_TOKEN, falling back to "". Retrofit
        // runs enqueue off the main thread and delivers the callbacks on it, so they may touch
        // views directly.
        postAPIService.getPatientArticleDetails(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), patientDetailModel).enqueue(new retrofit2.Callback<PatientArticleDetailsModel>() {

            @Override
            public void onResponse(Call<PatientArticleDetailsModel> call, Response<PatientArticleDetailsModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityPatientEducationDetails.this);
                patientDetails = new PatientArticleDetailsModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    patientDetails = response.body();
                    // HTTP success alone is not enough: the body's own code must be 200 for the
                    // article to be shown; any other code carries a message to display.
                    if (patientDetails.getCode() == 200) {
                        Glide.with(ActivityPatientEducationDetails.this)
                                .load(patientDetails.getData().getPath())
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.ic_launcher)
                                        .dontAnimate())
                                .into(imgBanner);
                        // Video items show the play button and hide the full-screen button; other
                        // types show full-screen and also make the banner itself open the viewer.
                        if (patientDetails.getData().getType().equals("video")) {
                            imgPlay.setVisibility(View.VISIBLE);
                            imgfullscreen.setVisibility(View.GONE);
                        } else {
                            // INVISIBLE rather than GONE keeps the play button's space in the
                            // layout.
                            imgPlay.setVisibility(View.INVISIBLE);
                            imgfullscreen.setVisibility(View.VISIBLE);
                            imgBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PhotoFullPopupWindow pw = new PhotoFullPopupWindow(ActivityPatientEducationDetails.this, R.layout.popup_photo_full, v, patientDetails.getData().getPath(), null);
                                }
                            });
                        }
                        txtTitle.setText(patientDetails.getData().getTitle());
                        txtTimeAgo.setText(patientDetails.getData().getDate());
                        txtDesc.setText(patientDetails.getData().getDescription());
                        Log.d("Token", "Token---" + response.body());
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                patientDetails = gson.fromJson(response.errorBody().string(), PatientArticleDetailsModel.class);
                            Toast.makeText(ActivityPatientEducationDetails.this, "" + patientDetails.getMessage(), Toast.LENGTH_SHORT).show();
                            // The server signals an expired or missing session with this exact
                            // message, matched without regard to case; the preferences and an
                            // editor are then handed to AppController.redirectUnAuthorized.
                            if (patientDetails.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor editorPrefs = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPatientEducationDetails.this, sharedPreferences, editorPrefs);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonFunctions.DismissProgressDialog(ActivityPatientEducationDetails.this);
                    try {
                        // For HTTP errors the message lives in the error body. Gson returns null
                        // for an empty body, hence the null check, and non-JSON text raises
                        // JsonSyntaxException, which is caught.
                        patientDetails = gson.fromJson(response.errorBody().string(), PatientArticleDetailsModel.class);
                        if (patientDetails != null) {
                            Toast.makeText(ActivityPatientEducationDetails.this, "" + patientDetails.getMessage(), Toast.LENGTH_SHORT).show();
                            // Putting the constant first keeps the comparison from throwing when
                            // the parsed message is null.
                            if ("Authentication Required".equalsIgnoreCase(patientDetails.getMessage())) {
                                SharedPreferences.Editor editorPrefs = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPatientEducationDetails.this, sharedPreferences, editorPrefs);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<PatientArticleDetailsModel> call, Throwable t) {
                // Reached when no HTTP response was received at all, for example no network; only
                // a generic message is shown.
                CommonFunctions.DismissProgressDialog(ActivityPatientEducationDetails.this);
                Toast.makeText(ActivityPatientEducationDetails.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
