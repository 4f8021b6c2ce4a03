/*
 * Shows one journal abstract, fetched from the server by the id in the launching intent, and lets
 * the user ask for its full text to be sent to an email address. init reads the extras and wires
 * the header back layout and the request button. It loads the abstract only when
 * CommonFunctions.checkConnection reports a connection. The request button opens a dialog
 * prefilled with the stored user email, and a valid address is posted with the abstract id. Both
 * requests send the saved user token and show a progress dialog. Each treats an "Authentication
 * Required" message, whether in a 2xx body or a parsed error body, by calling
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

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Model.AbstractArticleFullText;
import com.garmerel.glenmark.dermakonnect.Model.RequestFullDataModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityShowFullData extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    EditText input_forgot_email;
    Button btnReqFullText,btnForgotSubmit;
    LinearLayout imgBack;
    TextView txtHeading,txtAbstractTitle,txtDesc,txtUpdatedOn;
    ApiInterface postAPIService;
    /**
     * AbstractArticleId is the id sent by both requests: the details fetch and the full-text
     * request.
     */
    String AbstractArticleId, AbstractDesc, TitleAbstract, AbstractUpdated;
    RequestFullDataModel modelReq;
    /**
     * Both fields are rebuilt on every OpenSendFullTextPopup call. The request callback dismisses
     * whichever dialog dialog last points to.
     */
    AlertDialog.Builder mBuilder;
    AlertDialog dialog;
    ImageView closeImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_showfulldata);
        init();
    }
    void init() {
        // Loaded first because the popup reads the stored email from it and every request reads
        // the user token.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityShowFullData.this);
        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Journal Abstract");
        txtAbstractTitle = findViewById(R.id.txtName);
        txtDesc = findViewById(R.id.textdescfull);
        txtUpdatedOn = findViewById(R.id.txtupdate);
        // Read with getStringExtra, so a missing "abstractId" extra leaves AbstractArticleId null.
        AbstractArticleId = getIntent().getStringExtra("abstractId");
        TitleAbstract = getIntent().getStringExtra("abstractTitle");
        AbstractDesc = getIntent().getStringExtra("abstractDes");
        AbstractUpdated = getIntent().getStringExtra("abstractUpdate");
        imgBack.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the header back layout applies this check. The system back key is
                        // not overridden and simply finishes the activity.
                        if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                            Intent intent = new Intent(ActivityShowFullData.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }
        );
        btnReqFullText= findViewById(R.id.btn_journalrequestfulltext);
        btnReqFullText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenSendFullTextPopup(AbstractArticleId);
                    }
                }
        );
        // With no connection nothing is fetched, and this code never sets the title, date or
        // description views.
        if (CommonFunctions.checkConnection(ActivityShowFullData.this)) {
            getJournalAbstractDetailsAPICallProcess();
        } else {
            CommonFunctions.showInternetConnectivitystatus(ActivityShowFullData.this,false);
        }
    }
    /**
     * Reuses the dialog_forgot_password layout, with the email field prefilled from User_Email or
     * empty when none is saved. Cancelable is false on both the builder and the dialog, so back
     * presses and outside touches do not close it. Only the close icon or a code-200 reply
     * dismisses it.
     */
    public void OpenSendFullTextPopup(final String absId) {

        View view = LayoutInflater.from(ActivityShowFullData.this).inflate(R.layout.dialog_forgot_password, null);
        closeImage = view.findViewById(R.id.imgforgot_close);
        btnForgotSubmit = view.findViewById(R.id.btn_forgot_submit);
        input_forgot_email = view.findViewById(R.id.input_forgot_email);
        input_forgot_email.setText(sharedPreferences.getString(CommonFunctions.User_Email,""));

        mBuilder = new AlertDialog.Builder(ActivityShowFullData.this);
        mBuilder.setCancelable(false);
        mBuilder.setView(view);

        dialog = mBuilder.create();
        closeImage.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              dialog.dismiss();
                                          }
                                      }
        );
        btnForgotSubmit.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // CommonFunctions.validateEmail gates the request.
                                                   // An invalid address shows an inline error on the
                                                   // field and leaves the dialog open for correction.
                                                   if (CommonFunctions.validateEmail(input_forgot_email.getText().toString())) {
                                                       input_forgot_email.setError(null);
                                                       requestFullDataAPICallProcess(input_forgot_email.getText().toString(), absId);
                                                   } else {
                                                       input_forgot_email.setError("Valid Email Id required.");
                                                   }
                                               }
                                           }

        );
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * The email dialog stays open while the request runs and after any outcome other than code
     * 200, so the user can retry with the same or another address.
     */
    void requestFullDataAPICallProcess(String emailAbst, String AbstId) {
        CommonFunctions.ShowProgressDialog(ActivityShowFullData.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        modelReq = new RequestFullDataModel();

        modelReq.setEmail(emailAbst);
        modelReq.setAbstractId(AbstId);

        postAPIService.getReqFullData(sharedPreferences.getString(CommonFunctions.USER_TOKEN,""),modelReq).enqueue(new retrofit2.Callback<RequestFullDataModel>() {

            @Override
            public void onResponse(Call<RequestFullDataModel> call, Response<RequestFullDataModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityShowFullData.this);
                RequestFullDataModel headerModel = new RequestFullDataModel();
                Gson gson = new GsonBuilder().create();
                if (response.isSuccessful()) {
                    RequestFullDataModel checkModel = response.body();
                    // Code 200 shows the server message, opens ActivityRequestSend, dismisses the
                    // email dialog and finishes this screen, in that order.
                    if (checkModel.getCode() == 200) {


                        Toast.makeText(ActivityShowFullData.this,""+checkModel.getMessage(),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ActivityShowFullData.this, ActivityRequestSend.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    } else {
                        // a successful response has no error body, the message is in the body
                        headerModel = checkModel;
                        Toast.makeText(ActivityShowFullData.this,""+headerModel.getMessage(),Toast.LENGTH_SHORT).show();
                        if (headerModel.getMessage().equalsIgnoreCase("Authentication Required")){
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityShowFullData.this, sharedPreferences, edit);
                        }
                    }
                } else {
                    try {
                        // A non-2xx reply carries its message in the error body, parsed into the
                        // same model. If reading or parsing it fails, only a stack trace is
                        // printed.
                        headerModel = gson.fromJson(response.errorBody().string(), RequestFullDataModel.class);
                        if (headerModel != null) {
                            Toast.makeText(ActivityShowFullData.this,""+headerModel.getMessage(),Toast.LENGTH_SHORT).show();
                            // The literal is the receiver, so a null message just fails the match.
                            if ("Authentication Required".equalsIgnoreCase(headerModel.getMessage())){
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityShowFullData.this, sharedPreferences, edit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityShowFullData.this);
                }
            }

            // Network or conversion failure. The email dialog stays open and no redirect happens,
            // so the user can submit again.
            @Override
            public void onFailure(Call<RequestFullDataModel> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityShowFullData.this);

                Toast.makeText(ActivityShowFullData.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Fetches the abstract's details and fills the title, date and description views. The id is
     * sent as ""+AbstractArticleId, so a null id goes out as the text "null" rather than as a null
     * field.
     */
    void getJournalAbstractDetailsAPICallProcess() {
        CommonFunctions.ShowProgressDialog(ActivityShowFullData.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        AbstractArticleFullText modelAbstract = new AbstractArticleFullText();
        modelAbstract.setAbstract_id(""+AbstractArticleId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityShowFullData.this);
        postAPIService.getAbstractArticleDetails(sharedPreferences.getString(CommonFunctions.USER_TOKEN,""),modelAbstract).enqueue(new retrofit2.Callback<AbstractArticleFullText>() {

            @Override
            public void onResponse(Call<AbstractArticleFullText> call, Response<AbstractArticleFullText> response) {
                CommonFunctions.DismissProgressDialog(ActivityShowFullData.this);
                AbstractArticleFullText abstractModel = new AbstractArticleFullText();
                Gson gson = new GsonBuilder().create();
                // Read before the success check. For a non-2xx reply Retrofit gives a null body,
                // so postResult is only dereferenced in the 2xx branch.
                AbstractArticleFullText postResult = response.body();
                if (response.isSuccessful()) {

                    // Code 200 expects getData() to be present. Its title, date and description go
                    // straight into the three text views.
                    if (postResult.getCode() == 200) {

                        txtAbstractTitle.setText(postResult.getData().getAbstractTitle());
                        txtUpdatedOn.setText(postResult.getData().getDate());
                        txtDesc.setText(postResult.getData().getAbstractDescription());
                        Log.d("Token", "Token---" + response.body());
                    }else {
                        // a successful response has no error body, the message is in the body
                        abstractModel = postResult;
                        Toast.makeText(ActivityShowFullData.this,""+abstractModel.getMessage(),Toast.LENGTH_SHORT).show();
                        if (abstractModel.getMessage().equalsIgnoreCase("Authentication Required")){
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            AppController.redirectUnAuthorized(ActivityShowFullData.this, sharedPreferences, edit);
                        }
                    }
                } else {
                    try {
                        // A non-2xx reply is parsed from the error body into the same model. If
                        // reading or parsing fails, only a stack trace is printed and the views
                        // stay unfilled.
                        abstractModel = gson.fromJson(response.errorBody().string(), AbstractArticleFullText.class);
                        if (abstractModel != null) {
                            Toast.makeText(ActivityShowFullData.this,""+abstractModel.getMessage(),Toast.LENGTH_SHORT).show();
                            if ("Authentication Required".equalsIgnoreCase(abstractModel.getMessage())){
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                AppController.redirectUnAuthorized(ActivityShowFullData.this, sharedPreferences, edit);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    CommonFunctions.DismissProgressDialog(ActivityShowFullData.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            // Network or conversion failure. The progress dialog closes, a toast is shown, and the
            // abstract views are left as they were, with no retry.
            @Override
            public void onFailure(Call<AbstractArticleFullText> call, Throwable t) {
                CommonFunctions.DismissProgressDialog(ActivityShowFullData.this);
                Toast.makeText(ActivityShowFullData.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }
}
