/*
 * Tests for the derma atlas screens against the Backend's dermaAtlas data. The @Before method
 * signs a doctor in before each test. The first test lists the sections, narrows them by search,
 * opens one, and expects a view count for it. The second test opens one section's articles,
 * downloads and views the first article, then builds the PDF viewer from the started intent and
 * downloads again from there. Each count check only looks at records added after the size taken as
 * since.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitCount;
import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitRows;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static com.garmerel.glenmark.dermakonnect.TestSupport.nextStarted;
import static com.garmerel.glenmark.dermakonnect.TestSupport.row;
import static com.garmerel.glenmark.dermakonnect.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityDermaAtlas;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityDermaAtlasList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Derma atlas (module 8): sections, their articles, the PDF viewer and the download. */
@RunWith(RobolectricTestRunner.class)
public class DermaAtlasTest {

    @Before
    public void signIn() {
        TestSupport.signIn("doctor@dermakonnect.test");
    }

    @Test
    public void sectionsAreListedSearchedAndOpened() {
        // The section list is opened directly with moduleId "8", without going through the
        // dashboard.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDermaAtlas.class).putExtra("moduleId", "8");
        Activity screen = Robolectric.buildActivity(ActivityDermaAtlas.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_derma_atlas);
        awaitRows(list, backend().dermaAtlas.size());
        assertEquals("Bacterial Infections", rowText(list, 0, R.id.textViewName));

        TestSupport.search(screen, "Eczema");
        awaitRows(list, 1);
        // Taken before the tap, so awaitCount only accepts a record caused by this tap.
        int since = backend().counts.size();
        row(list, 0).performClick();
        Intent next = nextStarted();
        assertEquals(ActivityDermaAtlasList.class.getName(), next.getComponent().getClassName());
        // The Eczema section carries id "2", passed on as the DermaId extra.
        assertEquals("2", next.getStringExtra("DermaId"));
        awaitCount(since, "8", "2", "", "");
    }

    @Test
    public void articleOpensInThePdfViewerAndDownloads() {
        // Storage permissions are granted before the download tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDermaAtlasList.class).putExtra("DermaId", "1");
        Activity screen = Robolectric.buildActivity(ActivityDermaAtlasList.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_derma_list);
        awaitRows(list, 2);
        assertEquals("Impetigo", rowText(list, 0, R.id.textViewName));
        // Shows the download link is per article: the second article's link is INVISIBLE.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txtdownload_specific).getVisibility());
        TestSupport.search(screen, "Impetigo");
        awaitRows(list, 1);

        int since = backend().counts.size();
        row(list, 0).findViewById(R.id.txtdownload_specific).performClick();
        // Exactly one download is queued, for the article's PDF on the Backend.
        assertEquals(Collections.singletonList(backend().fileUrl("document.pdf")), TestSupport.queuedDownloads(screen));
        assertEquals("Downloading is in progress", ShadowToast.getTextOfLatestToast());
        // Module 8, section 1 and article 401, with the action "download"; the view below records
        // "view" instead.
        awaitCount(since, "8", "1", "401", "download");

        row(list, 0).findViewById(R.id.txtview_specific).performClick();
        Intent viewer = nextStarted();
        assertEquals(ActivityShowPDF.class.getName(), viewer.getComponent().getClassName());
        awaitCount(since, "8", "1", "401", "view");
        Activity pdf = Robolectric.buildActivity(ActivityShowPDF.class, viewer).setup().get();
        assertEquals("document.pdf (590 bytes)", TestSupport.awaitShownFile(pdf));
        pdf.findViewById(R.id.btn_download).performClick();
        String file = backend().fileUrl("document.pdf");
        // The viewer's own download button adds a second entry for the same file, so the queued
        // list holds it twice.
        assertEquals(Arrays.asList(file, file), TestSupport.queuedDownloads(pdf));
    }
}
