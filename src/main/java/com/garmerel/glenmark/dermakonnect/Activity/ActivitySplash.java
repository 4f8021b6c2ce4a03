/*
 * Launch screen that shows the app version and closes at once on a device that
 * DeviceUtils.isRooted() reports as rooted. Otherwise it routes the user to the next screen.
 * Launched without extras, it waits three seconds on a background thread, then opens MainActivity
 * or ActivityLogin depending on the stored IS_USER_LOGIN flag. Launched with extras, it reads the
 * notification's "type" key and opens the matching content screen, with the parent chain the
 * manifest declares for MainActivity placed beneath it, copying the needed keys into that screen's
 * extras. Any exception while routing a notification falls back to the timed start, and each
 * successful route finishes the splash.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import io.fabric.sdk.android.Fabric;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Assigned from the default preferences inside the StartApp thread and read for the
     * IS_USER_LOGIN flag.
     */
    SharedPreferences sharedPreferences;
    TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered before the layout is set, so crashes later in startup are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        txtVersion = (TextView) findViewById(R.id.text_Version);
        txtVersion.setText("Version : " + CommonFunctions.GetAppVersionCode(ActivitySplash.this));
        // On a rooted device the splash closes and no other screen is started.
        if (DeviceUtils.isRooted()) {

            ActivitySplash.this.finish();
        } else {
            Bundle extras = getIntent().getExtras();
            // Any extras take the notification route. Extras without a "type" key end up back in
            // StartApp through the catch in HandleNotification.
            if (extras != null) {
                HandleNotification(extras);
            } else {
                StartApp();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the delay and the navigation on a new Thread so the UI thread stays free while the
     * splash is visible. Nothing cancels the thread once it has started.
     */
    public void StartApp() {
        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    // 3000 ms is how long the splash stays up. An interruption lands in the catch
                    // below, and then no screen is opened.
                    sleep(3000);
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivitySplash.this);
                    // IS_USER_LOGIN defaults to false, so with no stored flag the user goes to
                    // ActivityLogin.
                    if (sharedPreferences.getBoolean(CommonFunctions.IS_USER_LOGIN, false)) {
                        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                        // startActivity is called from this worker thread. finish follows so that
                        // Back from the next screen does not return to the splash.
                        startActivity(intent);
                        ActivitySplash.this.finish();
                    } else {
                        Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                        startActivity(intent);
                        ActivitySplash.this.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.start();

    }

    /**
     * Picks a destination by comparing the "type" value against each known type in turn; type is
     * read again for every comparison. Each branch builds one intent, tags it with
     * CommonFunctions.addFromNotification, puts MainActivity's manifest parent chain beneath it
     * with TaskStackBuilder, launches the stack and finishes the splash.
     */
    public void HandleNotification(Bundle bundle) {
        try {
            String title = bundle.getString("title");
            String message = bundle.getString("body");
            String imageUrl = bundle.getString("icon");

            // An "abstract" notification opens ActivityShowFullData, passing the notification's
            // id, body, date and title as extras.
            if (bundle.getString("type").equals("abstract")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityShowFullData.class);
                // NEW_TASK together with CLEAR_TASK asks for a fresh task instead of stacking onto
                // the splash's task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra("abstractId", bundle.getString("id"));
                intent1.putExtra("abstractDes", bundle.getString("body"));
                intent1.putExtra("abstractUpdate", bundle.getString("date"));
                intent1.putExtra("abstractTitle", bundle.getString("title"));
                // The tag lets the target screen know it was opened from a notification.
                // ActivityTherapyDetails reads it with CommonFunctions.isFromNotification.
                CommonFunctions.addFromNotification(intent1);
                // addParentStack adds the parent activities the manifest declares for MainActivity
                // beneath the target, and startActivities launches the whole stack at once.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("therapy")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityTherapyDetails.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // ActivityTherapyDetails parses this id with Integer.parseInt, so the
                // notification's id must be a decimal string.
                intent1.putExtra("articleId", bundle.getString("id"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("slides")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityShowPPT.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra("link", bundle.getString("ppt_file"));
                intent1.putExtra("pdflink", bundle.getString("pdf_file"));
                intent1.putExtra("isDownloadable", bundle.getString("download_status"));
                intent1.putExtra("FileName", bundle.getString("title"));
                // Concatenating with "" turns a missing key into the text "null" rather than a
                // null extra. For example, with no module_id the extra moduleId becomes "null".
                intent1.putExtra("moduleId", "" + bundle.getString("module_id"));
                intent1.putExtra("parentId", "" + bundle.getString("category_id"));
                intent1.putExtra("childId", bundle.getString("id"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("conference")) {

                // The link gets the same treatment, so a missing link becomes the Uri "null".
                // ACTION_VIEW leaves the choice of handler to the system, and this intent gets no
                // task flags.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("" + bundle.getString("link")));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("atlas")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityShowPDF.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra("moduleId", "" + bundle.getString("module_id"));
                intent1.putExtra("parentId", "" + bundle.getString("category_id"));
                intent1.putExtra("id", "" + bundle.getString("id"));
                intent1.putExtra("pdflink", bundle.getString("pdf_file"));
                intent1.putExtra("isDownloadable", bundle.getString("download_status"));
                intent1.putExtra("FileName", bundle.getString("title"));
                intent1.putExtra("fromScreen", "derma");
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("product")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityProductIndex.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // A product notification carries no item id or file name. ActivityProductIndex
                // receives fixed values: empty id and FileName, isDownloadable "0" and fromScreen
                // "product".
                intent1.putExtra("id", "");
                intent1.putExtra("moduleId", "" + bundle.getString("module_id"));
                intent1.putExtra("parentId", "" + bundle.getString("category_id"));
                intent1.putExtra("pdflink", bundle.getString("pdf_file"));
                intent1.putExtra("isDownloadable", "0");
                intent1.putExtra("FileName", "");
                intent1.putExtra("fromScreen", "product");
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("education")) {

                Intent intent1;

                // file_type picks the education screen. "video" plays video_file, "image" shows
                // icon in the modified details screen, and any other value opens the plain details
                // screen with video_file. A missing file_type throws and falls back to StartApp.
                if (bundle.getString("file_type").equals("video")) {
                    intent1 = new Intent(ActivitySplash.this, VideoPlayActivity.class);
                    intent1.putExtra("videoURL", bundle.getString("video_file"));
                } else if (bundle.getString("file_type").equals("image")) {
                    intent1 = new Intent(ActivitySplash.this, ActivityPatientEducationDetailsModified.class);
                    intent1.putExtra("moduleId", bundle.getString("module_id"));
                    intent1.putExtra("parentId", bundle.getString("category_id"));
                    intent1.putExtra("articleId", bundle.getString("id"));
                    intent1.putExtra("imageURL", bundle.getString("icon"));
                } else {
                    intent1 = new Intent(ActivitySplash.this, ActivityPatientEducationDetails.class);
                    intent1.putExtra("moduleId", bundle.getString("module_id"));
                    intent1.putExtra("parentId", bundle.getString("category_id"));
                    intent1.putExtra("articleId", bundle.getString("id"));
                    intent1.putExtra("videoURL", bundle.getString("video_file"));
                }

                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();

            } else if (bundle.getString("type").equals("comment_post")) {
                // The static CommonFunctions.from and isFromNotificationClick are set before the
                // launch so ActivityPeerCaseDetail can read them. new_case opens the same screen
                // but sets from to "case".
                CommonFunctions.from = "peer";
                CommonFunctions.isFromNotificationClick = true;
                Intent intent1 = new Intent(ActivitySplash.this, ActivityPeerCaseDetail.class);
                intent1.putExtra("post_id", bundle.getString("id"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("delete_post")) {
                // delete_post sets from but leaves isFromNotificationClick untouched. It passes
                // the body text to the case list as delete_post_msg.
                CommonFunctions.from = "peer";
                Intent intent1 = new Intent(ActivitySplash.this, ActivityPeerCaseList.class);
                intent1.putExtra("delete_post_msg", bundle.getString("body"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("disapprove_case")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityCaseStudyDisapproved.class);
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("reward_points")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityWinPrizeLimit.class);
                intent1.putExtra("id", bundle.getString("id"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("birthday")) {
                Intent intent1 = new Intent(ActivitySplash.this, ActivityBirthdayWish.class);
                intent1.putExtra("imageURL", bundle.getString("icon"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else if (bundle.getString("type").equals("new_case")) {
                CommonFunctions.from = "case";
                CommonFunctions.isFromNotificationClick = true;
                Intent intent1 = new Intent(ActivitySplash.this, ActivityPeerCaseDetail.class);
                intent1.putExtra("post_id", bundle.getString("id"));
                CommonFunctions.addFromNotification(intent1);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent1);
                stackBuilder.startActivities();
                finish();
            } else {


                // Any other type opens MainActivity or ActivityLogin according to the
                // IS_USER_LOGIN flag, like the timed start but without the delay.
                if (sharedPreferences.getBoolean(CommonFunctions.IS_USER_LOGIN, false)) {
                    Intent intent1 = new Intent(ActivitySplash.this, MainActivity.class);
                    CommonFunctions.addFromNotification(intent1);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(intent1);
                    stackBuilder.startActivities();
                    startActivity(intent1);
                    finish();
                } else {
                    Intent intent1 = new Intent(ActivitySplash.this, ActivityLogin.class);
                    CommonFunctions.addFromNotification(intent1);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActivitySplash.this);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(intent1);
                    stackBuilder.startActivities();
                    startActivity(intent1);
                    finish();
                }

            }
        } catch (Exception e) {
            // Any exception while routing, such as a missing type or file_type key, falls back to
            // the normal timed start.
            StartApp();
        }
    }

}
