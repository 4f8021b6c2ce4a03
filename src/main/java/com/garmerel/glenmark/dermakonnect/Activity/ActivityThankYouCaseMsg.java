/*
 * Thank-you screen whose only way out is its OK button, which finishes it.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garmerel.glenmark.dermakonnect.R;

public class ActivityThankYouCaseMsg extends AppCompatActivity {
    Button done;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        done = (Button) findViewById(R.id.button_ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Left empty so the system back key does nothing while this screen is shown.
     */
    @Override
    public void onBackPressed() {

    }
}
