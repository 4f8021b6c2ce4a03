/*
 * Shows one patient-education image, whose URL comes from the "imageURL" extra, in a zoomable
 * PhotoView without asking the server for article details. The module, parent and article ids from
 * the same intent are used only when sharing: a "share" count goes to the server and then the
 * image URL is sent as plain text. A progress dialog covers the Glide load and is dismissed by its
 * listener whether the load succeeds or fails. The back button returns to the main screen when the
 * activity was opened from a notification.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.github.chrisbanes.photoview.PhotoView;
import com.garmerel.glenmark.dermakonnect.Component.GlideApp;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import io.fabric.sdk.android.Fabric;

public class ActivityPatientEducationDetailsModified extends AppCompatActivity {

    LinearLayout imgBack;
    LinearLayout imgShare;
    TextView txtHeading;
    PhotoView photoView;
    /**
     * Replaced in init by the intent extra; it is both the image loaded into the PhotoView and the
     * text that gets shared.
     */
    String imageUrl = "";
    SharedPreferences sharedPreferences;
    /**
     * Parsed from string extras; parseInt throws NumberFormatException if any of them is missing
     * or not a decimal integer.
     */
    int moduleId, parentId, articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_patient_eduction_modified);

        init();
    }

    private void init() {
        imgBack = findViewById(R.id.LayoutImageViewBack);
        imgShare = findViewById(R.id.LayoutImageViewShare);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Patient Education");

        imageUrl = getIntent().getStringExtra("imageURL");
        moduleId = Integer.parseInt(getIntent().getStringExtra("moduleId"));
        parentId = Integer.parseInt(getIntent().getStringExtra("parentId"));
        articleId = Integer.parseInt(getIntent().getStringExtra("articleId"));

        photoView = findViewById(R.id.image);
        // Allows zooming up to six times the fitted size.
        photoView.setMaximumScale(6);
        imgBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opened from a notification: go back to the main screen instead of just closing
                        if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                            Intent intent = new Intent(ActivityPatientEducationDetailsModified.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityPatientEducationDetailsModified.this);

                RequestCountModel requestCountModel = new RequestCountModel();
                requestCountModel.setModule_id("" + moduleId);
                requestCountModel.setParent_id("" + parentId);
                requestCountModel.setChild_id("" + articleId);
                requestCountModel.setAction("share");
                CommonFunctions.sendCountAPICallProcess(mPrefs.getString(CommonFunctions.USER_TOKEN, ""), requestCountModel);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The "" prefix turns a null URL into the text "null" rather than failing.
                intent.putExtra(Intent.EXTRA_TEXT, "" + imageUrl);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        // Configures disk caching of both source and transformed images (ALL) and an error
        // drawable shown when the load fails; these options are applied to the request below.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.drawable.ic_launcher_background);

        // Progress dialog stays up until the image has loaded or failed
        CommonFunctions.ShowProgressDialog(ActivityPatientEducationDetailsModified.this, "Please wait...");
        GlideApp.with(ActivityPatientEducationDetailsModified.this)
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    // Returning false leaves Glide to handle the failure itself, so the error
                    // drawable is still shown after the dialog closes.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        CommonFunctions.DismissProgressDialog(ActivityPatientEducationDetailsModified.this);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        CommonFunctions.DismissProgressDialog(ActivityPatientEducationDetailsModified.this);
                        return false;
                    }
                })
                .apply(options)
                .into(photoView);
    }
}
