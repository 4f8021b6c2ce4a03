/*
 * Runs the slide library flows for a signed-in doctor. The library list is loaded, searched and
 * opened into a library's slides. The slides screen asks for storage permission, then offers a
 * download and a viewer per slide, and each action is checked against the backend's count log from
 * a saved offset. The last test checks that a gateway page leaves both screens open.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitCount;
import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitRows;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static com.garmerel.glenmark.dermakonnect.TestSupport.nextStarted;
import static com.garmerel.glenmark.dermakonnect.TestSupport.row;
import static com.garmerel.glenmark.dermakonnect.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPPT;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySlideLibrary;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySlideLibraryList;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Slide library (module 7): libraries, their slides, the slide viewer and the deck's download. */
@RunWith(RobolectricTestRunner.class)
public class SlideLibraryTest {

    /**
     * Every test here needs a session, so it is set up before each one.
     */
    @Before
    public void signIn() {
        TestSupport.signIn("doctor@dermakonnect.test");
    }

    @Test
    public void librariesAreListedSearchedAndOpened() {
        // The screen reads its module from the "moduleId" extra, so the intent carries "7".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySlideLibrary.class).putExtra("moduleId", "7");
        Activity screen = Robolectric.buildActivity(ActivitySlideLibrary.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.myrec_slides);
        awaitRows(list, backend().slideLibraries.size());
        assertEquals("Acne Management", rowText(list, 0, R.id.textViewName));

        TestSupport.search(screen, "hair");
        awaitRows(list, 1);
        // Only counts recorded after this offset can satisfy the check after the click.
        int since = backend().counts.size();
        row(list, 0).performClick();
        Intent next = nextStarted();
        assertEquals(ActivitySlideLibraryList.class.getName(), next.getComponent().getClassName());
        // The single "hair" row must pass its library id on as "LibraryId".
        assertEquals("2", next.getStringExtra("LibraryId"));
        awaitCount(since, "7", "2", "", "");
    }

    @Test
    public void slideOpensInTheSlideViewerAndTheDeckDownloads() {
        // Marking storage as not allowed makes the slides screen request permissions when it is
        // created.
        CommonFunctions.isStorageAllowed = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySlideLibraryList.class).putExtra("LibraryId", "1");
        ActivitySlideLibraryList screen = Robolectric.buildActivity(ActivitySlideLibraryList.class, intent).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The request code 107 is passed with both permissions granted, as the system would
        // deliver it, so the screen continues as if the user allowed access.
        screen.onRequestPermissionsResult(107, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        RecyclerView list = screen.findViewById(R.id.myrec_slides);
        awaitRows(list, 2);
        assertEquals("Acne grading", rowText(list, 0, R.id.textViewName));
        // Only the first slide offers a download here; the second row's download control is
        // hidden.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txtdownload_specific).getVisibility());
        int since = backend().counts.size();
        row(list, 0).findViewById(R.id.txtdownload_specific).performClick();
        String deck = backend().fileUrl("slides.pptx");
        // Exactly the deck's URL is queued, once.
        assertEquals(Collections.singletonList(deck), TestSupport.queuedDownloads(screen));
        awaitCount(since, "7", "1", "301", "download");

        row(list, 0).findViewById(R.id.txtview_specific).performClick();
        Intent viewer = nextStarted();
        assertEquals(ActivityShowPPT.class.getName(), viewer.getComponent().getClassName());
        // The same offset is reused, so the download count logged above cannot be mistaken for the
        // view count.
        awaitCount(since, "7", "1", "301", "view");
        Activity slides = Robolectric.buildActivity(ActivityShowPPT.class, viewer).setup().get();
        assertEquals("document.pdf (590 bytes)", TestSupport.awaitShownFile(slides));
        slides.findViewById(R.id.btn_download).performClick();
        // The viewer's download queues the same deck again, so two entries are expected.
        assertEquals(Arrays.asList(deck, deck), TestSupport.queuedDownloads(slides));
    }

    @Test
    public void gatewayPageLeavesTheLibrariesAndSlidesOpen() {
        String page = "<html>Bad Gateway</html>";
        // Each screen is opened with the extra it needs and must stay open when replies are a
        // gateway page.
        assertFalse(TestSupport.openExpired(0, page, ActivitySlideLibrary.class, "moduleId", "7").isFinishing());
        assertFalse(TestSupport.openExpired(0, page, ActivitySlideLibraryList.class, "LibraryId", "1").isFinishing());
    }
}
