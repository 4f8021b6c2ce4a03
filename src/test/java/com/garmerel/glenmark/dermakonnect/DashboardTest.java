/*
 * Robolectric tests that drive MainActivity, the dashboard, against the in-process Backend that
 * TestSupport exposes, and compare what the screens show or start with the server's own lists.
 * Most tests sign a doctor in through openDashboard, tap a view, and then read the next started
 * intent through started() or TestSupport.nextStarted. Tests that change the Backend
 * (android_version, modules, notifications, error replies) put it back in finally blocks, so the
 * change does not carry into the next test. Some helpers read private adapter fields by name
 * (headerData, dataSetAbstract), so renaming those fields breaks these tests.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityCaseWelcome;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityConferencePrecedence;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCountry;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityDermaAtlas;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityFeedback;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityJournalAbstract;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityNotification;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducation;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProductIndex;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProfile;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySettingPreference;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySlideLibrary;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyUpdate;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityUpdateProfile;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.Activity.UpdateApp;
import com.garmerel.glenmark.dermakonnect.Adapter.HLVAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.JournalAbstractAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.PeerListArticleDashboardAdapter;
import com.garmerel.glenmark.dermakonnect.Adapter.TherapyUpdateSpecificAdapter;
import com.garmerel.glenmark.dermakonnect.Component.CounterFab;
import com.garmerel.glenmark.dermakonnect.Model.HeaderModel;
import com.garmerel.glenmark.dermakonnect.Model.NotificationModel;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.lion.materialshowcaseview.MaterialShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/** The dashboard: module strip, panels, settings, log out, notifications and view counts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Signs the doctor in, opens the dashboard and waits until the strip and the panels are filled. */
    private static MainActivity openDashboard(String email) {
        // The session has to exist before the activity is built, because setup() runs the activity
        // from onCreate through onResume in one call.
        TestSupport.signIn(email);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapters are set once the server's data arrives, so a null adapter means "not loaded
        // yet". The dashboard counts as ready only when both the strip and the third panel have
        // adapters.
        TestSupport.await("the dashboard", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterOf(main, R.id.recycler_view) != null && adapterOf(main, R.id.rvlist3) != null;
            }
        });
        return main;
    }

    /**
     * Casts without checking, so an id that is missing or is not a RecyclerView fails with a
     * NullPointerException or ClassCastException rather than an assertion message.
     */
    private static RecyclerView.Adapter adapterOf(MainActivity main, int id) {
        return ((RecyclerView) main.findViewById(id)).getAdapter();
    }

    /** Taps the strip item of the given module id. */
    private static void tapModule(MainActivity main, String moduleId) {
        // A RecyclerView binds view holders only for items that fit in its bounds, and
        // findViewHolderForAdapterPosition returns null for the rest. Measuring the strip 20000 px
        // wide gets every module laid out, so a module far down the list can still be clicked.
        RecyclerView strip = main.findViewById(R.id.recycler_view);
        strip.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 20000, strip.getMeasuredHeight());
        // The position in the adapter's headerData list is the adapter position, which is why the
        // loop index can be passed straight to findViewHolderForAdapterPosition.
        List<HeaderModel.Module> modules = ReflectionHelpers.getField(strip.getAdapter(), "headerData");
        for (int i = 0; i < modules.size(); i++) {
            if (moduleId.equals(modules.get(i).getModuleId())) {
                strip.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Reached only when no entry's module id equals the one asked for.
        throw new AssertionError("no module " + moduleId + " in the strip");
    }

    /**
     * Explicit intents are reported by class name and implicit ones by action. For example, a
     * conference notification that opens a browser intent yields Intent.ACTION_VIEW, which the
     * screen table in notificationsOpenTheirScreens relies on.
     */
    private static String started() {
        Intent next = TestSupport.nextStarted();
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Compares only the latest toast. If the same text was already the latest toast, the wait
     * passes at once, which is why the slide-library test counts toasts before a repeated refusal.
     */
    private static void awaitToast(final String text) {
        TestSupport.await("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns whatever dialog was shown last, on the assumption that the settings tap shows its
     * dialog synchronously.
     */
    private static Dialog openSettings(MainActivity main) {
        main.findViewById(R.id.imgsetting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dashboardFillsStripAndPanelsFromTheServer() {
        MainActivity main = openDashboard("admin@dermakonnect.test");
        Backend backend = TestSupport.backend();
        // the server's list [12, 3, ..., 14] is shown with its last module first
        RecyclerView.Adapter strip = adapterOf(main, R.id.recycler_view);
        assertTrue(strip instanceof HLVAdapter);
        // Every module the server returns appears in the strip, none dropped or added.
        assertEquals(backend.modules.size(), strip.getItemCount());
        List<HeaderModel.Module> shown = ReflectionHelpers.getField(strip, "headerData");
        assertEquals("14", shown.get(0).getModuleId());
        // the panels follow the doctor's module order: PeerKonnect, journals, therapy articles
        assertEquals("PeerKonnect", ((TextView) main.findViewById(R.id.txt_title1)).getText().toString());
        assertTrue(adapterOf(main, R.id.rvlist1) instanceof PeerListArticleDashboardAdapter);
        assertTrue(adapterOf(main, R.id.rvlist1).getItemCount() > 0);
        assertEquals("Journal Abstract", ((TextView) main.findViewById(R.id.txt_title2)).getText().toString());
        assertTrue(adapterOf(main, R.id.rvlist2) instanceof JournalAbstractAdapter);
        assertEquals(backend.journals.size(), adapterOf(main, R.id.rvlist2).getItemCount());
        assertEquals("Therapy Update", ((TextView) main.findViewById(R.id.txt_title3)).getText().toString());
        assertTrue(adapterOf(main, R.id.rvlist3) instanceof TherapyUpdateSpecificAdapter);
    }

    /**
     * Setting the server's version one above the installed version code makes the server look
     * newer. The dashboard must then start UpdateApp and finish itself. The finally block restores
     * the old value.
     */
    @Test
    public void newerServerVersionOpensUpdateApp() {
        Backend backend = TestSupport.backend();
        int version = backend.android_version;
        backend.android_version = CommonFunctions.GetAppVersionCode(RuntimeEnvironment.getApplication()) + 1;
        try {
            TestSupport.signIn("peer@dermakonnect.test");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(UpdateApp.class.getName(), started());
            assertTrue(main.isFinishing());
        } finally {
            backend.android_version = version;
        }
    }

    @Test
    public void showcaseRunsOnce() {
        // Clears the showcase library's record of what has been shown, so the first run below
        // shows the tour from the start.
        MaterialShowcaseView.resetAll(RuntimeEnvironment.getApplication());
        openDashboard("peer@dermakonnect.test");
        // Advances the main looper by 600 ms so delayed showcase steps posted by the dashboard can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Scroll horizontal for more features", shadowOf(first).getMessage().toString());
        // Confirming the first step brings up the next one, the settings hint.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Click here for settings & customization",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // Counting the shown dialogs first means only dialogs from the second opening are checked.
        // Among those, only the loading ProgressDialog may appear.
        int shown = ShadowDialog.getShownDialogs().size();
        openDashboard("peer@dermakonnect.test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertTrue("no showcase the second time", dialog instanceof ProgressDialog);
        }
    }

    /**
     * Module 7 is left out because it asks for a password first, which
     * slideLibraryAsksForThePassword covers. HashMap iteration order is unspecified, but each tap
     * is checked on its own.
     */
    @Test
    public void stripTapOpensTheModulesScreen() {
        MainActivity main = openDashboard("admin@dermakonnect.test");
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("3", ActivityJournalAbstract.class);
        screens.put("4", ActivityTherapyUpdate.class);
        screens.put("5", ActivityProductIndex.class);
        screens.put("6", ActivityConferencePrecedence.class);
        screens.put("8", ActivityDermaAtlas.class);
        screens.put("9", ActivityPatientEducation.class);
        screens.put("10", ActivityCaseWelcome.class);
        screens.put("12", ActivityPeerCaseList.class);
        screens.put("13", ActivityProfile.class);
        screens.put("14", ActivityFeedback.class);
        // Each tap starts exactly one activity, and nextStarted consumes it, so the next iteration
        // sees only its own intent.
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            tapModule(main, screen.getKey());
            Intent next = TestSupport.nextStarted();
            assertEquals("module " + screen.getKey(), screen.getValue().getName(), next.getComponent().getClassName());
        }
    }

    /**
     * For this doctor the panels hold Journal Abstract, Therapy Update and Product Index. That
     * order differs from the admin's, which shows the panels follow each doctor's module order.
     */
    @Test
    public void viewAllOpensEachPanelsModule() {
        MainActivity main = openDashboard("doctor@dermakonnect.test");
        int[] titles = {R.id.txt_title1, R.id.txt_title2, R.id.txt_title3};
        int[] viewAll = {R.id.linearview1, R.id.linearview2, R.id.linearview3};
        String[] names = {"Journal Abstract", "Therapy Update", "Product Index"};
        Class<?>[] screens = {ActivityJournalAbstract.class, ActivityTherapyUpdate.class, ActivityProductIndex.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) main.findViewById(titles[i])).getText().toString());
            main.findViewById(viewAll[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }

    /**
     * The strip item of module 7 opens a password dialog instead of a screen.
     */
    @Test
    public void slideLibraryAsksForThePassword() {
        MainActivity main = openDashboard("doctor@dermakonnect.test");
        tapModule(main, "7");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.input_password);
        password.setText("wrong");
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        awaitToast("Invalid password");
        // A wrong password keeps the dialog open and starts nothing.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the refusal answered with HTTP success still shows its message; as a gateway's page, nothing
        try {
            TestSupport.errorReplies(200, null);
            // The latest toast already reads "Invalid password", so waiting for that text would
            // pass at once. Waiting for the toast count to rise proves a new toast was shown.
            final int toasts = ShadowToast.shownToastCount();
            dialog.findViewById(R.id.btn_forgot_submit).performClick();
            TestSupport.await("the second toast", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.shownToastCount() > toasts;
                }
            });
            assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
            TestSupport.errorReplies(0, "<html>Bad Gateway</html>");
            dialog.findViewById(R.id.btn_forgot_submit).performClick();
            // With a gateway page and no readable message, the check is only that the dialog stays
            // up after all pending work has run.
            TestSupport.settle();
            assertTrue(dialog.isShowing());
        } finally {
            // Resets the replies so the correct password below reaches the normal server.
            TestSupport.errorReplies(0, null);
        }

        // After the right password, the dialog closes and ActivitySlideLibrary starts with
        // moduleId "7".
        password.setText("slides@123");
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(ActivitySlideLibrary.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("moduleId"));
        assertFalse(dialog.isShowing());
    }

    /**
     * Covers each settings entry for an admin: feedback, profile update (whose "data" extra
     * carries the doctor's name), country selection, and customization.
     */
    @Test
    public void settingsItemsOpenTheirScreens() {
        MainActivity main = openDashboard("admin@dermakonnect.test");
        openSettings(main).findViewById(R.id.txt_feedback).performClick();
        assertEquals(ActivityFeedback.class.getName(), started());
        openSettings(main).findViewById(R.id.txt_update_profile).performClick();
        Intent profile = TestSupport.nextStarted();
        assertEquals(ActivityUpdateProfile.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("data").contains("Dr. Asha Verma"));
        Dialog settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_select_country).getVisibility());
        settings.findViewById(R.id.ll_select_country).performClick();
        assertEquals(ActivityCountry.class.getName(), started());

        // Customization is tried on a newly opened dashboard. It passes every server module as the
        // "mypref" list and finishes the dashboard.
        main = openDashboard("admin@dermakonnect.test");
        openSettings(main).findViewById(R.id.txt_customized).performClick();
        Intent customize = TestSupport.nextStarted();
        assertEquals(ActivitySettingPreference.class.getName(), customize.getComponent().getClassName());
        assertEquals(TestSupport.backend().modules.size(), customize.getExtras().getParcelableArrayList("mypref").size());
        assertTrue(main.isFinishing());
    }

    /**
     * The same row that is VISIBLE for the admin above is GONE for an ordinary doctor.
     */
    @Test
    public void countryIsOnlyForAnAdmin() {
        MainActivity main = openDashboard("doctor@dermakonnect.test");
        assertEquals(View.GONE, openSettings(main).findViewById(R.id.ll_select_country).getVisibility());
    }

    @Test
    public void logOutClearsSessionAndTheOldTokenIsRefused() {
        MainActivity main = openDashboard("peer@dermakonnect.test");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The token is kept so it can be put back after logging out.
        String token = prefs.getString(CommonFunctions.USER_TOKEN, "");
        openSettings(main).findViewById(R.id.txt_logout).performClick();
        assertEquals(ActivityLogin.class.getName(), started());
        // The default is null, so an absent key would fail this check. Log out must store an empty
        // string, not remove the key.
        assertEquals("", prefs.getString(CommonFunctions.USER_TOKEN, null));
        assertFalse(prefs.getBoolean(CommonFunctions.IS_USER_LOGIN, true));
        // The server must also have dropped the token, not only the device.
        assertFalse(TestSupport.backend().tokens.containsKey(token));

        // the old token, used again, is refused and the session ends on the login screen
        prefs.edit().putString(CommonFunctions.USER_TOKEN, token).putBoolean(CommonFunctions.IS_USER_LOGIN, true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitToast("Authentication Required");
        assertEquals(ActivityLogin.class.getName(), started());
        assertFalse(prefs.getBoolean(CommonFunctions.IS_USER_LOGIN, true));
    }

    /**
     * While the module list has failed to load, the View All links and customization must start
     * nothing. Once the session works again, the failed requests must be repeated without any
     * further tap.
     */
    @Test
    public void viewAllAndCustomizeWaitForTheModulesAndAFailedContentRequestIsRepeated() {
        SharedPreferences prefs = TestSupport.signIn("doctor@dermakonnect.test");
        String token = prefs.getString(CommonFunctions.USER_TOKEN, "");
        Backend backend = TestSupport.backend();
        // A copy of the server's modules, restored in finally after the list is cut down to one
        // module below.
        List<Backend.Module> modules = new ArrayList<>(backend.modules);
        // a refusal answered with a page that is no JSON fails both requests, which are repeated
        TestSupport.expireSession(200, "<html>Bad Gateway</html>");
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog closing marks the failed content request as finished.
            TestSupport.await("the content request to fail", () -> !loading.isShowing());
            int[] viewAll = {R.id.linearview1, R.id.linearview2, R.id.linearview3};
            for (int id : viewAll) {
                main.findViewById(id).performClick();
            }
            openSettings(main).findViewById(R.id.txt_customized).performClick();
            // Neither the three View All links nor customization may start an activity before the
            // modules are known.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // the token is taken again, and the server has a single module
            backend.modules.removeIf(m -> !m.moduleId.equals("3"));
            prefs.edit().putString(CommonFunctions.USER_TOKEN, token).commit();
            // Nothing is tapped or rebuilt after the token is put back, so this wait passes only
            // if the dashboard repeats its requests by itself.
            TestSupport.await("the strip and the first panel", () -> adapterOf(main, R.id.recycler_view) != null && adapterOf(main, R.id.rvlist1) != null);
            for (int id : viewAll) {
                main.findViewById(id).performClick();
            }
            // With only module 3 left, the first View All opens the journal screen. The second
            // null check shows the other two panels open nothing.
            assertEquals(ActivityJournalAbstract.class.getName(), started());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            TestSupport.errorReplies(0, null);
            // clear() followed by addAll() restores the list in place, so anything holding a
            // reference to the Backend's list sees the full set again.
            backend.modules.clear();
            backend.modules.addAll(modules);
        }
    }

    /**
     * Each pass signs in again and builds a fresh dashboard, so one page's outcome does not leak
     * into the next.
     */
    @Test
    public void refusalsWithHttpSuccessEndTheSessionAndUnreadableOnesAreBorne() {
        // null: the refusals' JSON with HTTP success; else a 401 carrying this page
        for (String page : new String[]{null, "<html>Bad Gateway</html>", "", "{\"code\":401}"}) {
            TestSupport.signIn("peer@dermakonnect.test");
            TestSupport.expireSession(page == null ? 200 : 0, page);
            try {
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                TestSupport.settle();
                openSettings(main).findViewById(R.id.txt_update_profile).performClick();
                TestSupport.settle();
                openSettings(main).findViewById(R.id.txt_logout).performClick();
                TestSupport.settle();
                // the header, the panels, the profile and the log out each end the session
                assertEquals(page, page == null ? 4 : 0, TestSupport.startedCount(ActivityLogin.class));

                // Cleared first so the toast checked below can only come from the notification
                // screen.
                ShadowToast.reset();
                Robolectric.buildActivity(ActivityNotification.class).setup();
                TestSupport.settle();
                if (page == null) {
                    assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
                }
            } finally {
                TestSupport.errorReplies(0, null);
            }
        }
    }

    /**
     * The unread count is stored before the dashboard opens, and the floating button's private
     * count field must show it as 3.
     */
    @Test
    public void notificationsShowCountListAndOpenTheirScreens() {
        SharedPreferences prefs = TestSupport.signIn("doctor@dermakonnect.test");
        prefs.edit().putInt(CommonFunctions.NOTIFICATION_COUNT, 3).commit();
        MainActivity main = openDashboard("doctor@dermakonnect.test");
        CounterFab fab = main.findViewById(R.id.fab_notification);
        assertEquals(3, (int) ReflectionHelpers.getField(fab, "count"));
        fab.performClick();
        assertEquals(ActivityNotification.class.getName(), started());
        Backend.Notification unknown = new Backend.Notification();
        unknown.type = "something_new";
        unknown.title = "A newer kind of notification";
        // A notification type the app does not know is added to the server list and removed in
        // finally.
        TestSupport.backend().notifications.add(unknown);
        try {
            notificationsOpenTheirScreens(prefs);
        } finally {
            TestSupport.backend().notifications.remove(unknown);
        }
    }

    private static void notificationsOpenTheirScreens(SharedPreferences prefs) {
        final ActivityNotification notifications = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        // Opening the notification screen resets the stored count to 0. The default of -1 would
        // fail if the key were removed instead.
        assertEquals(0, prefs.getInt(CommonFunctions.NOTIFICATION_COUNT, -1));
        RecyclerView list = notifications.findViewById(R.id.myrecycler_view_journal);
        TestSupport.awaitAdapter("the notifications", list);
        // Only notifications with no doctor id, or with id "2", are listed for this doctor. So
        // expected counts the server's list with that same rule.
        int expected = 0;
        for (Backend.Notification n : new ArrayList<>(TestSupport.backend().notifications)) {
            if (n.doctorId == null || n.doctorId.equals("2")) {
                expected++;
            }
        }
        assertEquals(expected, list.getAdapter().getItemCount());

        // Maps each notification type to the end of the class name, or the action, that started()
        // should report. Education rows are keyed by type plus file type because videos and images
        // open different screens.
        Map<String, String> screens = new HashMap<>();
        screens.put("abstract", "ActivityShowFullData");
        screens.put("therapy", "ActivityTherapyDetails");
        screens.put("slides", "ActivityShowPPT");
        screens.put("conference", Intent.ACTION_VIEW);
        screens.put("atlas", "ActivityShowPDF");
        screens.put("product", "ActivityShowPDF");
        screens.put("education/video", "VideoPlayActivity");
        screens.put("education/image", "ActivityPatientEducationDetailsModified");
        screens.put("comment_post", "ActivityPeerCaseDetail");
        screens.put("new_case", "ActivityPeerCaseDetail");
        screens.put("delete_post", "ActivityPeerCaseList");
        screens.put("disapprove_case", "ActivityCaseStudyDisapproved");
        screens.put("reward_points", "ActivityWinPrizeLimit");
        screens.put("birthday", "ActivityBirthdayWish");
        List<NotificationModel.Notification> rows = ReflectionHelpers.getField(list.getAdapter(), "dataSetAbstract");
        // A 100000 px tall layout binds every notification row, so each one has a view holder to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        for (int i = 0; i < rows.size(); i++) {
            // For example, an "education" row with file type "video" becomes "education/video" and
            // is expected to open VideoPlayActivity.
            String type = rows.get(i).getType().equals("education") ? "education/" + rows.get(i).getFileType() : rows.get(i).getType();
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            if (type.equals("something_new")) {
                // a type this app version doesn't know opens nothing
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                continue;
            }
            String screen = started();
            // endsWith is used because started() returns the full class name, while the table
            // holds only the simple name or the action.
            assertTrue(type + " opened " + screen, screen.endsWith(screens.get(type)));
        }
    }

    /**
     * For this doctor the second panel is Therapy Update, which is module 4 in the strip mapping.
     * So its View All must record a count for doctor "2" and module "4" with an empty parent_id.
     */
    @Test
    public void viewCountReachesTheBackend() {
        MainActivity main = openDashboard("doctor@dermakonnect.test");
        final Backend backend = TestSupport.backend();
        final int before = backend.counts.size();
        main.findViewById(R.id.linearview2).performClick();
        TestSupport.await("the count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the list under its own lock, the same object the loop reads, so records
                // added during the check do not disturb it.
                synchronized (backend.counts) {
                    // Only records added after the tap count, because the list starts at its size
                    // from before the tap.
                    for (Backend.CountRecord r : backend.counts.subList(before, backend.counts.size())) {
                        if ("2".equals(r.doctorId) && "4".equals(r.module_id) && r.parent_id.isEmpty()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }
}
