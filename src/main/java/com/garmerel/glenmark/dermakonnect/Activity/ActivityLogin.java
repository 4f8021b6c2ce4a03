/*
 * Signs a user in and offers a password-reset request. Init wires the views and makes the screen
 * the single click handler, and onClick routes each tap by view id to registration, the login
 * request or the reset dialog. loginAPICallProcess and forgotPasswordAPICallProcess each fill a
 * LoginModel, enqueue a Retrofit call and show the server's message from the callback. The reset
 * dialog and its views are kept in fields because the reset callback dismisses the same dialog the
 * popup opened. Connectivity changes arrive through the listener registered in onResume.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.BroadCast.ConnectivityReceiver;
import com.garmerel.glenmark.dermakonnect.Model.LoginModel;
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
 * Login screen. A successful login stores the session in default SharedPreferences and then opens
 * either UpdateApp or ActivityFeatures, finishing this screen. The forgot-password dialog is also
 * started from here.
 */
public class ActivityLogin extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    TextView txtRegister;
    TextView txtForgotPassword;
    TextInputLayout inputLayoutName, inputLayoutPassword;
    EditText inputName, inputPassword;
    Button btnLogin;
    SharedPreferences sharedPreferences;
    /**
     * Opened once in Init and reused by the login callback for every write, then committed there.
     */
    SharedPreferences.Editor sharedPreferenceEditor;
    /**
     * Request body of the latest call. The callbacks use their own local LoginModel for the reply,
     * which hides this field inside them.
     */
    LoginModel modelLogin;
    ApiInterface postAPIService;

    AlertDialog.Builder mBuilder;
    /**
     * Points to the most recent forgot-password dialog; the reset callback dismisses whichever
     * dialog this holds when it runs.
     */
    AlertDialog dialog;
    ImageView closeImage;
    Button btnForgotSubmit;
    EditText input_forgot_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login);
        Init();
    }

    /**
     * Runs once from onCreate, after the layout is set.
     */
    public void Init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferenceEditor = sharedPreferences.edit();

        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_username);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);

        inputName = (EditText) findViewById(R.id.input_username);
        inputPassword = (EditText) findViewById(R.id.input_password);

        btnLogin = (Button) findViewById(R.id.btn_login);
        txtRegister = (TextView) findViewById(R.id.txt_register);
        txtForgotPassword = (TextView) findViewById(R.id.txt_forgotpassword);

        // Colours are applied by character offsets into this text, so changing the wording means
        // changing the offsets too.
        SpannableString span1 = new SpannableString("New to Dermakonnect? Click here to Register !");
        // Offset 21 to the end covers "Click here to Register !", which gets the underline and the
        // dark red colour.
        span1.setSpan(new UnderlineSpan(), 21, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red_dark_shade)), 21, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets 0 to 20 cover "New to Dermakonnect?" exactly, and the space at offset 20 is left
        // unstyled.
        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_dark_black)), 0, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRegister.setText(span1);

        // All three views share this activity as their listener, and onClick tells them apart by
        // view id.
        btnLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_register:
                startActivity(new Intent(this, ActivityRegister.class));
                // Login is finished when moving to registration, so Back from that screen does not
                // land here.
                finish();
                break;
            case R.id.btn_login:
                // The email check only sets or clears the error text. Whether the request is sent
                // depends only on connectivity and on both fields being non-empty.
                if (CommonFunctions.validateEmail(inputName.getText().toString())) {
                    inputName.setError(null);
                } else {
                    inputName.setError("User Name required.");
                }
                if (inputPassword.getText().toString().isEmpty()) {
                    inputPassword.setError("Password required.");
                } else {
                    inputPassword.setError(null);
                }
                if (CommonFunctions.checkConnection(this)) {
                    // An empty field means no request and no progress dialog; the error text set
                    // above is all the user sees.
                    if (!inputName.getText().toString().isEmpty() && !inputPassword.getText().toString().isEmpty()) {
                        // The device id sent is the value stored under "notificationId", or an
                        // empty string if none has been saved. The numeric app version code is
                        // turned into text inside loginAPICallProcess.
                        loginAPICallProcess(inputName.getText().toString(), inputPassword.getText().toString(), CommonFunctions.getLocalIpAddress() + "", sharedPreferences.getString("notificationId", "") + "", "android", CommonFunctions.getCurrentAndroidOS() + "", CommonFunctions.getMobileVersion() + "", CommonFunctions.GetAppVersionCode(this));
                    }
                } else {
                    CommonFunctions.showInternetConnectivitystatus(this, false);
                }
                break;
            case R.id.txt_forgotpassword:
                OpenForgotPasswordPopup();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume rather than once, so the listener is set again whenever this screen
        // returns to the foreground.
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            CommonFunctions.showInternetConnectivitystatus(this, !isConnected);
        }
    }

    void loginAPICallProcess(String userName, String password, String ipAddress, String deviceId, String device_type, String os, String device_name, int app_version) {
        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        modelLogin = new LoginModel();
        modelLogin.setEmail(userName);
        modelLogin.setPassword(password);
        modelLogin.setIp_address(ipAddress);
        modelLogin.setDevice_id(deviceId);
        modelLogin.setDevice_type(device_type);
        modelLogin.setOs(os);
        modelLogin.setDevice_name(device_name);
        // The version code goes in as text, so 11 becomes "11".
        modelLogin.setApp_version(app_version + "");

        postAPIService.loginDoctor(modelLogin).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityLogin.this);
                LoginModel modelLogin = new LoginModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    modelLogin = response.body();
                    // The body's own code must be 200 for a login to count. HTTP success with any
                    // other code shows the server's message and stores nothing.
                    if (modelLogin.getCode() == 200) {
                        Toast.makeText(ActivityLogin.this, "" + modelLogin.getMessage(), Toast.LENGTH_SHORT).show();
                        // Each stored value comes from the reply's data object, except the email,
                        // which is the trimmed text the user typed.
                        sharedPreferenceEditor.putString(CommonFunctions.USER_TOKEN, modelLogin.getData().getToken());
                        sharedPreferenceEditor.putString(CommonFunctions.User_Email, userName.trim());
                        sharedPreferenceEditor.putBoolean(CommonFunctions.IS_USER_LOGIN, true);
                        sharedPreferenceEditor.putBoolean(CommonFunctions.IS_FIRST_TIME_ENTER, false);
                        sharedPreferenceEditor.putInt(CommonFunctions.IS_ADMIN, modelLogin.getData().getIsAdmin());
                        sharedPreferenceEditor.putString(CommonFunctions.USER_NAME, modelLogin.getData().getName());
                        sharedPreferenceEditor.putString(CommonFunctions.USER_PIC, modelLogin.getData().getPhoto());
                        sharedPreferenceEditor.putString(CommonFunctions.USER_COUNTRY_NAME, modelLogin.getData().getCountryName());
                        sharedPreferenceEditor.putString(CommonFunctions.USER_TERMS_CONDITION, modelLogin.getData().getTermStatus());
                        // This flag is set to true on every login, unlike the values around it,
                        // which come from the reply.
                        sharedPreferenceEditor.putBoolean(CommonFunctions.USER_CASE_CONDITION, true);
                        sharedPreferenceEditor.putString(CommonFunctions.USER_COUNTRY, modelLogin.getData().getCountryCode());
                        // commit writes synchronously, so the values are saved before the next
                        // screen starts and reads them.
                        sharedPreferenceEditor.commit();
                        Log.d("Token", "Token received");
                        // A server-reported Android version above the installed version code
                        // forces UpdateApp. For example, server 12 and installed 11 opens
                        // UpdateApp, while 11 and 11 opens ActivityFeatures. Both paths finish this
                        // screen so Back does not return to login.
                        if (modelLogin.getData().getAndroid_version() > CommonFunctions.GetAppVersionCode(ActivityLogin.this)) {
                            Intent i = new Intent(ActivityLogin.this, UpdateApp.class);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(ActivityLogin.this, ActivityFeatures.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                modelLogin = gson.fromJson(response.errorBody().string(), LoginModel.class);
                            Toast.makeText(ActivityLogin.this, "" + modelLogin.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // For an HTTP error the reply body is null, so the JSON message is read
                        // from the error body instead. Gson yields null for an empty one, which
                        // the check below covers.
                        modelLogin = gson.fromJson(response.errorBody().string(), LoginModel.class);
                        if (modelLogin != null) {
                            Toast.makeText(ActivityLogin.this, "" + modelLogin.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The raw HTTP reason text is logged for every non-2xx reply, whether or not a
                    // message could be parsed.
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // Reached when no HTTP reply arrives at all, for instance on a network error; no
                // preferences are touched.
                CommonFunctions.DismissProgressDialog(ActivityLogin.this);
                Toast.makeText(ActivityLogin.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());

            }
        });
    }


    public void OpenForgotPasswordPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh view and dialog are built each time the popup opens, replacing the ones held in
        // the fields.
        View subView = inflater.inflate(R.layout.dialog_forgot_password, null);

        closeImage = subView.findViewById(R.id.imgforgot_close);
        btnForgotSubmit = subView.findViewById(R.id.btn_forgot_submit);
        input_forgot_email = subView.findViewById(R.id.input_forgot_email);

        mBuilder = new AlertDialog.Builder(this);
        // Back presses and outside taps do not close it. Only the close icon, a code-200 reset or
        // an "Authentication Required" reply close the dialog.
        mBuilder.setCancelable(false);
        mBuilder.setView(subView);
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
                // The reset request is sent only for text that passes validateEmail. Otherwise the
                // field shows an error and the dialog stays open.
                if (CommonFunctions.validateEmail(input_forgot_email.getText().toString())) {
                    forgotPasswordAPICallProcess(input_forgot_email.getText().toString());
                    input_forgot_email.setError(null);
                } else {
                    input_forgot_email.setError("Valid Email Id required.");
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    void forgotPasswordAPICallProcess(String email) {
        // No connectivity check comes before this call, unlike login, so without a network the
        // request ends in onFailure.
        CommonFunctions.ShowProgressDialog(this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        modelLogin = new LoginModel();
        modelLogin.setEmail(email);

        postAPIService.forgotPassword(modelLogin).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityLogin.this);

                LoginModel modelLogin = new LoginModel();
                Gson gson = new GsonBuilder().create();

                if (response.isSuccessful()) {
                    modelLogin = response.body();
                    // On code 200 the dialog closes after the server's message is shown. Other
                    // codes leave it open so the user can try again.
                    if (modelLogin.getCode() == 200) {
                        Toast.makeText(ActivityLogin.this, "" + modelLogin.getMessage(), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        try {
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                modelLogin = gson.fromJson(response.errorBody().string(), LoginModel.class);
                            Toast.makeText(ActivityLogin.this, "" + modelLogin.getMessage(), Toast.LENGTH_SHORT).show();
                            // "Authentication Required", ignoring case, also closes the dialog;
                            // any other message keeps it open.
                            if (modelLogin.getMessage().equalsIgnoreCase("Authentication Required")) {
                                dialog.dismiss();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Same error-body path as login: the text is parsed with Gson, and null or
                        // malformed content skips the toast.
                        modelLogin = gson.fromJson(response.errorBody().string(), LoginModel.class);
                        if (modelLogin != null) {
                            Toast.makeText(ActivityLogin.this, "" + modelLogin.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(modelLogin.getMessage())) {
                                dialog.dismiss();
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityLogin.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // The dialog stays open after a failed connection, keeping the typed email for
                // another attempt.
                CommonFunctions.DismissProgressDialog(ActivityLogin.this);
                Toast.makeText(ActivityLogin.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());

            }
        });
    }


}
