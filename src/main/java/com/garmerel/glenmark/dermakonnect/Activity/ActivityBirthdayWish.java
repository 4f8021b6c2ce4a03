/*
 * Shows a birthday card image, loaded with Glide from the URL in the launching intent's "imageURL"
 * extra, under a fixed "Happy Birthday" title. The back control finishes the screen. When
 * CommonFunctions reports that the extras came from a notification, it starts MainActivity first.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

public class ActivityBirthdayWish extends AppCompatActivity {

    ImageView imgUserBirthday;
    String birthdayURL = "";
    TextView txtHeading;
    LinearLayout imgBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthdaywish);
        // Null when the extra is missing; the Glide request below then shows the launcher icon.
        birthdayURL = getIntent().getStringExtra("imageURL");

        imgBack = findViewById(R.id.LayoutImageViewBack);
        txtHeading = findViewById(R.id.TextViewTitle);
        txtHeading.setText("Happy Birthday");
        imgUserBirthday = (ImageView) findViewById(R.id.img_birth_card);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check reads the extras of the intent that started this screen. The
                // notification path sends the user on to MainActivity, while the in-app path just
                // finishes and returns to the previous screen.
                if (CommonFunctions.isFromNotification(getIntent().getExtras())) {
                    Intent intent = new Intent(ActivityBirthdayWish.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Placeholder and error both use the launcher icon, so a missing, slow or failing image
        // shows that icon; dontAnimate drops the transition when the image replaces it.
        Glide.with(this)
                .load(birthdayURL)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .dontAnimate())
                .into(imgUserBirthday);
    }
}
