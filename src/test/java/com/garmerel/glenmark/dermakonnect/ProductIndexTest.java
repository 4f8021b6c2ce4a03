/*
 * Drives the product index screen end to end under Robolectric, against the backend that
 * TestSupport provides. The first test loads the list, narrows it by search, and opens a row. It
 * then checks that the PDF viewer is started, that a view count is recorded, and that the viewer
 * shows the served file with its download button gone. The second test feeds the screen two
 * refusal shapes: one must send the user to login, and one must leave the screen open.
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

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProductIndex;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Product index (module 5): the products, search, and a product's PDF, which is not offered for download. */
@RunWith(RobolectricTestRunner.class)
public class ProductIndexTest {

    @Test
    public void productOpensItsPdfWithoutDownload() {
        // The index needs a signed-in user, so the session is set up before the activity is built.
        TestSupport.signIn("doctor@dermakonnect.test");
        Activity screen = Robolectric.buildActivity(ActivityProductIndex.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recview_product);
        // Waits until every product the backend holds is on screen, so the first-row check below
        // reads loaded data.
        awaitRows(list, backend().products.size());
        assertEquals("Clobetasol Propionate Cream", rowText(list, 0, R.id.textViewName));

        // The search is expected to narrow the list to exactly one row, so row 0 below is the
        // adapalene product.
        TestSupport.search(screen, "adapalene");
        awaitRows(list, 1);
        // The size of the backend's count log before the click is noted, so awaitCount only
        // accepts entries recorded after it; counts logged while listing or searching cannot
        // satisfy the check.
        int since = backend().counts.size();
        row(list, 0).performClick();
        Intent viewer = nextStarted();
        assertEquals(ActivityShowPDF.class.getName(), viewer.getComponent().getClassName());
        // Expects, after the click, a count with fields "5", "2", an empty third field and action
        // "view".
        awaitCount(since, "5", "2", "", "view");

        Activity pdf = Robolectric.buildActivity(ActivityShowPDF.class, viewer).setup().get();
        // Both the name and the byte size must match what the backend serves, so the viewer really
        // fetched the file rather than showing a placeholder.
        assertEquals("document.pdf (590 bytes)", TestSupport.awaitShownFile(pdf));
        // GONE rather than INVISIBLE is asserted, so the button takes no space on this screen.
        assertEquals(View.GONE, pdf.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void expiredSessionSignsOutAndAnEmptyErrorLeavesTheScreen() {
        TestSupport.signIn("doctor@dermakonnect.test");
        // A session-expired reply sent with HTTP 200 must be recognised from its body alone: the
        // screen starts login and shows the toast checked below.
        TestSupport.openExpired(200, null, ActivityProductIndex.class);
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
        // With status 0 and an empty body there is nothing to read, so the screen must neither
        // sign out nor finish.
        assertFalse(TestSupport.openExpired(0, "", ActivityProductIndex.class).isFinishing());
    }
}
