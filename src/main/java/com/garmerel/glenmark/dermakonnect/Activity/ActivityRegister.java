/*
 * Collects a name, email and password, checks them on the device and posts them as a RegisterModel
 * through the Retrofit ApiInterface. onCreate inflates the layout and toolbar, then init binds the
 * views and wires the back arrow and the register button. The button handler marks each bad field
 * and calls registerAPICallProcess only when all three pass. That method shows a progress dialog,
 * which both callbacks dismiss first. A confirmed success goes back through openLogin, which the
 * system back key also uses; any other outcome stays here with a toast.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.garmerel.glenmark.dermakonnect.Model.RegisterModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up form (name, email, password). Login finishes when it opens this screen, so leaving it,
 * by back or after a successful registration, opens Login again.
 */
public class ActivityRegister extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    EditText inputName, inputEmail, inputPassword;
    Button btnRegister;
    /**
     * Assigned in registerAPICallProcess on every request, so it stays null until the first valid
     * submission.
     */
    ApiInterface postAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init has to run after setContentView, because every findViewById in it needs the
        // inflated layout.
        init();
    }

    void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Register");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin();
            }
        });
        inputName = findViewById(R.id.input_name);
        inputEmail = findViewById(R.id.input_email);
        inputPassword = findViewById(R.id.input_password);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = inputName.getText().toString().trim();
                String email = inputEmail.getText().toString().trim();
                // The password is not trimmed, unlike name and email, so surrounding spaces are
                // sent as part of it and a password of only spaces passes the empty check.
                String password = inputPassword.getText().toString();
                // All three checks run even after one fails, so every bad field shows its error at
                // once. Each valid field has its old error cleared with null.
                boolean valid = true;
                if (name.isEmpty()) {
                    inputName.setError("Name required.");
                    valid = false;
                } else {
                    inputName.setError(null);
                }
                if (!CommonFunctions.validateEmail(email)) {
                    inputEmail.setError("Valid email required.");
                    valid = false;
                } else {
                    inputEmail.setError(null);
                }
                if (password.isEmpty()) {
                    inputPassword.setError("Password required.");
                    valid = false;
                } else {
                    inputPassword.setError(null);
                }
                if (valid) {
                    registerAPICallProcess(name, email, password);
                }
            }
        });
    }

    /**
     * Starts a new Login and finishes this screen, so Register does not stay underneath it.
     */
    void openLogin() {
        startActivity(new Intent(ActivityRegister.this, ActivityLogin.class));
        finish();
    }

    /**
     * The system back key takes the same path as the toolbar arrow instead of only finishing.
     */
    @Override
    public void onBackPressed() {
        openLogin();
    }

    void registerAPICallProcess(String name, String email, String password) {
        CommonFunctions.ShowProgressDialog(ActivityRegister.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        RegisterModel registerModel = new RegisterModel();
        registerModel.setName(name);
        registerModel.setEmail(email);
        registerModel.setPassword(password);

        // Retrofit runs the call off the main thread and delivers these callbacks on the main
        // thread, so the toasts and the dialog can be touched directly.
        postAPIService.register(registerModel).enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityRegister.this);
                RegisterModel body = response.body();
                // Success needs an HTTP 2xx status, a parsed body and a code field of 200. For
                // example, HTTP 200 with a body code of 409 falls through and shows that body's
                // message without leaving.
                if (response.isSuccessful() && body != null && body.getCode() == 200) {
                    // The "" + prefix turns a null message into the text "null" instead of passing
                    // null.
                    Toast.makeText(ActivityRegister.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    openLogin();
                    return;
                }
                // A non-2xx response has no body(), so the error body JSON is parsed into the same
                // model to read its message. If reading it throws an IOException, body stays null.
                if (!response.isSuccessful()) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        body = gson.fromJson(response.errorBody().string(), RegisterModel.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
                // A 2xx reply with an empty body reaches here as null, so no message is shown.
                if (body != null) {
                    Toast.makeText(ActivityRegister.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityRegister.this);
                Toast.makeText(ActivityRegister.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
