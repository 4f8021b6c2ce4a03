/*
 * Shows a layout with one button that starts MainActivity and finishes this screen; the back key
 * is ignored, so that button is the only exit.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garmerel.glenmark.dermakonnect.R;

public class ActivityCancelPrize extends AppCompatActivity {

    Button btnCancelPrize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_prize);
        btnCancelPrize = (Button) findViewById(R.id.btn_cancle);

        btnCancelPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityCancelPrize.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Overriding without calling super keeps the back key from finishing this screen or returning
     * to the one that opened it.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing
    }
}
