/*
 * Welcome screen for the case section; its single button writes a preference flag, sets a shared
 * static marker and replaces itself with the peer case list.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import io.fabric.sdk.android.Fabric;

/**
 * Case study intro, shown once per login: Continue clears USER_CASE_CONDITION and opens the case
 * list.
 */
public class ActivityCaseWelcome extends AppCompatActivity {
    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is inflated, so a failure inside setContentView
        // is already reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_case_welcome);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the false flag is stored before
                // ActivityPeerCaseList starts.
                PreferenceManager.getDefaultSharedPreferences(ActivityCaseWelcome.this).edit()
                        .putBoolean(CommonFunctions.USER_CASE_CONDITION, false).commit();
                CommonFunctions.from = "case";
                startActivity(new Intent(ActivityCaseWelcome.this, ActivityPeerCaseList.class));
                // finish() removes this screen from the back stack, so Back from the case list
                // does not come here again.
                finish();
            }
        });
    }
}
