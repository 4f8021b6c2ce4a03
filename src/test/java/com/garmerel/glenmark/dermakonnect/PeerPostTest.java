/*
 * Robolectric tests drive the compose screen opened from the PeerKonnect feed: they type text,
 * hand back picked media through the album's static result callbacks, tap share, and then check
 * the toast, the backend's post count and the reloaded feed. The static helpers build on
 * openCompose, since each one acts on the screen it returns. Seed files under stubs/backend/files
 * serve two purposes: they back the picked files, and they are compared with the bytes the backend
 * serves back. All tests share TestSupport's backend, so post counts are compared before and after
 * rather than as absolute numbers.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityCreateNewPost;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Model.MediaList;
import com.garmerel.glenmark.dermakonnect.Model.Post;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.gallery.GalleryAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Sharing a PeerKonnect post with text and picked media, from the feed's compose bar. */
@RunWith(RobolectricTestRunner.class)
public class PeerPostTest {

    @Test
    public void postWithPickedMediaHeadsTheFeed() throws Exception {
        // The controller is kept, not just the activity, so that the feed can be cycled later to
        // make it reload.
        ActivityController<ActivityPeerCaseList> feedController = PeerFeedTest.openFeedController("peer@dermakonnect.test");
        final ActivityPeerCaseList feed = feedController.get();
        final ActivityCreateNewPost create = openCompose(feed);
        ((EditText) create.findViewById(R.id.input_content)).setText("Nail psoriasis before and after");
        create.findViewById(R.id.txt_pic_video).performClick();
        // nextStarted takes the started intent, so the assertion proves that tapping the pic/video
        // label opens the album picker.
        assertEquals(AlbumActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(albumFile("image.png", AlbumFile.TYPE_IMAGE));
        picked.add(albumFile("video.mp4", AlbumFile.TYPE_VIDEO));
        // The picker never runs; its static callback gets the result as if the user had chosen an
        // image and then a video.
        AlbumActivity.sResult.onAction(picked);
        // Row 0 holds the image, and its thumbnail loads asynchronously, so the test waits for a
        // drawable before sharing.
        final ImageView thumbnail = (ImageView) TestSupport.row((RecyclerView) create.findViewById(R.id.rec_pics), 0)
                .findViewById(R.id.iv_album_content_image);
        TestSupport.await("the picked image's thumbnail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumbnail.getDrawable() != null;
            }
        });

        // The count is read just before the tap so that posts left by other tests on the shared
        // backend don't matter.
        int before = TestSupport.backend().posts.size();
        create.findViewById(R.id.btn_share).performClick();
        // Sharing finishes asynchronously; the compose screen finishing marks the end of the
        // share.
        TestSupport.await("the post to be shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        assertEquals("Post shared successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, TestSupport.backend().posts.size());

