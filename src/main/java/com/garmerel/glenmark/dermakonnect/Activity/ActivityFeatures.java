/*
 * Shows the features screen and, when the start button is tapped, opens MainActivity and closes
 * itself.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.R;

import io.fabric.sdk.android.Fabric;

public class ActivityFeatures extends AppCompatActivity{

    Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.features);

        btnStart = (Button) findViewById(R.id.btn_getstart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras; MainActivity starts with its defaults.
                Intent intent =  new Intent(ActivityFeatures.this,  MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing Back in
                // MainActivity does not return here.
                ActivityFeatures.this.finish();
            }
        });


    }

}
