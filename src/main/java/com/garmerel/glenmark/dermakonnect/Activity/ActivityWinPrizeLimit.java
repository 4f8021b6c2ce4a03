/*
 * Shows the signed-in user's points balance and lets them accept or decline a prize. onCreate
 * fetches the balance with the stored user token. The response callback stores it in Points and
 * shows the accept and deny buttons only from 500 points up, and an OK button otherwise. Accept or
 * deny records the choice in from and posts a redeem request carrying Points, the prize id from
 * the launching intent and status 1 or 0; a reply with code 200 opens the confirm or cancel
 * screen. Both calls run asynchronously behind a progress dialog, and an "Authentication Required"
 * message in either reply hands off to AppController.redirectUnAuthorized.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Model.ModelRedeemRequest;
import com.garmerel.glenmark.dermakonnect.Model.ModelReqPoints;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityWinPrizeLimit extends AppCompatActivity implements View.OnClickListener {

    ApiInterface postAPIService;
    Button btnAcceptPrize, btnDenyPrize, btnOk;
    TextView txtPoints, txtMsg, txtNote;
    ImageView closepage;
    SharedPreferences sharedPreferences;
    /**
     * Set by the click handler just before the redeem request and read later in its callback to
     * pick the next screen; any value other than "accept" leads to the cancel screen.
     */
    String from = "";
    /**
     * Stays 0 until the points response arrives, so a redeem sent before that carries 0 points.
     */
    int Points = 0;
    /**
     * Replaced in onCreate by the "id" extra, which is null when the launching intent did not
     * supply it; sent as the redeem id.
     */
    String prizeNotificationId = "0";

    ModelRedeemRequest modelRedeem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_prize_limit);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        prizeNotificationId = getIntent().getStringExtra("id");

        btnAcceptPrize = (Button) findViewById(R.id.btn_accept);
        btnDenyPrize = (Button) findViewById(R.id.btn_deny);
        btnOk = (Button) findViewById(R.id.btn_ok);
        txtPoints = (TextView) findViewById(R.id.txt_points);
        txtMsg = (TextView) findViewById(R.id.txt_point_msg);
        txtNote = (TextView) findViewById(R.id.textView25);
        closepage = (ImageView) findViewById(R.id.imageView13);

        btnAcceptPrize.setOnClickListener(this);
        btnDenyPrize.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        closepage.setOnClickListener(this);

        // Without a connection no request is made, and the screen just shows a zero balance and
        // the earn-points hint.
        if (CommonFunctions.checkConnection(this)) {
            CommonFunctions.ShowProgressDialog(this, "Please wait...");
            requestPointAPICallProcess();
        } else {
            txtPoints.setText("0");
            txtMsg.setText("Add Case study to earn points");
            CommonFunctions.showInternetConnectivitystatus(this, false);
        }
    }

    @Override
    public void onBackPressed() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_accept:
                from = "accept";
                if (CommonFunctions.checkConnection(this)) {
                    CommonFunctions.ShowProgressDialog(this, "Please wait...");
                    // Status 1 marks acceptance, and the current Points balance is sent as the
                    // amount.
                    sendRedeemReqAPICallProcess(Points, 1);
                } else {
                    CommonFunctions.showInternetConnectivitystatus(this, false);
                }
                break;
            case R.id.btn_deny:
                from = "deny";
                if (CommonFunctions.checkConnection(this)) {
                    CommonFunctions.ShowProgressDialog(this, "Please wait...");
                    // Same request as accept but with status 0, which the reply handler maps to
                    // the cancel screen through from.
                    sendRedeemReqAPICallProcess(Points, 0);
                } else {
                    CommonFunctions.showInternetConnectivitystatus(this, false);
                }
                break;
            case R.id.btn_ok:
                finish();
                break;
            case R.id.imageView13:
                finish();
                break;
        }

    }

    /**
     * Builds the redeem body and posts it asynchronously, so this returns at once and the caller's
     * progress dialog stays up until one of the callbacks dismisses it.
     */
    void sendRedeemReqAPICallProcess(int points, int status) {
        postAPIService = ApiUtils.getApiInterface();
        modelRedeem = new ModelRedeemRequest();
        modelRedeem.setRedeem_id(prizeNotificationId);
        // The model takes points as a string, so the int is concatenated onto an empty string,
        // e.g. 1200 becomes "1200".
        modelRedeem.setPoints("" + points);
        modelRedeem.setStatus(status);
        // The token saved at login is sent with the call; an empty string is sent if none is
        // stored.
        Call<ModelRedeemRequest> get_token = postAPIService.sendRedeemReqData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), modelRedeem);
        get_token.enqueue(new retrofit2.Callback<ModelRedeemRequest>(){
            @Override
            public void onResponse(Call<ModelRedeemRequest> call, Response<ModelRedeemRequest> response) {
                CommonFunctions.DismissProgressDialog(ActivityWinPrizeLimit.this);
                ModelRedeemRequest modelPoints = new ModelRedeemRequest();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    // request successful (status code 2xx)
                    modelPoints = response.body();
                    // The body carries its own result code, so an HTTP 2xx can still report a
                    // failure here.
                    if (modelPoints.getCode() == 200) {
                        Toast.makeText(ActivityWinPrizeLimit.this, "" + modelPoints.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("Token", "Token---" + String.valueOf(response.body()));

                        if (from.equalsIgnoreCase("accept")) {
                            Intent intent = new Intent(ActivityWinPrizeLimit.this, ActivityConfirmPrize.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Intent intent = new Intent(ActivityWinPrizeLimit.this, ActivityCancelPrize.class);
                            startActivity(intent);
                            finish();
                        }



                    } else {
                        // error reported inside a successful response body
                        Toast.makeText(ActivityWinPrizeLimit.this, "" + modelPoints.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only this exact message, compared ignoring case, triggers the
                        // unauthorized redirect; other failures just show a toast.
                        if ("Authentication Required".equalsIgnoreCase(modelPoints.getMessage())) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityWinPrizeLimit.this, sharedPreferences, editor);
                        }
                    }

                } else {
                    // request not successful (like 400,401,403 etc)
                    //Handle errors
                    CommonFunctions.DismissProgressDialog(ActivityWinPrizeLimit.this);
                    try {
                        // Error bodies are parsed with the same model to read their message; an
                        // unreadable or malformed body is only logged, so the user gets no toast.
                        ModelRedeemRequest modelPoints1 = gson.fromJson(response.errorBody().string(), ModelRedeemRequest.class);
                        if (modelPoints1 != null) {
                            Toast.makeText(ActivityWinPrizeLimit.this, "" + modelPoints1.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(modelPoints1.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityWinPrizeLimit.this, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ModelRedeemRequest> call, Throwable t) {
                // Network-level failure: there is no response to inspect, so a fixed message is
                // shown and the screen stays open.
                CommonFunctions.DismissProgressDialog(ActivityWinPrizeLimit.this);
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
                Toast.makeText(ActivityWinPrizeLimit.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the balance asynchronously; the callback alone decides which buttons and messages
     * are visible.
     */
    void requestPointAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        Call<ModelReqPoints> get_token = postAPIService.getPointsData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""));
        get_token.enqueue(new retrofit2.Callback<ModelReqPoints>(){
            @Override
            public void onResponse(Call<ModelReqPoints> call, Response<ModelReqPoints> response) {
                CommonFunctions.DismissProgressDialog(ActivityWinPrizeLimit.this);
                ModelReqPoints modelPoints = new ModelReqPoints();
                Gson gson = new GsonBuilder().create();
                // Read before the success check; for a non-2xx reply Retrofit's body() is null, so
                // that branch reads errorBody() instead.
                modelPoints = response.body();
                if (response.isSuccessful()) {
                    // request successful (status code 2xx)
                    if (modelPoints.getCode() == 200) {
                        Toast.makeText(ActivityWinPrizeLimit.this, "" + modelPoints.getMessage(), Toast.LENGTH_SHORT).show();
                        Points = modelPoints.getData().getPoints();
                        txtPoints.setText("" + Points);

                        // Integer division is positive only from 500 up: 499 / 500 is 0, so only
                        // OK shows, while 1200 / 500 is 2, so accept and deny show.
                        if ((Points / 500) > 0) {
                            btnAcceptPrize.setVisibility(View.VISIBLE);
                            btnDenyPrize.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.INVISIBLE);
                            txtMsg.setText("You are eligible for reward");
                            txtNote.setVisibility(View.VISIBLE);
                        } else {
                            // Below the threshold the user can only leave, since accept and deny
                            // are hidden.
                            btnAcceptPrize.setVisibility(View.INVISIBLE);
                            btnDenyPrize.setVisibility(View.INVISIBLE);
                            btnOk.setVisibility(View.VISIBLE);
                            txtMsg.setText("Add Case study to earn points");
                            txtNote.setVisibility(View.INVISIBLE);
                        }
                        Log.d("Token", "Token---" + String.valueOf(response.body()));


                    } else {
                        // error reported inside a successful response body
                        Toast.makeText(ActivityWinPrizeLimit.this, "" + modelPoints.getMessage(), Toast.LENGTH_SHORT).show();
                        if ("Authentication Required".equalsIgnoreCase(modelPoints.getMessage())) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityWinPrizeLimit.this, sharedPreferences, editor);
                        }
                    }

                } else {
                    // request not successful (like 400,401,403 etc)
                    //Handle errors
                    CommonFunctions.DismissProgressDialog(ActivityWinPrizeLimit.this);
                    try {
                        ModelReqPoints modelPoints1 = gson.fromJson(response.errorBody().string(), ModelReqPoints.class);
                        if (modelPoints1 != null) {
                            Toast.makeText(ActivityWinPrizeLimit.this, "" + modelPoints1.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(modelPoints1.getMessage())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityWinPrizeLimit.this, sharedPreferences, editor);
                            }
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ModelReqPoints> call, Throwable t) {
                // Only the dialog is cleared, so Points stays 0 and the visibility of the views
                // stays as the layout set it.
                CommonFunctions.DismissProgressDialog(ActivityWinPrizeLimit.this);
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
                Toast.makeText(ActivityWinPrizeLimit.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
