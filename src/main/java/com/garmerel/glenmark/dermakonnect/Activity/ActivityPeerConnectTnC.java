/*
 * Shows a terms screen whose continue button appears while the accept box is ticked, and records
 * acceptance with the server before moving to the peer case list. init wires the back image, the
 * continue button and the checkbox to this activity's listeners. Tapping continue checks
 * connectivity and then calls tncAPICallProcess, which posts status "1" with the stored user
 * token. A body code of 200 saves the terms flag locally, opens ActivityPeerCaseList and closes
 * this screen. An "Authentication Required" message hands off to
 * AppController.redirectUnAuthorized, and a connection failure shows a toast.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Model.TnCModel;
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

public class ActivityPeerConnectTnC extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    CheckBox chkAccept;
    Button btnAccept;

    ImageView imgBack;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferenceEditor;
    ApiInterface postAPIService;
    TnCModel tncmodel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_peertnc);
        init();
    }

    private void init() {
        // The editor is created once here and reused by the success path, while the
        // authentication-failure paths take a fresh one from edit() before redirecting.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferenceEditor = sharedPreferences.edit();

        chkAccept = (CheckBox) findViewById(R.id.checkBox);

        btnAccept = (Button) findViewById(R.id.btn_continue);
        imgBack = (ImageView) findViewById(R.id.ImgViewBack);
        imgBack.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        // Ticking the box is what makes the continue button visible; see onCheckedChanged.
        chkAccept.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImgViewBack:
                finish();
                break;

            case R.id.btn_continue:
                // Without a connection no request is made, and only the connectivity status is
                // shown.
                if (CommonFunctions.checkConnection(this)) {
                    tncAPICallProcess();
                } else {
                    CommonFunctions.showInternetConnectivitystatus(this, false);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Showing the button needs both a tick and chkAccept as the source, but any unchecked
        // event hides it. INVISIBLE keeps the button's layout space, so the screen does not shift
        // when it toggles.
        if (isChecked) {
            if (buttonView == chkAccept) {
                btnAccept.setVisibility(View.VISIBLE);
            }
        } else {
            btnAccept.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a TnCModel with status "1" and enqueues it, so the result arrives in the callbacks
     * below rather than being returned. A missing token is sent as an empty string.
     */
    void tncAPICallProcess() {
        postAPIService = ApiUtils.getApiInterface();
        tncmodel = new TnCModel();
        tncmodel.setStatus("1");
        Call<TnCModel> call = postAPIService.TandCData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""), tncmodel);
        call.enqueue(new Callback<TnCModel>() {
            @Override
            public void onResponse(Call<TnCModel> call, Response<TnCModel> response) {
                TnCModel tncmodel = new TnCModel();
                Gson g = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    tncmodel = response.body();
                    if (tncmodel.getCode() == 200) {
                        // This stores the same "1" as the status sent above. commit() writes
                        // synchronously, so the flag is saved before the case list starts.
                        sharedPreferenceEditor.putString(CommonFunctions.USER_TERMS_CONDITION, "1");
                        sharedPreferenceEditor.commit();
                        Intent intent = new Intent(ActivityPeerConnectTnC.this, ActivityPeerCaseList.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so pressing back from
                        // the case list does not return here.
                        finish();
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                tncmodel = g.fromJson(response.errorBody().string(), TnCModel.class);

                            if (tncmodel.getMessage().equalsIgnoreCase("Authentication Required")) {
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerConnectTnC.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An HTTP error is read from the error body. If that is not valid JSON, the
                    // JsonSyntaxException is caught. The constant-first equalsIgnoreCase means a
                    // null message simply does not match and no redirect happens.
                    try {
                        tncmodel = g.fromJson(response.errorBody().string(), TnCModel.class);

                        if (tncmodel != null) {
                            if ("Authentication Required".equalsIgnoreCase(tncmodel.getMessage())) {
                                sharedPreferenceEditor = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityPeerConnectTnC.this, sharedPreferences, sharedPreferenceEditor);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityPeerConnectTnC.this);
                    String error = response.raw().message();
                    Log.d("POST_REQUEST", "post erro---" + error);
                }
            }

            @Override
            public void onFailure(Call<TnCModel> call, Throwable t) {
                // A network failure leaves the screen as it was, so continue can be tapped again
                // to retry.
                Toast.makeText(ActivityPeerConnectTnC.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
