/*
 * Shows one therapy update fetched from the server and lets the user request its full text by
 * email. init reads the articleId extra, wires up the views and starts
 * getTherapyDetailsAPICallProcess. That call's callback fills the banner and text views and keeps
 * the response in userJournal for the full-screen image handlers. The request button opens a
 * non-cancelable email dialog, which calls requestFullDataAPICallProcess; on success that opens
 * ActivityRequestSend and closes this screen. Both calls send the stored USER_TOKEN, show the
 * server's message in a toast on errors, and pass an "Authentication Required" message to
 * AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Component.PhotoFullPopupWindow;
import com.garmerel.glenmark.dermakonnect.Model.RequestFullDataModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapyDetailModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityTherapyDetails extends AppCompatActivity implements View.OnClickListener {
    ImageView imgBanner, imgfullscreen;
    TextView txtDesc, txtDis, txtTitle, txtTimeAgo, txtHeading;
    /**
     * Null until the details call answers. It then holds the parsed response or error body, and
     * both image click handlers read the image URL from it.
     */
    TherapyDetailModel userJournal;
    int articleId;
    LinearLayout imgBack;
    /**
     * Request body for the details call, built fresh on each call and holding only the article id.
     */
    TherapyDetailModel therapyDetailModel;
    ApiInterface postAPIService;
    /**
     * Assigned in getTherapyDetailsAPICallProcess, which init runs before any button can be
     * tapped. The email prefill and the full-text request depend on that order.
     */
    SharedPreferences sharedPreferences;
    ImageView closeImage;
    /**
     * Views of the email dialog, replaced each time OpenSendFullTextPopup inflates it.
     */
    Button btnForgotSubmit, btnRequestFFull;
    EditText input_forgot_email;
    android.support.v7.app.AlertDialog.Builder mBuilder;
    /**
     * The dialog currently shown. requestFullDataAPICallProcess dismisses it after a successful
     * request.
     */
    android.support.v7.app.AlertDialog dialog;
    RequestFullDataModel modelReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_therapy_update_details);
        init();
    }

    void init() {
        imgBack = (LinearLayout) findViewById(R.id.LayoutImageViewBack);
        txtHeading = (TextView) findViewById(R.id.TextViewTitle);
        txtHeading.setText("Therapy Update");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this header button applies the notification check: when opened from a
                // notification it starts MainActivity before finishing, otherwise it just
                // finishes. The system back key keeps its default behaviour.
                if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                    Intent intent = new Intent(ActivityTherapyDetails.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        // The extra must be a decimal integer string; a missing or non-numeric value makes
        // parseInt throw here. Parsing also normalises the value, so "0042" becomes 42 and is
        // later sent as "42".
        articleId = Integer.parseInt(getIntent().getStringExtra("articleId"));
        imgBanner = (ImageView) findViewById(R.id.imgBanner);
        txtDis = (TextView) findViewById(R.id.txtDis);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTimeAgo = (TextView) findViewById(R.id.txtupdatedago);
        txtDesc = (TextView) findViewById(R.id.txtdesc);
        imgfullscreen = (ImageView) findViewById(R.id.img_btn_fullscreen);
        btnRequestFFull = (Button) findViewById(R.id.btn_requestfulltext);
        btnRequestFFull.setOnClickListener(this);
        imgfullscreen.setOnClickListener(this);
        getTherapyDetailsAPICallProcess();
        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no image to show until the details have arrived, nor after they failed
                if (userJournal != null && userJournal.getData() != null)
                    new PhotoFullPopupWindow(ActivityTherapyDetails.this, R.layout.popup_photo_full, view, userJournal.getData().getImage(), null);
            }
        });
    }


    /**
     * Shared handler for the request and full-screen buttons registered in init. The request turns
     * the int article id back into a string.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_requestfulltext:
                OpenSendFullTextPopup("" + articleId);
                break;
            case R.id.img_btn_fullscreen:
                if (userJournal != null && userJournal.getData() != null)
                    new PhotoFullPopupWindow(ActivityTherapyDetails.this, R.layout.popup_photo_full, view, userJournal.getData().getImage(), null);
                break;
        }
    }

    void getTherapyDetailsAPICallProcess() {
        // The progress dialog is closed in both onResponse and onFailure, so every outcome
        // dismisses it.
        CommonFunctions.ShowProgressDialog(ActivityTherapyDetails.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        therapyDetailModel = new TherapyDetailModel();
        therapyDetailModel.setArticle_id("" + articleId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityTherapyDetails.this);


        // When no token is stored, an empty string is sent as the token.
        postAPIService.getArticleDetails(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), therapyDetailModel).enqueue(new Callback<TherapyDetailModel>() {

            @Override
            public void onResponse(Call<TherapyDetailModel> call, Response<TherapyDetailModel> response) {

                CommonFunctions.DismissProgressDialog(ActivityTherapyDetails.this);

                userJournal = new TherapyDetailModel();
                Gson gson = new GsonBuilder().create();
                // There are two error paths. An HTTP success whose body code is not 200 carries
                // its message in the parsed body, while an HTTP error needs its JSON error body
                // parsed.
                if (response.isSuccessful()) {
                    userJournal = response.body();
                    // Only code 200 fills the views. Glide loads the banner image URL into
                    // imgBanner asynchronously.
                    if (userJournal.getCode() == 200) {

                        Glide.with(ActivityTherapyDetails.this).load(userJournal.getData().getImage()).into(imgBanner);
                        txtDis.setText(userJournal.getData().getTherapyTitle());
                        txtTitle.setText(userJournal.getData().getTitle());
                        txtTimeAgo.setText(userJournal.getData().getDate());
                        txtDesc.setText(userJournal.getData().getDescription());
                        Log.d("Token", "Token---" + String.valueOf(response.body()));
                    } else {

                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                userJournal = gson.fromJson(response.errorBody().string(), TherapyDetailModel.class);
                            Toast.makeText(ActivityTherapyDetails.this, "" + userJournal.getMessage(), Toast.LENGTH_SHORT).show();
                            // The message is compared ignoring case. redirectUnAuthorized receives
                            // the preferences and a fresh editor.
                            if (userJournal.getMessage().equalsIgnoreCase("Authentication Required")) {
                                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityTherapyDetails.this, sharedPreferences, myEdit);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else


                {

                    try {
                        // Gson returns null for an empty error body, which the null check covers.
                        // Malformed JSON throws JsonSyntaxException, caught below, so only the log
                        // line remains.
                        userJournal = gson.fromJson(response.errorBody().string(), TherapyDetailModel.class);
                        if (userJournal != null) {
                            Toast.makeText(ActivityTherapyDetails.this, "" + userJournal.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(userJournal.getMessage())) {
                                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityTherapyDetails.this, sharedPreferences, myEdit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityTherapyDetails.this);

                    // Logs the raw HTTP status message, for example the reason phrase that came
                    // with a 404.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<TherapyDetailModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityTherapyDetails.this);
                // onFailure covers network errors and failed conversions. In that case the views
                // keep their layout defaults.
                Toast.makeText(ActivityTherapyDetails.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds the email prompt from the dialog_forgot_password layout on every call. The dialog is
     * not cancelable, so it closes only through the close image or a successful request. absId is
     * the article id to request.
     */
    public void OpenSendFullTextPopup(String absId) {

        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.dialog_forgot_password, null);

        closeImage = (ImageView) v.findViewById(R.id.imgforgot_close);
        btnForgotSubmit = (Button) v.findViewById(R.id.btn_forgot_submit);
        input_forgot_email = (EditText) v.findViewById(R.id.input_forgot_email);
        //Getting User Email from shared preference to prefill it when send request popup open
        input_forgot_email.setText(sharedPreferences.getString(CommonFunctions.User_Email, ""));
        mBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        mBuilder.setCancelable(false);
        mBuilder.setView(v);
        dialog = mBuilder.create();

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        btnForgotSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid email only sets an error on the field and keeps the dialog open. A
                // valid one clears the error and sends the request with the typed text.
                if (CommonFunctions.validateEmail(input_forgot_email.getText().toString())) {
                    input_forgot_email.setError(null);
                    requestFullDataAPICallProcess(input_forgot_email.getText().toString(), absId);
                } else {
                    input_forgot_email.setError("Valid Email Id required.");
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the email and article id with the stored token. The dialog stays open on every outcome
     * except a 200 body code, so the user can try again.
     */
    void requestFullDataAPICallProcess(String email, String id) {
        CommonFunctions.ShowProgressDialog(ActivityTherapyDetails.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        modelReq = new RequestFullDataModel();
        modelReq.setEmail(email);
        modelReq.setArticle_id(id);
        postAPIService.getReqFullArticleData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), modelReq).enqueue(new Callback<RequestFullDataModel>() {

            @Override
            public void onResponse(Call<RequestFullDataModel> call, Response<RequestFullDataModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityTherapyDetails.this);
                RequestFullDataModel model = new RequestFullDataModel();

                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    model = response.body();
                    if (model.getCode() == 200) {
                        Toast.makeText(ActivityTherapyDetails.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // After success this screen is replaced by ActivityRequestSend. finish
                        // removes it, so Back from there skips the therapy details.
                        Intent intent = new Intent(ActivityTherapyDetails.this, ActivityRequestSend.class);
                        startActivity(intent);
                        finish();
                    } else {

                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                model = gson.fromJson(response.errorBody().string(), RequestFullDataModel.class);

                            Toast.makeText(ActivityTherapyDetails.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(model.getMessage())) {
                                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityTherapyDetails.this, sharedPreferences, myEdit);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {


                    try {
                        // Handles the error body the same way as the details call: an empty body
                        // gives null, and malformed JSON is caught below.
                        model = gson.fromJson(response.errorBody().string(), RequestFullDataModel.class);
                        if (model != null) {
                            Toast.makeText(ActivityTherapyDetails.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(model.getMessage())) {
                                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityTherapyDetails.this, sharedPreferences, myEdit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }


                    CommonFunctions.DismissProgressDialog(ActivityTherapyDetails.this);
                }
            }

            @Override
            public void onFailure(Call<RequestFullDataModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityTherapyDetails.this);
                // A network failure leaves the dialog open with the typed email, so the request
                // can be sent again.
                Toast.makeText(ActivityTherapyDetails.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();

            }
        });
    }


}
