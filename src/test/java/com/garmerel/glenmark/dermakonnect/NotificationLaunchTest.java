/*
 * Starts the splash screen with push-notification extras and checks which screen it opens and what
 * that screen then loads from the test backend. payload builds the extras Bundle from the
 * backend's seeded notifications. launch clears any queued started-activity intents, builds the
 * splash and collects the intents it started. open goes one step further and creates the first
 * started screen, so its own loading runs. The tests share the static fields of CommonFunctions,
 * so setUp resets them before each test.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityBirthdayWish;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCaseStudyDisapproved;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetailsModified;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityProductIndex;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowFullData;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPPT;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySplash;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityWinPrizeLimit;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.Activity.VideoPlayActivity;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** Opening the app from a notification: the launcher's splash gets the push payload as extras. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLaunchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // CommonFunctions.from and isFromNotificationClick are static, so values left by an
        // earlier launch would otherwise carry into this test; the loop below asserts from for
        // some types.
        CommonFunctions.from = "";
        CommonFunctions.isFromNotificationClick = false;
    }

    @Test
    public void eachTypeOpensItsScreenMarkedAsFromANotification() {
        TestSupport.signIn("doctor@dermakonnect.test");
        // type, file_type, the screen it opens, one extra the screen reads and its value
        String[][] cases = {
                {"abstract", null, ActivityShowFullData.class.getName(), "abstractId", "101"},
                {"therapy", null, ActivityTherapyDetails.class.getName(), "articleId", "201"},
                {"slides", null, ActivityShowPPT.class.getName(), "link", backend.fileUrl("slides.pptx")},
                {"atlas", null, ActivityShowPDF.class.getName(), "pdflink", backend.fileUrl("document.pdf")},
                {"product", null, ActivityProductIndex.class.getName(), "fromScreen", "product"},
                {"education", "video", VideoPlayActivity.class.getName(), "videoURL", backend.fileUrl("video.mp4")},
                {"education", "image", ActivityPatientEducationDetailsModified.class.getName(), "imageURL", backend.fileUrl("image.png")},
                {"education", "text", ActivityPatientEducationDetails.class.getName(), "articleId", "503"},
                {"comment_post", null, ActivityPeerCaseDetail.class.getName(), "post_id", "1"},
                {"delete_post", null, ActivityPeerCaseList.class.getName(), "delete_post_msg", "A post was removed by the admin"},
                {"disapprove_case", null, ActivityCaseStudyDisapproved.class.getName(), null, null},
                {"reward_points", null, ActivityWinPrizeLimit.class.getName(), "id", "R1"},
                {"birthday", null, ActivityBirthdayWish.class.getName(), "imageURL", backend.fileUrl("image.png")},
                {"new_case", null, ActivityPeerCaseDetail.class.getName(), "post_id", "3"},
        };
        // Each row gets its own splash launch, and launch drains the queue first, so one row's
        // screen cannot be mistaken for the next row's.
        for (String[] c : cases) {
            // Label used in assertion messages, e.g. "education/video" or plain "abstract" when
            // the row has no file type.
            String what = c[0] + (c[1] == null ? "" : "/" + c[1]);
            List<Intent> opened = launch(payload(c[0], c[1]));
            // Exactly one started screen per payload, so a type that started two screens, or none,
            // fails here rather than in the loop below.
            assertEquals(what + " opens its screen once", 1, opened.size());
            for (Intent intent : opened) {
                assertEquals(what, c[2], intent.getComponent().getClassName());
                // Every started intent must carry extras that CommonFunctions.isFromNotification
                // accepts, whatever screen it targets.
                assertTrue(what, CommonFunctions.isFromNotification(intent.getExtras()));
                // The disapprove_case row has no extra to check, so only its target class and the
                // notification flag are asserted.
                if (c[3] != null) {
                    assertEquals(what, c[4], intent.getStringExtra(c[3]));
                }
            }
            // Only these three types have an expected value of from; for the other rows from is
            // not checked.
            if (c[0].equals("comment_post") || c[0].equals("delete_post")) {
                assertEquals(what, "peer", CommonFunctions.from);
            } else if (c[0].equals("new_case")) {
                assertEquals(what, "case", CommonFunctions.from);
            }
        }

        // The conference type opens no screen of the app: the splash starts an ACTION_VIEW intent
        // for the URI fixed below.
        List<Intent> browser = launch(payload("conference", null));
        assertEquals(1, browser.size());
        for (Intent intent : browser) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("https://conference.example/wcd"), intent.getData());
        }
    }

    @Test
    public void openedScreensLoadTheServedData() {
        TestSupport.signIn("doctor@dermakonnect.test");

        // open builds the started screen from the splash's intent, so the screen's own request to
        // the backend runs and its views fill in.
        final Activity therapy = open(payload("therapy", null));
        awaitText(therapy, R.id.txtTitle, "Isotretinoin dosing update");

        final Activity slides = open(payload("slides", null));
        final PDFView deck = slides.findViewById(R.id.pdfView);
        // Polls until the PDF view has added a child view, which the next lines read as the loaded
        // file's label.
        TestSupport.await("the slides' PDF", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deck.getChildCount() > 0;
            }
        });
        // The expected label ends with the on-disk size of the served file, read from a path
        // relative to the working directory; a 2048-byte file must give "… .pdf (2048 bytes)".
        long size = new File("stubs/backend/files/document.pdf").length();
        assertTrue(((TextView) deck.getChildAt(0)).getText().toString().endsWith(".pdf (" + size + " bytes)"));

        Activity newCase = open(payload("new_case", null));
        // Waits for the description of seeded case "3"; opening the case must also add the
        // signed-in doctor's id to that case's views.
        awaitText(newCase, R.id.txt_desc, backend.cases.get("3").description);
        assertEquals("Case Study", ((TextView) newCase.findViewById(R.id.TextViewTitle)).getText().toString());
        assertTrue(backend.cases.get("3").views.contains(backend.doctorByEmail("doctor@dermakonnect.test").id));

        Activity prize = open(payload("reward_points", null));
        // The prize screen shows the doctor's points as a decimal string, e.g. 150 becomes "150".
        awaitText(prize, R.id.txt_points, String.valueOf(backend.doctorByEmail("doctor@dermakonnect.test").points));

        // The delete_post screen shows the payload's removal message as a toast instead of loading
        // data.
        open(payload("delete_post", null));
        assertEquals("A post was removed by the admin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTypeOpensTheDashboardOrTheLoginScreen() {
        // signIn returns the preferences it wrote, so the test can later switch the same user to
        // signed out.
        SharedPreferences prefs = TestSupport.signIn("doctor@dermakonnect.test");
        // Starts from a real birthday payload and overrides only type, so every other extra stays
        // as a seeded notification would send it.
        Bundle unknown = payload("birthday", null);
        unknown.putString("type", "something_new");
        Robolectric.buildActivity(ActivitySplash.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class).putExtras(unknown)).setup();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // commit writes synchronously, so the second splash already reads IS_USER_LOGIN as false.
        prefs.edit().putBoolean(CommonFunctions.IS_USER_LOGIN, false).commit();
        Robolectric.buildActivity(ActivitySplash.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class).putExtras(unknown)).setup();
        assertEquals(ActivityLogin.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /** The push payload the app gets for a seeded notification, with the keys the splash reads. */
    private Bundle payload(String type, String fileType) {
        // The text education case is not looked up among the notifications: it is built from the
        // third item of the first patient-education category, with module_id "9" and that
        // category's id.
        Bundle b = new Bundle();
        if ("text".equals(fileType)) {
            Backend.Item article = backend.patientEducation.get(0).items.get(2);
            b.putString("type", type);
            b.putString("id", article.id);
            b.putString("title", article.title);
            b.putString("body", article.description);
            b.putString("file_type", article.type);
            b.putString("icon", backend.fileUrl(article.path));
            b.putString("module_id", "9");
            b.putString("category_id", backend.patientEducation.get(0).id);
            return b;
        }
        // Takes the first notification whose type matches and, when fileType is given, whose file
        // type also matches. Stored file paths become backend URLs; a null path stays null.
        for (Backend.Notification n : backend.notifications) {
            if (n.type.equals(type) && (fileType == null || fileType.equals(n.fileType))) {
                b.putString("type", n.type);
                b.putString("id", n.id);
                b.putString("title", n.title);
                b.putString("body", n.body);
                b.putString("date", n.date);
                b.putString("icon", n.image == null ? null : backend.fileUrl(n.image));
                b.putString("file_type", n.fileType);
                b.putString("pdf_file", n.pdfFile == null ? null : backend.fileUrl(n.pdfFile));
                b.putString("ppt_file", n.pptFile == null ? null : backend.fileUrl(n.pptFile));
                b.putString("download_status", n.downloadStatus);
                b.putString("video_file", n.videoFile == null ? null : backend.fileUrl(n.videoFile));
                b.putString("module_id", n.moduleId);
                b.putString("category_id", n.categoryId);
                b.putString("link", n.link);
                return b;
            }
        }
        // A type with no matching seeded notification fails the test at once.
        throw new AssertionError("no seeded notification " + type);
    }

    /** Starts the splash with the payload and returns every screen it started. */
    private static List<Intent> launch(Bundle payload) {
        // Draining first discards intents left by earlier launches, so the returned list holds
        // only what this splash started.
        drainStarted();
        Robolectric.buildActivity(ActivitySplash.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class).putExtras(payload)).setup();
        return drainStarted();
    }

    /** The screen the payload opens, created from the splash's Intent. */
    private static Activity open(Bundle payload) {
        // Throws IndexOutOfBoundsException when the splash started nothing. The screen class is
        // resolved by name from the started component.
        Intent intent = launch(payload).get(0);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Class.forName throws a checked exception; wrapping it in AssertionError keeps
            // callers free of throws clauses.
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric's getNextStartedActivity removes one queued intent per call and returns null
     * when none is left, so this loop empties the queue and returns the intents oldest first.
     */
    private static List<Intent> drainStarted() {
        List<Intent> started = new ArrayList<>();
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            started.add(next);
        }
        return started;
    }

    /**
     * Polls through TestSupport.await until the TextView with the given id shows exactly the
     * expected text; the text doubles as the wait's label.
     */
    private static void awaitText(final Activity activity, final int id, final String text) {
        TestSupport.await(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }
}
