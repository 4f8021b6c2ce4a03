package com.garmerel.glenmark.dermakonnect.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.R;

import io.fabric.sdk.android.Fabric;

/**
 * Tells the user that a newer version of the app is required; its button closes the screen.
 */
public class UpdateApp extends AppCompatActivity {
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_update_app);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
