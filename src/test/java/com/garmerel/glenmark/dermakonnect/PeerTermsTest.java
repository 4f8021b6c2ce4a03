/*
 * Tests walk a doctor from the dashboard's PeerKonnect module through the intro and the terms
 * screen, where a checkbox gates the continue button, to the feed. They check that acceptance is
 * written to the backend's doctor record and to shared preferences. In the asserts, termStatus "0"
 * stands for not accepted and "1" for accepted. Navigation is done by hand: each started intent is
 * taken from TestSupport.nextStarted and built with Robolectric.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerConnectTnC;
import com.garmerel.glenmark.dermakonnect.Activity.Activity_Gif_Peerkonnect;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;

/** PeerKonnect's terms: a doctor who hasn't accepted them goes through the intro and the terms screen. */
@RunWith(RobolectricTestRunner.class)
public class PeerTermsTest {

    /**
     * Acceptance writes "1" into the shared backend's record, so it is reset after every test to
     * keep the seeded doctor unaccepted.
     */
    @After
    public void seededDoctorHasNotAcceptedTheTermsAgain() {
        TestSupport.backend().doctorByEmail("doctor@dermakonnect.test").termStatus = "0";
    }

    @Test
    public void dashboardModuleLeadsThroughIntroToTermsAndFeed() {
        Backend.Doctor doctor = TestSupport.backend().doctorByEmail("doctor@dermakonnect.test");
        doctor.termStatus = "0";
        SharedPreferences prefs = TestSupport.signIn("doctor@dermakonnect.test");
        // Cleared first, so the check that follows shows that tapping the module set it to "peer".
        CommonFunctions.from = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapModule((RecyclerView) main.findViewById(R.id.recycler_view), "PeerKonnect");
        assertEquals("peer", CommonFunctions.from);
        Intent intro = TestSupport.nextStarted();
        assertEquals(Activity_Gif_Peerkonnect.class.getName(), intro.getComponent().getClassName());

        // The intro's setup itself must start the terms screen; nothing is tapped on it.
        Robolectric.buildActivity(Activity_Gif_Peerkonnect.class, intro).setup();
        Intent terms = TestSupport.nextStarted();
        assertEquals(ActivityPeerConnectTnC.class.getName(), terms.getComponent().getClassName());

        ActivityPeerConnectTnC tnc = Robolectric.buildActivity(ActivityPeerConnectTnC.class, terms).setup().get();
        Button accept = tnc.findViewById(R.id.btn_continue);
        CheckBox box = tnc.findViewById(R.id.checkBox);
        // Continue is hidden until the box is ticked.
        assertNotEquals(View.VISIBLE, accept.getVisibility());
        box.performClick();
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        assertEquals(ActivityPeerCaseList.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // The doctor object is the backend's own record, so the write made by accepting shows up
        // on this same reference.
        assertEquals("1", doctor.termStatus);
        assertEquals("1", prefs.getString(CommonFunctions.USER_TERMS_CONDITION, ""));
    }

    @Test
    public void doctorWhoAcceptedTheTermsGoesStraightToTheFeed() {
        // The seeded peer account skips the intro and the terms and lands directly on the feed.
        TestSupport.signIn("peer@dermakonnect.test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapModule((RecyclerView) main.findViewById(R.id.recycler_view), "PeerKonnect");
        assertEquals(ActivityPeerCaseList.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void untickedTermsOfferNoContinue() {
        Backend.Doctor doctor = TestSupport.backend().doctorByEmail("doctor@dermakonnect.test");
        doctor.termStatus = "0";
        TestSupport.signIn("doctor@dermakonnect.test");
        ActivityPeerConnectTnC tnc = Robolectric.buildActivity(ActivityPeerConnectTnC.class).setup().get();
        CheckBox box = tnc.findViewById(R.id.checkBox);
        box.performClick();
        // A second tick unticks the box again, so continue hides once more and nothing reaches the
        // backend.
        box.performClick();
        assertNotEquals(View.VISIBLE, tnc.findViewById(R.id.btn_continue).getVisibility());
        assertEquals("0", doctor.termStatus);
    }

    @Test
    public void introLeftWithBackOpensNoTerms() throws Exception {
        ActivityController<Activity_Gif_Peerkonnect> intro = Robolectric.buildActivity(Activity_Gif_Peerkonnect.class).setup();
        intro.get().onBackPressed();
        intro.pause().stop().destroy();
        // The 11-second real sleep gives any pending start time to fire before checking that no
        // activity was started.
        Thread.sleep(11000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedAcceptanceNeitherCrashesNorStays() {
        TestSupport.backend().doctorByEmail("doctor@dermakonnect.test").termStatus = "0";
        TestSupport.signIn("doctor@dermakonnect.test");
        ActivityPeerConnectTnC tnc = Robolectric.buildActivity(ActivityPeerConnectTnC.class).setup().get();
        tnc.findViewById(R.id.checkBox).performClick();
        // refuse receives the continue tap and three server replies: an empty body, a 401 JSON
        // body and the gateway page.
        PeerFeedTest.refuse(PeerFeedTest.tap(tnc.findViewById(R.id.btn_continue)), "", "{\"code\":401}", PeerFeedTest.GATEWAY_PAGE);
    }

    /** Scrolls the dashboard's module strip to the module of that name and taps it. */
    static void tapModule(final RecyclerView strip, final String name) {
        // The strip's adapter fills asynchronously, so the test waits until it has items.
        TestSupport.await("the module strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0;
            }
        });
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            strip.scrollToPosition(i);
            // After each scroll, measuring and laying out at a fixed 1080×400 binds the row at i,
            // so findViewHolderForAdapterPosition can return it instead of null.
            strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 1080, 400);
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(i);
            // contentEquals compares the module's label text as a CharSequence.
            if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.tv_species)).getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        // Runs only when no bound row carried that label, which fails the test.
        throw new AssertionError("no module " + name + " in the strip");
    }
}