        // Cycling the feed through pause, stop, restart, start and resume makes it load its list
        // again. The await then holds until the new description sits at index 0.
        feedController.pause().stop().restart().start().resume();
        TestSupport.await("the feed to reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !feed.peercaseListData.isEmpty()
                        && "Nail psoriasis before and after".equals(feed.peercaseListData.get(0).getDescription());
            }
        });
        Post top = feed.peercaseListData.get(0);
        assertEquals("Dr. Nimal Perera", top.getDoctorName());
        assertEquals(2, top.getMediaList().size());
        MediaList image = top.getMediaList().get(0);
        assertEquals("image", image.getMediaType());
        assertEquals("video", top.getMediaList().get(1).getMediaType());
        // The uploaded image must match the seed file byte for byte when it is fetched back from
        // its media path.
        assertArrayEquals(Files.readAllBytes(seedFile("image.png").toPath()), fetch(image.getMediaPath()));

        // A second account opening its own feed finds the same post id on top, so the post is
        // visible beyond its author.
        Post seenByAnother = PeerFeedTest.openFeed("doctor@dermakonnect.test").peercaseListData.get(0);
        assertEquals(top.getPostId(), seenByAnother.getPostId());
    }

    @Test
    public void emptyPostIsRefused() {
        ActivityCreateNewPost create = openCompose(PeerFeedTest.openFeedController("peer@dermakonnect.test").get());
        int before = TestSupport.backend().posts.size();
        create.findViewById(R.id.btn_share).performClick();
        assertEquals("Kindly enter post content", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open and adds nothing to the backend.
        assertFalse(create.isFinishing());
        assertEquals(before, TestSupport.backend().posts.size());
    }

    @Test
    public void postWithALargeFileUncheckedIsSentOnceTheServerIsBack() {
        ActivityCreateNewPost create = openCompose(PeerFeedTest.openFeedController("peer@dermakonnect.test").get());
        ((EditText) create.findViewById(R.id.input_content)).setText("Only the small image");
        pickThenUncheckALargeFile(create);
        // The first share fails because the server is unreachable; the same screen then shares
        // again once it is reachable.
        shareWhileTheServerIsAway(create);
        shareAndAwaitTheClose(create);
        assertEquals("Post shared successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPostNeitherCrashesNorStays() {
        ActivityCreateNewPost create = openCompose(PeerFeedTest.openFeedController("peer@dermakonnect.test").get());
        ((EditText) create.findViewById(R.id.input_content)).setText("Refused post");
        // PeerFeedTest.refuse receives the share tap together with the gateway page as the
        // server's reply.
        PeerFeedTest.refuse(PeerFeedTest.tap(create.findViewById(R.id.btn_share)), PeerFeedTest.GATEWAY_PAGE);
    }

    // ------------------------------------------------------------------ helpers

    /** Picks a 150 MB video and an image, then unchecks the video in the preview of the picks. */
    static void pickThenUncheckALargeFile(Activity screen) {
        screen.findViewById(R.id.txt_pic_video).performClick();
        AlbumFile large = albumFile("video.mp4", AlbumFile.TYPE_VIDEO);
        // The size is overridden so the video counts as 150 MB (157,286,400 bytes) whatever the
        // seed file's length.
        large.setSize(150L * 1024 * 1024);
        AlbumFile small = albumFile("image.png", AlbumFile.TYPE_IMAGE);
        AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(large, small)));
        // Tapping a picked row opens the preview of the picks. Because the gallery's callback
        // hands back only the small image, the large video ends up unchecked.
        PeerFeedTest.row((RecyclerView) screen.findViewById(R.id.rec_pics), 1).performClick();
        GalleryAlbumActivity.sResult.onAction(new ArrayList<>(Collections.singletonList(small)));
    }

    /**
     * Taps share and blocks until the screen is finishing.
     */
    static void shareAndAwaitTheClose(final Activity screen) {
        screen.findViewById(R.id.btn_share).performClick();
        TestSupport.await("the share to be done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Taps share while the server can't be reached; the upload's notification must go with the failure. */
    static void shareWhileTheServerIsAway(Activity screen) {
        // The finally block restores reachability even if the click throws, so later tests aren't
        // left offline.
        PeerFeedTest.reachable(false);
        try {
            screen.findViewById(R.id.btn_share).performClick();
            // Pending work has to run before the toast and the notification can be checked.
            TestSupport.settle();
        } finally {
            PeerFeedTest.reachable(true);
        }
        assertEquals("Unable to connect to server", ShadowToast.getTextOfLatestToast());
        // Id 1 is the slot checked for the upload's notification; null means none is left showing.
        assertNull(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    /** Taps the feed's compose bar and opens the screen it starts. */
    static ActivityCreateNewPost openCompose(ActivityPeerCaseList feed) {
        // With this set, starting an activity that isn't declared in the manifest fails, so the
        // compose screen must be registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        feed.findViewById(R.id.edt_new_text).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityCreateNewPost.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the feed actually started, so any extras the feed
        // passed reach it.
        return Robolectric.buildActivity(ActivityCreateNewPost.class, intent).setup().get();
    }

    static File seedFile(String name) {
        // The path is resolved against the working directory and made absolute, so paths handed to
        // the app don't depend on where they are read.
        return new File("stubs/backend/files", name).getAbsoluteFile();
    }

    /** A picked file as the album hands it back. */
    static AlbumFile albumFile(String name, int type) {
        AlbumFile file = new AlbumFile();
        file.setPath(seedFile(name).getPath());
        file.setMediaType(type);
        // The size comes from the seed file on disk; a missing file would give length 0.
        file.setSize(seedFile(name).length());
        file.setChecked(true);
        return file;
    }

    static byte[] fetch(String url) throws Exception {
        // The URL is the failure message; only URLs on the backend's origin are fetched.
        assertTrue(url, url.startsWith(TestSupport.backend().origin()));
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read signals the end of the stream with -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
