/*
 * Checks the feedback text and posts it with the stored token. A 200 code shows the server's
 * message and closes the screen. Any other outcome shows the server message when there is one, and
 * signs the user out when that message reads "Authentication Required".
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

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garmerel.glenmark.dermakonnect.Model.FeedbackModel;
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

/**
 * Sends the doctor's free-text feedback; closes when the server accepts it.
 */
public class ActivityFeedback extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    EditText inputFeedback;
    Button btnSubmit;
    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    void init() {
        // Read once here because both the request and the sign-out path use it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Feedback");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inputFeedback = findViewById(R.id.input_feedback);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() makes whitespace-only input count as empty, so "   " is rejected on the
                // device without a request.
                String feedback = inputFeedback.getText().toString().trim();
                if (feedback.isEmpty()) {
                    inputFeedback.setError("Feedback required.");
                } else {
                    // Clears an earlier error mark once valid text has been entered.
                    inputFeedback.setError(null);
                    sendFeedbackAPICallProcess(feedback);
                }
            }
        });
    }

    void sendFeedbackAPICallProcess(String feedback) {
        // Shown before the request starts and dismissed as the first step of either callback.
        CommonFunctions.ShowProgressDialog(ActivityFeedback.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        FeedbackModel feedbackModel = new FeedbackModel();
        feedbackModel.setFeedback(feedback);

        // The token falls back to an empty string when none is stored.
        postAPIService.sendFeedbackData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), feedbackModel).enqueue(new Callback<FeedbackModel>() {
            @Override
            public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityFeedback.this);
                FeedbackModel body = response.body();
                // All three checks must hold: an HTTP 2xx status, a parsed body, and code 200
                // inside it. For example, HTTP 200 with code 400 falls through to the message path
                // below.
                if (response.isSuccessful() && body != null && body.getCode() == 200) {
                    Toast.makeText(ActivityFeedback.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                    // The early return stops the error handling below from running after the
                    // screen has started closing.
                    return;
                }
                if (!response.isSuccessful()) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        // For non-2xx replies body() is null, so body is replaced by the parsed
                        // errorBody JSON. If reading fails, body stays null and no toast appears.
                        body = gson.fromJson(response.errorBody().string(), FeedbackModel.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
                // Reached for a 2xx reply whose code is not 200, or for an error body that was
                // parsed.
                if (body != null) {
                    Toast.makeText(ActivityFeedback.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    if ("Authentication Required".equalsIgnoreCase(body.getMessage())) {
                        AppController.redirectUnAuthorized(ActivityFeedback.this, sharedPreferences, sharedPreferences.edit());
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedbackModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityFeedback.this);
                // Transport failures have no server reply, so a fixed message is shown instead.
                Toast.makeText(ActivityFeedback.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
