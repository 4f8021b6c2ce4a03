/*
 * Shows a list of media items as swipeable pages. The static CommonFunctions.from string picks the
 * mode. "peer", ignoring case, reads the "media" extra as MediaList items for
 * MediaShareSlidePagerAdapter. Any other value reads it as CaseStudyMediaListModel items for
 * CaseMediaShareSlidePagerAdapter.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.garmerel.glenmark.dermakonnect.Adapter.CaseMediaShareSlidePagerAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.MediaShareSlidePagerAdapter;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyMediaListModel;
import com.garmerel.glenmark.dermakonnect.Model.MediaList;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ActivityMediaShareSlide extends AppCompatActivity {
    ViewPager viewPager;
    PagerAdapter adapter;
    ArrayList<MediaList> receivedMedia;
    ArrayList<CaseStudyMediaListModel> caseReceivedMedia;
    ImageView back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_viewpager_main);
        receivedMedia = new ArrayList<>();
        // CommonFunctions.from must be set before this screen starts, since a null value makes
        // equalsIgnoreCase throw here.
        if (CommonFunctions.from.equalsIgnoreCase("peer")) {
            receivedMedia = getIntent().getParcelableArrayListExtra("media");
        } else {
            caseReceivedMedia = getIntent().getParcelableArrayListExtra("media");
        }
        back = findViewById(R.id.gray_back);
        viewPager = findViewById(R.id.pager);
        // The same test is repeated so the adapter matches the list filled above.
        if (CommonFunctions.from.equalsIgnoreCase("peer")) {
            adapter = new MediaShareSlidePagerAdapter(ActivityMediaShareSlide.this, receivedMedia);
        } else {
            adapter = new CaseMediaShareSlidePagerAdapter(ActivityMediaShareSlide.this, caseReceivedMedia);
        }
        viewPager.setAdapter(adapter);
        // The back image is the only control here, and it just closes the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
