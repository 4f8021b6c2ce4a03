/*
 * Exercises the login screen and the screens it leads to, against the backend from TestSupport.
 * submitLogin fills both fields and clicks login, and the tests then check the started screen, the
 * toast, or the session saved in default SharedPreferences. Tests that change how the backend
 * replies, through errorReplies or android_version, put the original back in finally. That keeps
 * the change from reaching later tests.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityFeatures;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityRegister;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.Activity.UpdateApp;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Callable;

import backend.Backend;

/** Signing in from the login screen: log in, forgot password, register, welcome, forced update. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Calls TestSupport.backend() before the login screen is built, so the backend is in place
     * before the click sends a request.
     */
    private static ActivityLogin submitLogin(String email, String password) {
        TestSupport.backend();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Waits for any toast to appear; callers then compare the latest toast's text.
     */
    private static void awaitToast() {
        TestSupport.await("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void logInWritesSessionAndOpensWelcome() {
        ActivityLogin login = submitLogin("admin@dermakonnect.test", "Admin@123");
        // Login goes to the welcome screen, not straight to the dashboard, and finishes itself.
        assertEquals(ActivityFeatures.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertTrue(prefs.getBoolean(CommonFunctions.IS_USER_LOGIN, false));
        // The saved token must be one the backend issued, and it maps back to the admin's doctor
        // id "1".
        assertEquals("1", TestSupport.backend().tokens.get(prefs.getString(CommonFunctions.USER_TOKEN, "")));
        assertEquals(1, prefs.getInt(CommonFunctions.IS_ADMIN, 0));
        assertEquals("Dr. Asha Verma", prefs.getString(CommonFunctions.USER_NAME, null));
        assertEquals("IN", prefs.getString(CommonFunctions.USER_COUNTRY, null));
        assertEquals("1", prefs.getString(CommonFunctions.USER_TERMS_CONDITION, null));
        assertEquals("admin@dermakonnect.test", prefs.getString(CommonFunctions.User_Email, null));
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        ActivityLogin login = submitLogin("", "");
        // Both errors are set in the same pass, so an empty user name does not stop the password
        // check.
        assertEquals("User Name required.", ((EditText) login.findViewById(R.id.input_username)).getError().toString());
        assertEquals("Password required.", ((EditText) login.findViewById(R.id.input_password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());   // no progress dialog: no request went out
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        ActivityLogin login = submitLogin("doctor@dermakonnect.test", "wrong");
        awaitToast();
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAnsweredWithHttpSuccessShowsServerMessage() {
        // Refusals now come back with HTTP 200, so the app must read failure from the body rather
        // than the status.
        TestSupport.errorReplies(200, null);
        try {
            submitLogin("doctor@dermakonnect.test", "wrong");
            awaitToast();
            assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.errorReplies(0, null);
        }
    }

    @Test
    public void refusalsWithHttpSuccessShowTheirMessageAndUnreadableOnesAreBorne() {
        // null: the refusals' JSON with HTTP success; else the refusals carry this page
        for (String page : new String[]{null, "<html>Bad Gateway</html>", "", "{\"code\":404}"}) {
            // null gives the JSON refusals with status 200, and any other page is sent with status
            // 0 as the refusal body.
            TestSupport.errorReplies(page == null ? 200 : 0, page);
            // Clears toasts from earlier iterations, so the message check reads only this
            // iteration's toast.
            ShadowToast.reset();
            try {
                ActivityLogin login = submitLogin("doctor@dermakonnect.test", "wrong");
                TestSupport.settle();
                // The forgot-password dialog is opened from the same login screen after the failed
                // login, so both calls meet the same kind of reply.
                login.findViewById(R.id.txt_forgotpassword).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((EditText) dialog.findViewById(R.id.input_forgot_email)).setText("nobody@dermakonnect.test");
                dialog.findViewById(R.id.btn_forgot_submit).performClick();
                TestSupport.settle();
                // Only the readable JSON case has a message to check; for the other pages the test
                // requires only that the dialog stays open.
                if (page == null) {
                    assertEquals("Email not registered", ShadowToast.getTextOfLatestToast());
                }
                // The page is the assertion message, so a failure names which reply broke it.
                assertTrue(page, dialog.isShowing());
            } finally {
                TestSupport.errorReplies(0, null);
            }
        }
    }

    @Test
    public void newerServerVersionOpensUpdateApp() {
        Backend backend = TestSupport.backend();
        int version = backend.android_version;
        // One above the installed version code makes the server's version strictly newer, which
        // must force the update screen.
        backend.android_version = CommonFunctions.GetAppVersionCode(RuntimeEnvironment.getApplication()) + 1;
        try {
            submitLogin("peer@dermakonnect.test", "Peer@123");
            assertEquals(UpdateApp.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        } finally {
            // Restored in finally, so the raised version does not stay in effect for later tests.
            backend.android_version = version;
        }
    }

    @Test
    public void forgotPasswordRefusesInvalidAddressThenAnswersKnownOne() {
        TestSupport.backend();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.txt_forgotpassword).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.input_forgot_email);
        email.setText("not-an-address");
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        // An invalid address is refused locally with a field error, and the dialog stays open.
        assertEquals("Valid Email Id required.", email.getError().toString());
        assertTrue(dialog.isShowing());

        email.setText("doctor@dermakonnect.test");
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        // A known address is accepted, and the dialog closes only once the reply arrives, so the
        // toast and the backend record are checked after that.
        TestSupport.await("the dialog to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("Password reset instructions have been sent to doctor@dermakonnect.test", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.backend().passwordResets.contains("doctor@dermakonnect.test"));
    }

    @Test
    public void registerThenLogIn() {
        TestSupport.backend();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        assertEquals(ActivityRegister.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // An eight-character slice of a UUID keeps the address unique, so registering never
        // collides with an existing doctor.
        String email = "new" + UUID.randomUUID().toString().substring(0, 8) + "@dermakonnect.test";
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        ((EditText) register.findViewById(R.id.input_name)).setText("Dr. New Doctor");
        ((EditText) register.findViewById(R.id.input_email)).setText(email);
        ((EditText) register.findViewById(R.id.input_password)).setText("New@123");
        register.findViewById(R.id.btn_register).performClick();
        // Registering returns to login instead of signing in, so the new account is then checked
        // by a real login.
        assertEquals(ActivityLogin.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertNotNull(TestSupport.backend().doctorByEmail(email));

        submitLogin(email, "New@123");
        assertEquals(ActivityFeatures.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void welcomeLeadsToDashboard() {
        // Needs no session: the button opens the dashboard and finishes the welcome screen.
        ActivityFeatures welcome = Robolectric.buildActivity(ActivityFeatures.class).setup().get();
        welcome.findViewById(R.id.btn_getstart).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
