/*
 * Shows a list of media items as swipeable pages, one page per item, built from an inflated item
 * layout. An image item loads its path into a zoomable photo view and hides the play button. Any
 * other item loads its thumbnail and shows the play button, and a tap on the picture opens the
 * video player with the item's path. Each page's root ConstraintLayout is the key that
 * instantiateItem returns, which isViewFromObject compares against and destroyItem removes.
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
import com.garmerel.glenmark.dermakonnect.Model.MediaList;
import com.garmerel.glenmark.dermakonnect.R;

import java.util.ArrayList;

public class MediaShareSlidePagerAdapter extends PagerAdapter {
	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ArrayList<MediaList> receivedMedia;
	String[] rank;
	String[] country;
	String[] population;


	/**
	 * Keeps the caller's list by reference, so getCount and each page read its current contents.
	 */
	public MediaShareSlidePagerAdapter(Context context, ArrayList<MediaList> receivedMedia) {
		this.context = context;
		this.receivedMedia = receivedMedia;
	}

	@Override
	public int getCount() {
		return receivedMedia.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root itself, so a plain identity comparison pairs
		// page and key; the cast relies on that root being a ConstraintLayout.
		return view == ((ConstraintLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		PhotoView image;
		ImageView playButton;


		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// Passing false returns the item's root rather than the container, so it can serve as the page
// key; it is attached to the pager by the explicit addView below.
View itemView=inflater.inflate(R.layout.mediashare_viewpager_item, container,
		false);


		// Locate the views in mediashare_viewpager_item.xml
		image = (PhotoView) itemView.findViewById(R.id.image);
		playButton = (ImageView) itemView.findViewById(R.id.btnplay);

		// Images show the media itself; videos show their thumbnail with a play button
		if (receivedMedia.get(position).getMediaType().equalsIgnoreCase("image")) {
			playButton.setVisibility(View.INVISIBLE);
			// The same logo drawable shows while loading and on a failed load; dontAnimate makes
			// the loaded picture appear without a transition.
			Glide.with(context)
					.load(receivedMedia.get(position).getMediaPath())
					.apply(new RequestOptions()
							.placeholder(R.drawable.dermaconnect_logo_dis)
							.error(R.drawable.dermaconnect_logo_dis)
							.dontAnimate()
					).into(image);
		} else {
			playButton.setVisibility(View.VISIBLE);
			Glide.with(context)
					.load(receivedMedia.get(position).getMediaThumbnail())
					.apply(new RequestOptions()
							.placeholder(R.drawable.dermaconnect_logo_dis)
							.error(R.drawable.dermaconnect_logo_dis)
							.dontAnimate()
					).into(image);
		}

		// Add mediashare_viewpager_item.xml to ViewPager
		((ViewPager) container).addView(itemView);

		// Every page gets this listener, but it acts only for non-image items; a tap on an image
		// page does nothing. The captured position is the page's index in receivedMedia.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!receivedMedia.get(position).getMediaType().equalsIgnoreCase("image")) {
					Intent intent = new Intent(context, VideoPlayActivity.class);
					intent.putExtra("videoURL", receivedMedia.get(position).getMediaPath());
					context.startActivity(intent);
				}
			}
		});


		// The returned view is the object the pager later hands back to isViewFromObject and
		// destroyItem.
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove mediashare_viewpager_item.xml from ViewPager
		((ViewPager) container).removeView((ConstraintLayout) object);

	}
}
