/*
 * Checks where the launcher's splash screen leads: login without a session, or the dashboard once
 * signed in, and the version text it shows.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySplash;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starting the app: the launcher's splash shows the version, then opens login or the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsVersionThenOpensLogin() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The version label is the fixed prefix "Version : " followed by the app's version.
        assertEquals("Version : 1", ((TextView) splash.findViewById(R.id.text_Version)).getText().toString());
        // No session exists in this test, so the splash screen routes to login.
        assertEquals(ActivityLogin.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashOpensDashboardWhenSignedIn() {
        // With a session in place, the same splash screen goes straight to the dashboard.
        TestSupport.signIn("doctor@dermakonnect.test");
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
