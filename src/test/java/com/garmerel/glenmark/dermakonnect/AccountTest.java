/*
 * Robolectric tests that drive the account screens through the app's own views against the
 * in-process Backend, using TestSupport's helpers to sign in, open screens and wait. Each test
 * starts from dashboard(...), reaches the screen it checks through the dashboard or its settings
 * dialog, then asserts on both the views and the Backend records. Tests that change a doctor's
 * name, module order or country save the old value first and put it back in a finally block. The
 * Backend is shared, so this keeps the other tests' expectations intact.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.await;
import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitAdapter;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static com.garmerel.glenmark.dermakonnect.TestSupport.dashboard;
import static com.garmerel.glenmark.dermakonnect.TestSupport.open;
import static com.garmerel.glenmark.dermakonnect.TestSupport.row;
import static com.garmerel.glenmark.dermakonnect.TestSupport.tapModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityCountry;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityFeedback;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProfile;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySettingPreference;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityUpdateProfile;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** The account screens: profile, update profile, feedback, module order, country. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The doctor account has no country item. The admin account has one (see
     * nonAdminSeesNoCountryItem and adminChangesCountry).
     */
    private static final String DOCTOR = "doctor@dermakonnect.test";
    private static final String ADMIN = "admin@dermakonnect.test";

    @Test
    public void profileShowsNameAndPhotoAndHandsThemToUpdate() {
        MainActivity main = dashboard(DOCTOR);
        final Backend.Doctor doctor = backend().doctorByEmail(DOCTOR);
        tapModule(main, "Profile");
        ActivityProfile profile = open(ActivityProfile.class);
        final TextView name = profile.findViewById(R.id.txtusername);
        final ImageView photo = profile.findViewById(R.id.profile_image);
        // These constant states belong to the loading placeholder and the error image. The wait
        // below accepts a photo only when it matches neither, meaning the real picture has
        // arrived.
        final Drawable.ConstantState placeholder = profile.getDrawable(R.drawable.dermaconnect_logo_dis).getConstantState();
        final Drawable.ConstantState error = profile.getDrawable(R.drawable.user).getConstantState();
        await("the name and the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable shown = photo.getDrawable();
                return name.getText().toString().equals(doctor.name) && shown != null
                        && shown.getConstantState() != placeholder && shown.getConstantState() != error;
            }
        });
        // Tapping update must hand the shown name to the update screen and finish the profile
        // screen.
        profile.findViewById(R.id.txtupdate).performClick();
        ActivityUpdateProfile update = open(ActivityUpdateProfile.class);
        assertEquals(doctor.name, ((EditText) update.findViewById(R.id.input_name)).getText().toString());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileLogOutEndsTheSession() {
        MainActivity main = dashboard(DOCTOR);
        // The session token is read before logging out, so the later wait can check that the
        // server no longer holds it.
        final String token = prefs(main).getString(CommonFunctions.USER_TOKEN, "");
        tapModule(main, "Profile");
        ActivityProfile profile = open(ActivityProfile.class);
        profile.findViewById(R.id.txtlogout).performClick();
        // The default is true, so this passes only if logging out wrote false.
        assertFalse(prefs(main).getBoolean(CommonFunctions.IS_USER_LOGIN, true));
        assertTrue(profile.isFinishing());
        await("the server to drop the token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Logging out must also reach the server. The wait ends once the Backend's token
                // map has dropped the token.
                return !backend().tokens.containsKey(token);
            }
        });
    }

    @Test
    public void updateProfileFromSettingsIsStoredAndShown() {
        final Backend.Doctor doctor = backend().doctorByEmail(DOCTOR);
        // The original name is kept so the finally block can restore the shared Backend record.
        String before = doctor.name;
        try {
            MainActivity main = dashboard(DOCTOR);
            settings(main).findViewById(R.id.txt_update_profile).performClick();
            final ActivityUpdateProfile update = open(ActivityUpdateProfile.class);
            EditText name = update.findViewById(R.id.input_name);
            assertEquals(before, name.getText().toString());
            // nanoTime makes the name unique, so a value left by an earlier run cannot satisfy the
            // waits.
            final String renamed = "Dr. Renamed " + System.nanoTime();
            name.setText(renamed);
            update.findViewById(R.id.btn_update).performClick();
            await("the new name on the server", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for both the server record and the update screen finishing, since the
                    // save and the close happen asynchronously.
                    return renamed.equals(doctor.name) && update.isFinishing();
                }
            });
            // Opening the profile again must show the stored name, not a cached one.
            tapModule(main, "Profile");
            final TextView shown = open(ActivityProfile.class).findViewById(R.id.txtusername);
            await("the new name on the profile", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown.getText().toString().equals(renamed);
                }
            });
        } finally {
            doctor.name = before;
        }
    }

    @Test
    public void feedbackIsSentAndKept() {
        MainActivity main = dashboard(DOCTOR);
        settings(main).findViewById(R.id.txt_feedback).performClick();
        final ActivityFeedback feedback = open(ActivityFeedback.class);
        final String text = "The atlas needs more images " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.input_feedback)).setText(text);
        feedback.findViewById(R.id.btn_submit).performClick();
        await("the feedback on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Iterates a copy, so records the server adds meanwhile do not disturb the loop. A
                // match counts only when it carries this doctor's id and the feedback screen has
                // closed.
                for (Backend.FeedbackRecord r : new ArrayList<>(backend().feedback)) {
                    if (text.equals(r.feedback) && backend().doctorByEmail(DOCTOR).id.equals(r.doctorId)) {
                        return feedback.isFinishing();
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeSending() {
        MainActivity main = dashboard(DOCTOR);
        tapModule(main, "Feedback");
        ActivityFeedback feedback = open(ActivityFeedback.class);
        // The latest dialog is taken before the tap. If it is still the same afterwards, the
        // progress dialog never opened.
        Dialog before = ShadowDialog.getLatestDialog();
        EditText input = feedback.findViewById(R.id.input_feedback);
        input.setText("   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals("Feedback required.", String.valueOf(input.getError()));
        // sending would have shown the progress dialog
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void draggedModuleOrderIsKeptAndServedBack() {
        final Backend.Doctor doctor = backend().doctorByEmail(DOCTOR);
        // A copy of the order, restored in finally, since dragging rewrites the Backend's list.
        List<Integer> before = new ArrayList<>(doctor.moduleOrder);
        try {
            MainActivity main = dashboard(DOCTOR);
            // The module names as the dashboard strip shows them before the drag.
            List<String> strip = menus((RecyclerView) main.findViewById(R.id.recycler_view));
            settings(main).findViewById(R.id.txt_customized).performClick();
            ActivitySettingPreference preference = open(ActivitySettingPreference.class);
            RecyclerView list = preference.findViewById(R.id.my_recycler_view);
            dragDown(list, 0);
            // the strip's first module is not among the rows; the first two rows swapped places
            List<String> expected = new ArrayList<>(strip);
            // Rows 0 and 1 on the settings screen are strip positions 1 and 2. For [A, B, C, D],
            // removing index 2 gives [A, B, D], and inserting C at 1 gives [A, C, B, D].
            expected.add(1, expected.remove(2));
            // Going back saves the order and brings up a fresh dashboard, whose strip must follow
            // it.
            preference.onBackPressed();
            MainActivity reordered = open(MainActivity.class);
            RecyclerView newStrip = reordered.findViewById(R.id.recycler_view);
            awaitAdapter("the new strip", newStrip);
            assertEquals(expected, menus(newStrip));
        } finally {
            doctor.moduleOrder = before;
        }
    }

    @Test
    public void adminChangesCountry() {
        final Backend.Doctor admin = backend().doctorByEmail(ADMIN);
        String code = admin.countryCode, name = admin.countryName;
        try {
            MainActivity main = dashboard(ADMIN);
            View country = settings(main).findViewById(R.id.ll_select_country);
            assertEquals(View.VISIBLE, country.getVisibility());
            country.performClick();
            RecyclerView list = countries(open(ActivityCountry.class));
            // Stays -1 if no row reads "Nepal".
            int nepal = -1;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View item = row(list, i);
                String shown = ((TextView) item.findViewById(R.id.txtcountryname)).getText().toString();
                // The checkmark must be shown exactly on the admin's current country and hidden on
                // every other row.
                assertEquals(shown.equals(name), item.findViewById(R.id.chkselected).getVisibility() == View.VISIBLE);
                if (shown.equals("Nepal")) {
                    nepal = i;
                }
            }
            confirmCountry(list, nepal);
            // After confirming, the app restarts the dashboard, and the new country is stored both
            // on the server and in the preferences.
            assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            assertEquals("NP", admin.countryCode);
            assertEquals("NP", prefs(main).getString(CommonFunctions.USER_COUNTRY, ""));
            assertEquals("Nepal", prefs(main).getString(CommonFunctions.USER_COUNTRY_NAME, ""));
        } finally {
            admin.countryCode = code;
            admin.countryName = name;
        }
    }

    @Test
    public void refusedCountryChangeWithAGatewayPageOrHttpSuccess() {
        TestSupport.signIn(ADMIN);
        // The country screen is built directly instead of through the dashboard, so the two
        // refusals below hit its confirm request.
        ActivityCountry screen = Robolectric.buildActivity(ActivityCountry.class).setup().get();
        RecyclerView list = countries(screen);
        try {
            // a gateway's page in place of the refusal: nothing to show, the screen stays
            TestSupport.expireSession(0, "<html>Bad Gateway</html>");
            confirmCountry(list, 0);
            // Lets the refused reply arrive before checking that the screen did not close.
            TestSupport.settle();
            assertFalse(screen.isFinishing());
            // the refusal answered with HTTP success: its message shows and the session ends
            TestSupport.errorReplies(200, null);
            confirmCountry(list, 0);
            assertEquals(ActivityLogin.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
        } finally {
            // Returns the error replies to their normal state so later tests get ordinary answers.
            TestSupport.errorReplies(0, null);
        }
    }

    @Test
    public void nonAdminSeesNoCountryItem() {
        MainActivity main = dashboard(DOCTOR);
        assertEquals(View.GONE, settings(main).findViewById(R.id.ll_select_country).getVisibility());
    }

    @Test
    public void refusalsWithHttpSuccessEndTheSessionAndUnreadableOnesAreBorne() {
        // null: the refusals' JSON with HTTP success; else a 401 carrying this page
        for (String page : new String[]{null, "<html>Bad Gateway</html>", "", "{\"code\":401}"}) {
            MainActivity main = dashboard(ADMIN);
            settings(main).findViewById(R.id.txt_customized).performClick();
            ActivitySettingPreference preference = open(ActivitySettingPreference.class);
            // A null page means the refusal comes with HTTP 200. Every other page comes with a
            // 401.
            TestSupport.expireSession(page == null ? 200 : 0, page);
            try {
                // Each request is followed by settle(), so its reply is handled before the next
                // screen starts.
                preference.onBackPressed();
                TestSupport.settle();
                Robolectric.buildActivity(ActivityCountry.class).setup();
                TestSupport.settle();
                Robolectric.buildActivity(ActivityProfile.class).setup().get().findViewById(R.id.txtlogout).performClick();
                TestSupport.settle();
            } finally {
                TestSupport.errorReplies(0, null);
            }
            // the module order, the countries, the profile and its log out each end the session
            assertEquals(page, page == null ? 4 : 0, TestSupport.startedCount(ActivityLogin.class));
        }
    }

    /** Opens the dashboard's settings dialog from its gear. */
    private static View settings(MainActivity main) {
        // The gear opens a dialog. Its root view is returned, so callers can find any settings
        // item in it.
        main.findViewById(R.id.imgsetting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.txt_customized).getRootView();
    }

    /** The country screen's list, once loaded. */
    private static RecyclerView countries(ActivityCountry screen) {
        // The list becomes usable once its adapter is set, which happens after the countries load.
        RecyclerView list = screen.findViewById(R.id.myrecycler_view_journal);
        awaitAdapter("the countries", list);
        return list;
    }

    /** Taps the country at that position and confirms the change. */
    private static void confirmCountry(RecyclerView list, int position) {
        // Tapping a row asks for confirmation. The dialog's positive button sends the change.
        row(list, position).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Drags a row of the list down past the next one, as a finger does. */
    private static void dragDown(RecyclerView list, int position) {
        View from = row(list, position);
        // Pitch is the distance between the tops of the row and the next one, so one pitch is one
        // row's height plus any gap.
        float pitch = row(list, position + 1).getTop() - from.getTop();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++) {
            // Three moves, 50 ms apart, each half a pitch further: 0.5, 1.0, then 1.5 pitch below
            // the start.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, y + pitch * step / 2, 0));
        }
        // Lifting at 1.5 pitch leaves the dragged row past the middle of the next one, so the two
        // swap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + pitch * 1.5f, 0));
    }

    private static SharedPreferences prefs(MainActivity main) {
        // The app's session data (token, login flag, country) sits in the default shared
        // preferences.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(main);
    }

    private static List<String> menus(RecyclerView strip) {
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            // The module names come from each row's tv_species text, in adapter order.
            menus.add(((TextView) row(strip, i).findViewById(R.id.tv_species)).getText().toString());
        }
        return menus;
    }
}
