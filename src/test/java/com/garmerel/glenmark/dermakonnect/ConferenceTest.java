/*
 * Robolectric tests for the conference screen, each run after signing in a test doctor. The first
 * test adds two items to the in-memory backend, checks the month and year spinners default to
 * today, then checks the list, the search, the row text and the view intent with its count. The
 * second test picks a month with no conferences and expects the server's message. The third test
 * checks that an expired session answered with HTTP 200 returns to login.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitCount;
import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitRows;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static com.garmerel.glenmark.dermakonnect.TestSupport.nextStarted;
import static com.garmerel.glenmark.dermakonnect.TestSupport.row;
import static com.garmerel.glenmark.dermakonnect.TestSupport.rowText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityConferencePrecedence;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Conferences (module 6) of the month and year picked in the spinners, the current ones first.
 * The spinners reach only the current and next year, so a test that needs a conference in the
 * current month adds one and removes it after.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    @Before
    public void signIn() {
        TestSupport.signIn("doctor@dermakonnect.test");
    }

    @Test
    public void conferencesOfTheCurrentMonthAreListedSearchedAndOpened() {
        Calendar now = Calendar.getInstance();
        String thisMonth = String.format(Locale.US, "%tY-%<tm", now);
        Backend.Item conference = new Backend.Item();
        // Zero-based month index appended to a digit, so the id differs from month to month, e.g.
        // March gives "92".
        conference.id = "9" + now.get(Calendar.MONTH);
        conference.title = "Current Derma Meet";
        // Day 01 of the current month, so the item falls in the default spinner selection.
        conference.date = thisMonth + "-01";
        conference.location = "Pune";
        conference.timeFrom = "10:00";
        conference.timeTo = "12:00";
        conference.image = "image.png";
        conference.link = "https://conference.example/current";
        backend().conferences.add(conference);
        // a date whose day is missing: the row shows no day label
        Backend.Item undated = new Backend.Item();
        undated.id = "8" + now.get(Calendar.MONTH);
        undated.title = "Undated Skin Forum";
        undated.date = thisMonth + "-";
        backend().conferences.add(undated);
        try {
            Activity screen = Robolectric.buildActivity(ActivityConferencePrecedence.class).setup().get();
            // Calendar.MONTH is zero-based while the spinner position equals the month number,
            // e.g. March (2) is expected at position 3.
            assertEquals(now.get(Calendar.MONTH) + 1, ((Spinner) screen.findViewById(R.id.spn_month)).getSelectedItemPosition());
            assertEquals("" + now.get(Calendar.YEAR), ((Spinner) screen.findViewById(R.id.spn_year)).getSelectedItem());
            RecyclerView list = screen.findViewById(R.id.rec_conference);
            // Waits for every backend item dated in this month, both added items and any already
            // present.
            awaitRows(list, conferencesIn(thisMonth));
            // The undated item is expected in the first row.
            assertEquals(undated.title, rowText(list, 0, R.id.txt_Title));
            assertEquals("", rowText(list, 0, R.id.txtdate));

            // The lowercase query still narrows the list to the single "Current Derma Meet" row.
            TestSupport.search(screen, "derma meet");
            awaitRows(list, 1);
            // The place label joins the location with the from and to times.
            assertEquals("Pune 10:00 to 12:00", rowText(list, 0, R.id.txtplace));
            // Counts recorded before the click are skipped, so only the count caused by this view
            // is matched.
            int since = backend().counts.size();
            row(list, 0).findViewById(R.id.llconf).performClick();
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(conference.link, opened.getDataString());
            // Expects module "6", the conference id, an empty field and the action "view".
            awaitCount(since, "6", conference.id, "", "view");
        } finally {
            // Removes both added items even when an assertion fails, so later tests see the
            // backend unchanged.
            backend().conferences.remove(conference);
            backend().conferences.remove(undated);
        }
    }

    @Test
    public void aMonthWithNoConferenceShowsTheServersMessage() {
        final Activity screen = Robolectric.buildActivity(ActivityConferencePrecedence.class).setup().get();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = 1;
        // Starts at the first month and moves on while a month still has conferences; the month is
        // zero-padded to match stored dates.
        while (conferencesIn(String.format(Locale.US, "%d-%02d", year, month)) > 0) {
            month++;
        }
        ((Spinner) screen.findViewById(R.id.spn_month)).setSelection(month);
        // Polls until the server's text reaches the view, because the response arrives
        // asynchronously.
        TestSupport.await("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No conference found for the selected month".equals(((TextView) screen.findViewById(R.id.txtnoconference)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtnoconference).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rec_conference).getVisibility());
    }

    @Test
    public void expiredSessionAnsweredWithHttpSuccessSignsOut() {
        // Status 200 with a null body still has to be treated as an expired session.
        TestSupport.openExpired(200, null, ActivityConferencePrecedence.class);
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
    }

    private static int conferencesIn(String yearMonth) {
        int n = 0;
        for (Backend.Item c : backend().conferences) {
            // The trailing dash stops a prefix such as "-1" from matching "-10"; a date ending in
            // "yyyy-MM-" still counts.
            if (c.date.startsWith(yearMonth + "-")) {
                n++;
            }
        }
        return n;
    }
}
