/*
 * Displays a layout whose one button starts MainActivity and then finishes this screen; back
 * presses are ignored, so that button is the only exit.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garmerel.glenmark.dermakonnect.R;

public class ActivityConfirmPrize extends AppCompatActivity {

    Button btnConfirmPrize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_prize);
        btnConfirmPrize = (Button) findViewById(R.id.btn_confirm);

        btnConfirmPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityConfirmPrize.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Without the super call the default back handling never runs, so this screen stays until its
     * button is pressed.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing
    }
}
