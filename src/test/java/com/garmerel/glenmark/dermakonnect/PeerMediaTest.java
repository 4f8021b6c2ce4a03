/*
 * Follows a post's media from the feed into the slide viewer and on to the video player. The
 * seeded post holds one image and one video entry; tapping the first thumbnail starts the viewer
 * with all the post's media as a parcelable list, and the video's page starts the player with the
 * backend's file URL. page finds the pager page that is on screen by matching a child's left edge
 * to the pager's scroll offset.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityMediaShareSlide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.VideoPlayActivity;
import com.garmerel.glenmark.dermakonnect.Model.MediaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

/** The media viewer: a tap on a post's media shows it; a video opens the player. */
@RunWith(RobolectricTestRunner.class)
public class PeerMediaTest {

    @Test
    public void tapOnAPostsMediaOpensTheViewerAndItsVideoThePlayer() {
        Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Dermoscopy image and a video");
        // Backend.Media entries built with PeerMyPostsTest's helper, in the order the viewer's
        // pages should follow.
        post.media.add(PeerMyPostsTest.media("image.png", "image"));
        post.media.add(PeerMyPostsTest.media("video.mp4", "video"));
        PeerFeedTest.openFeed("doctor@dermakonnect.test");
        View row = PeerFeedTest.row(ActivityPeerCaseList.mPeerCaseListRecyclerView, 0);
        RecyclerView media = row.findViewById(R.id.recyclerView);
        // Only the first thumbnail is tapped, yet both media items are expected to travel with the
        // intent.
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_gallery).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityMediaShareSlide.class.getName(), intent.getComponent().getClassName());
        ArrayList<MediaList> passed = intent.getParcelableArrayListExtra("media");
        assertEquals(2, passed.size());

        ActivityMediaShareSlide slide = Robolectric.buildActivity(ActivityMediaShareSlide.class, intent).setup().get();
        ViewPager pager = slide.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        View imagePage = page(pager, 0);
        // The play button is hidden for an image, and tapping the image starts nothing.
        assertEquals(View.INVISIBLE, imagePage.findViewById(R.id.btnplay).getVisibility());
        imagePage.findViewById(R.id.image).performClick();
        assertNull(shadowOf(slide).getNextStartedActivity());

        View videoPage = page(pager, 1);
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.btnplay).getVisibility());
        videoPage.findViewById(R.id.image).performClick();
        Intent play = TestSupport.nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the backend's full file URL, not the stored file name.
        assertEquals(TestSupport.backend().fileUrl("video.mp4"), play.getStringExtra("videoURL"));
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        // The player is built from the intent; no toast must appear while it starts.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The page the pager shows at that position. */
    static View page(ViewPager pager, int position) {
        // Without smooth scrolling, scrollX moves to the page's offset at once.
        pager.setCurrentItem(position, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side, so the shown page is the child whose left edge equals the
            // pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page at " + position);
    }
}
