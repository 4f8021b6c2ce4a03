/*
 * Shows a layout whose single OK button starts MainActivity and finishes this screen; back presses
 * are swallowed, leaving that button as the only way out.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garmerel.glenmark.dermakonnect.R;

public class ActivityCaseStudyDisapproved extends AppCompatActivity {

    Button btnDisApprove;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casestudy_disapprove);
        btnDisApprove = (Button) findViewById(R.id.btn_disapprove_ok);

        btnDisApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityCaseStudyDisapproved.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * With no call to super, the back key neither finishes this activity nor returns to the screen
     * before it.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing
    }
}
