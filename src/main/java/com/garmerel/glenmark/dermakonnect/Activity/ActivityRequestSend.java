/*
 * Shows a fixed confirmation layout whose only OK button finishes this screen.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.R;

import io.fabric.sdk.android.Fabric;

/**
 * Confirms that a full-text request was sent.
 */
public class ActivityRequestSend extends AppCompatActivity {
    Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_request_send);
        btnOk = findViewById(R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is started here, so the screen underneath decides where the user lands,
                // the same as the default back key.
                finish();
            }
        });
    }
}
