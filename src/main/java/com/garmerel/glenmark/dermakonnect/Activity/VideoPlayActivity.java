/*
 * Reads the "videoURL" extra, attaches a MediaController anchored to the VideoView and starts
 * playback as soon as the screen is created. Leaving with back always finishes the screen. It
 * first opens MainActivity when CommonFunctions.isFromNotification reports a notification launch,
 * so MainActivity is still open after a back press from such a launch.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import io.fabric.sdk.android.Fabric;

/**
 * Plays the video at the "videoURL" extra full screen with the standard media controls.
 */
public class VideoPlayActivity extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Hides the status bar for this window, and is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);

        String videoURL = getIntent().getStringExtra("videoURL");
        videoView = findViewById(R.id.videoView);
        // A null or empty URL shows a toast and returns early, so the screen stays open with an
        // idle VideoView until the user goes back.
        if (TextUtils.isEmpty(videoURL)) {
            Toast.makeText(this, "Video not available", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(videoURL));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
            Intent intent = new Intent(VideoPlayActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
