/*
 * Shows the signed-in user's notifications in a vertical list. onCreate resets the stored
 * unread-notification count to zero. init then wires the back button and the RecyclerView and
 * starts one Retrofit request with the saved user token. The asynchronous callback dismisses the
 * progress dialog and either builds a NotificationAdapter from the returned list or toasts the
 * server's message; a network failure toasts a fixed connection error. The back button starts
 * MainActivity only when the screen was launched from a notification, and otherwise just finishes.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garmerel.glenmark.dermakonnect.Adapter.NotificationAdapter;
import com.garmerel.glenmark.dermakonnect.Model.NotificationModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.ApiInterface;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotification extends AppCompatActivity {
    LinearLayout imgBack;
    TextView txtHeading;
    NotificationModel notificationModel;

    RecyclerView mNotificationRecyclerView;
    RecyclerView.LayoutManager mNotificationLayoutManager;
    NotificationAdapter mNotificationAdapter;
    List<NotificationModel.Notification> notificationData;

    ApiInterface postAPIService;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferenceEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_setcountry);
        // These are the app-wide default preferences, the same store the request later reads the
        // user token from.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityNotification.this);
        sharedPreferenceEditor = sharedPreferences.edit();
        // Opening this screen clears the unread notification counter
        sharedPreferenceEditor.putInt(CommonFunctions.NOTIFICATION_COUNT, 0);
        // commit writes synchronously, so the zero is stored before the list starts loading; apply
        // would write in the background instead.
        sharedPreferenceEditor.commit();
        init();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the activity_setcountry
     * layout. It ends by firing the request, so the layout manager is already set when the adapter
     * arrives.
     */
    void init() {

        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Notifications");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CommonFunctions.isFromNotification inspects the launch extras; only that launch
                // path opens MainActivity before finishing.
                if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                    Intent mIntent = new Intent(ActivityNotification.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        mNotificationRecyclerView = (RecyclerView) findViewById(R.id.myrecycler_view_journal);
        // Fixed size lets the RecyclerView skip re-measuring itself on content changes; here the
        // contents only change when a new adapter is set.
        mNotificationRecyclerView.setHasFixedSize(true);
        mNotificationLayoutManager = new LinearLayoutManager(ActivityNotification.this, LinearLayoutManager.VERTICAL, false);
        mNotificationRecyclerView.setLayoutManager(mNotificationLayoutManager);

        getNotificationAPICallProcess();

    }

    /**
     * Shows a progress dialog, then enqueues the call so it runs off the main thread. On Android,
     * Retrofit delivers onResponse or onFailure back on the main thread, where views may be
     * touched, and each path dismisses the dialog.
     */
    void getNotificationAPICallProcess() {

        CommonFunctions.ShowProgressDialog(ActivityNotification.this, "Please wait...");
        postAPIService = ApiUtils.getApiInterface();
        notificationModel = new NotificationModel();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityNotification.this);

        // The token comes from preferences; if none is stored, the empty string is sent.
        Call<NotificationModel> callNotification = postAPIService.getNotificationData(sharedPreferences.getString(CommonFunctions.USER_TOKEN, ""));
        callNotification.enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                CommonFunctions.DismissProgressDialog(ActivityNotification.this);

                NotificationModel notificationReponseModel = new NotificationModel();
                Gson gson = new GsonBuilder().create();


                // isSuccessful covers HTTP 200-299, and the JSON code field is checked separately,
                // so a 2xx reply can still carry an application error.
                if (response.isSuccessful()) {
                    notificationReponseModel = response.body();

                    if (notificationReponseModel.getCode() == 200) {
                        notificationData = new ArrayList<>();
                        notificationData = notificationReponseModel.getData().getNotification();
                        List<NotificationModel.Notification> homeList = new ArrayList<>();
                        // The server list is copied element by element into homeList, so the
                        // adapter holds its own list rather than the one inside the response
                        // model.
                        for (int k = 0; k < notificationData.size(); k++)
                            homeList.add(notificationData.get(k));
                        mNotificationAdapter = new NotificationAdapter(ActivityNotification.this, homeList);
                        mNotificationRecyclerView.setAdapter(mNotificationAdapter);
                        Log.d("Token", "Token---" + String.valueOf(response.body()));

                    } else {

                        try {
                            // Only the message is shown. A read failure is only logged.
                            // a successful response has no error body; its parsed body already holds the message
                            if (response.errorBody() != null)
                                notificationReponseModel = gson.fromJson(response.errorBody().string(), NotificationModel.class);
                            Toast.makeText(ActivityNotification.this, "" + notificationReponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {


                    try {
                        // For non-2xx replies the error body is parsed as the same model. A read
                        // or JSON failure is caught and only logged, and Gson returns null for an
                        // empty body, which skips the toast.
                        notificationReponseModel = gson.fromJson(response.errorBody().string(), NotificationModel.class);
                        if (notificationReponseModel != null) {
                            Toast.makeText(ActivityNotification.this, "" + notificationReponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    CommonFunctions.DismissProgressDialog(ActivityNotification.this);
                    Log.d("POST_REQUEST", "post erro---" + response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                // Reached for transport problems such as no network or a timeout, where no HTTP
                // response exists to read a message from.
                CommonFunctions.DismissProgressDialog(ActivityNotification.this);
                Toast.makeText(ActivityNotification.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                Log.e("POST_REQUEST", "" + t.getLocalizedMessage());
            }
        });
    }

}
