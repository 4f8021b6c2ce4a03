/*
 * Builds a push-style intent for ActivitySplash with an atlas article's extras and follows the
 * started intents until the PDF viewer appears. The viewer, built from that intent, must show the
 * file and record a view count for module 8, category 1 and item 401 on its own. Its back control
 * must start the dashboard and finish the viewer.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitCount;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static com.garmerel.glenmark.dermakonnect.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySplash;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PDF viewer opened from a push notification: it counts the view itself, and back leads to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    @Test
    public void pdfFromANotificationCountsTheViewAndGoesBackToTheDashboard() {
        TestSupport.signIn("doctor@dermakonnect.test");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class)
                .putExtra("type", "atlas").putExtra("id", "401").putExtra("title", "Impetigo")
                .putExtra("module_id", "8").putExtra("category_id", "1")
                .putExtra("pdf_file", backend().fileUrl("document.pdf")).putExtra("download_status", "1");
        // Taken before the splash is built, so only count records from this flow are checked.
        int since = backend().counts.size();
        Robolectric.buildActivity(ActivitySplash.class, push).setup();
        Intent viewer = nextStarted();
        // The splash may start other activities before the viewer, so the intents in between are
        // skipped.
        while (!ActivityShowPDF.class.getName().equals(viewer.getComponent().getClassName())) {
            viewer = nextStarted();
        }
        Activity pdf = Robolectric.buildActivity(ActivityShowPDF.class, viewer).setup().get();
        assertEquals("document.pdf (590 bytes)", TestSupport.awaitShownFile(pdf));
        awaitCount(since, "8", "1", "401", "view");

        // Back from a viewer opened by a push starts MainActivity instead of only closing, since
        // no dashboard is underneath.
        pdf.findViewById(R.id.LayoutImageViewBack).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(pdf.isFinishing());
    }
}
