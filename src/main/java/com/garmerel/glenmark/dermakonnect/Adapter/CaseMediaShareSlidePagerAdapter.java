/*
 * Pages through a case study's media list one item per page in a ViewPager. Each page inflates a
 * layout whose root is a ConstraintLayout and loads either the media path (type "image", any case)
 * or the thumbnail into a zoomable PhotoView. Non-image pages also show a play button. Tapping a
 * non-image page starts VideoPlayActivity with that item's media path under "videoURL".
 * isViewFromObject and destroyItem both cast the page object to ConstraintLayout, so the page root
 * must stay that type.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.garmerel.glenmark.dermakonnect.Activity.VideoPlayActivity;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyMediaListModel;
import com.garmerel.glenmark.dermakonnect.R;

import java.util.ArrayList;

public class CaseMediaShareSlidePagerAdapter extends PagerAdapter {

    // Declare Variables
    Context context;
    String[] rank;
    String[] country;
    String[] population;
    LayoutInflater inflater;
    /**
     * Read by position for every page. Each item's getMediaType must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    ArrayList<CaseStudyMediaListModel> receivedMedia;

    public CaseMediaShareSlidePagerAdapter(Context context, ArrayList<CaseStudyMediaListModel> receivedMedia) {
        this.context = context;
        this.receivedMedia = receivedMedia;
    }

    @Override
    public int getCount() {
        return receivedMedia.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Declare Variables
        PhotoView image;
        ImageView playbtn;

        // Inflate the page layout
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added to the pager explicitly further down, so it
        // is not added twice.
        View itemView = inflater.inflate(R.layout.mediashare_viewpager_item,
                container, false);

        // Locate the views in mediashare_viewpager_item.xml
        image = itemView.findViewById(R.id.image);
        playbtn = itemView.findViewById(R.id.btnplay);
        // Capture position and set to the ImageView

        if (receivedMedia.get(position).getMediaType().equalsIgnoreCase("image")) {
            // INVISIBLE hides the button but keeps its space in the layout.
            playbtn.setVisibility(View.INVISIBLE);
            Glide.with(context).load(receivedMedia.get(position).getMediaPath()).apply(
                    new RequestOptions()
                            .placeholder(R.drawable.dermaconnect_logo_dis)
                            .error(R.drawable.dermaconnect_logo_dis)
                            .dontAnimate()
            ).into(image);
        } else {
            playbtn.setVisibility(View.VISIBLE);
            Glide.with(context).load(receivedMedia.get(position).getMediaThumbnail()).apply(
                    new RequestOptions()
                            .placeholder(R.drawable.dermaconnect_logo_dis)
                            .error(R.drawable.dermaconnect_logo_dis)
                            .dontAnimate()
            ).into(image);
        }

        // Add mediashare_viewpager_item.xml to ViewPager
        ((ViewPager) container).addView(itemView);

        // The final position is captured for this page. Taps on image pages fall through and do
        // nothing.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!receivedMedia.get(position).getMediaType().equalsIgnoreCase("image")) {
                    Intent i = new Intent(context, VideoPlayActivity.class);
                    // Passes the full media path, not the thumbnail that the page displays.
                    i.putExtra("videoURL", receivedMedia.get(position).getMediaPath());
                    context.startActivity(i);
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove mediashare_viewpager_item.xml from ViewPager
        ((ViewPager) container).removeView((ConstraintLayout) object);

    }
}
