/*
 * Drives the patient-education screens against the test backend. It covers the category list and
 * its search, a category's article list, the screen each article type opens, sharing and
 * downloading, and how the screens respond to an expired session or a gateway error page. Every
 * test signs in first. articles opens category "1" and waits for its three rows. Usage tracking is
 * checked by noting backend().counts.size() before an action, then passing that index with the
 * expected module, category, article id and action to awaitCount.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducation;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetailsModified;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationSpecific;
import com.garmerel.glenmark.dermakonnect.Activity.VideoPlayActivity;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Patient education (module 9): categories, articles, the screen of each article type, share, download. */
@RunWith(RobolectricTestRunner.class)
public class PatientEducationTest {

    @Before
    public void signIn() {
        TestSupport.signIn("doctor@dermakonnect.test");
    }

    @Test
    public void categoriesAreListedSearchedAndOpened() {
        // The category screen is opened with moduleId "9", the module these tests count against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPatientEducation.class).putExtra("moduleId", "9");
        Activity screen = Robolectric.buildActivity(ActivityPatientEducation.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_patient);
        // One row per seeded category; the first row is expected to be "Skin Care Basics".
        awaitRows(list, backend().patientEducation.size());
        assertEquals("Skin Care Basics", rowText(list, 0, R.id.textViewName));

        // The search for "Sun" narrows the list to one row, the category whose id is "2".
        TestSupport.search(screen, "Sun");
        awaitRows(list, 1);
        assertEquals("Sun Protection", rowText(list, 0, R.id.textViewName));
        int since = backend().counts.size();
        row(list, 0).performClick();
        Intent next = nextStarted();
        assertEquals(ActivityPatientEducationSpecific.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("CategoryId"));
        // Opening a category is expected to count module "9" and category "2", with an empty
        // article id and action.
        awaitCount(since, "9", "2", "", "");
    }

    @Test
    public void articlesOfACategoryAreListedAndSearched() {
        Activity screen = articles(true);
        RecyclerView list = screen.findViewById(R.id.rec_patient_articles);
        assertEquals("How to apply a cream", rowText(list, 0, R.id.textViewName));
        // With rows present, the empty-list view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.list_empty).getVisibility());

        TestSupport.search(screen, "Face");
        awaitRows(list, 1);
        assertEquals("Washing your face", rowText(list, 0, R.id.textViewName));
    }

    @Test
    public void eachArticleTypeOpensItsScreenWithTheServedFile() {
        RecyclerView list = articles(true).findViewById(R.id.rec_patient_articles);

        // The video row is opened through its itemcontainer view; the player must be given the
        // served video URL.
        row(list, 0).findViewById(R.id.itemcontainer).performClick();
        Intent video = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        VideoView player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get().findViewById(R.id.videoView);
        assertEquals(backend().fileUrl("video.mp4"), shadowOf(player).getVideoURIString());

        int since = backend().counts.size();
        row(list, 1).findViewById(R.id.itemcontainer).performClick();
        Intent image = nextStarted();
        assertEquals(ActivityPatientEducationDetailsModified.class.getName(), image.getComponent().getClassName());
        // Opening the image article counts a "view" for article 502 in category 1 before the image
        // screen is even built.
        awaitCount(since, "9", "1", "502", "view");
        Activity imageScreen = Robolectric.buildActivity(ActivityPatientEducationDetailsModified.class, image).setup().get();
        final ImageView photo = imageScreen.findViewById(R.id.image);
        // Polls until the image view holds a BitmapDrawable, meaning the served image was fetched
        // and decoded.
        TestSupport.await("the served image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() instanceof BitmapDrawable;
            }
        });
        since = backend().counts.size();
        // Share starts an ACTION_SEND intent with the file URL as EXTRA_TEXT and counts a "share"
        // for article 502.
        imageScreen.findViewById(R.id.LayoutImageViewShare).performClick();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(backend().fileUrl("image.png"), shared.getStringExtra(Intent.EXTRA_TEXT));
        awaitCount(since, "9", "1", "502", "share");

        // The text article row is opened through txtview, not itemcontainer like the two rows
        // above.
        row(list, 2).findViewById(R.id.txtview).performClick();
        Intent text = nextStarted();
        assertEquals(ActivityPatientEducationDetails.class.getName(), text.getComponent().getClassName());
        final Activity textScreen = Robolectric.buildActivity(ActivityPatientEducationDetails.class, text).setup().get();
        TestSupport.await("the article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Washing your face".equals(((TextView) textScreen.findViewById(R.id.txttitle)).getText().toString());
            }
        });
        assertEquals("Use lukewarm water and a mild cleanser twice a day.", ((TextView) textScreen.findViewById(R.id.txtdesc)).getText().toString());
        since = backend().counts.size();
        textScreen.findViewById(R.id.img_btn_share).performClick();
        // Sharing the text article sends the image URL, not the article text.
        assertEquals(backend().fileUrl("image.png"), nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        awaitCount(since, "9", "1", "503", "share");
    }

    @Test
    public void shareSendsTheLinkAndDownloadQueuesTheFile() {
        Activity screen = articles(true);
        RecyclerView list = screen.findViewById(R.id.rec_patient_articles);
        int since = backend().counts.size();
        // The row's own share button, without opening the article, shares video article 501.
        row(list, 0).findViewById(R.id.txtview_specific).performClick();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(backend().fileUrl("video.mp4"), shared.getStringExtra(Intent.EXTRA_TEXT));
        awaitCount(since, "9", "1", "501", "share");

        // since is not reset, so both the share and the download count of article 501 must appear
        // after the same index.
        row(list, 0).findViewById(R.id.txtdownload_specific).performClick();
        // Exactly one download is queued, holding the video's URL, and a progress toast is shown.
        assertEquals(Collections.singletonList(backend().fileUrl("video.mp4")), TestSupport.queuedDownloads(screen));
        assertEquals("Downloading is in progress", ShadowToast.getTextOfLatestToast());
        awaitCount(since, "9", "1", "501", "download");
    }

    @Test
    public void downloadIsRefusedWithoutTheStoragePermission() {
        // The static storage flag is set to false and no permission is granted, so creating the
        // screen must request permissions and a download must be refused with a toast.
        CommonFunctions.isStorageAllowed = false;
        Activity screen = articles(false);
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions.length > 0);
        row((RecyclerView) screen.findViewById(R.id.rec_patient_articles), 0).findViewById(R.id.txtdownload_specific).performClick();
        assertEquals("Allow app storage permission", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.queuedDownloads(screen).isEmpty());
    }

    @Test
    public void expiredSessionAnsweredWithHttpSuccessSignsOut() {
        // Status 200 with no body stands for an expired session answered with HTTP success. Both
        // the category screen and the article details screen must start the login screen; the
        // category screen also shows the toast below.
        TestSupport.openExpired(200, null, ActivityPatientEducation.class, "moduleId", "9");
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
        TestSupport.openExpired(200, null, ActivityPatientEducationDetails.class, "moduleId", "9", "parentId", "1", "articleId", "503");
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gatewayPageLeavesTheScreensWithNothingToShare() {
        // An HTML gateway page with status 0. The category screen must stay open rather than
        // finish. On the details screen, share and fullscreen must start nothing and open no
        // popup, since no article was loaded.
        String page = "<html>Bad Gateway</html>";
        assertFalse(TestSupport.openExpired(0, page, ActivityPatientEducation.class, "moduleId", "9").isFinishing());
        Activity details = TestSupport.openExpired(0, page, ActivityPatientEducationDetails.class, "moduleId", "9", "parentId", "1", "articleId", "503");
        details.findViewById(R.id.img_btn_share).performClick();
        details.findViewById(R.id.img_btn_fullscreen).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The articles screen of the first category (three articles: video, image, text), storage granted or not. */
    private static Activity articles(boolean storageGranted) {
        // Storage permissions are granted only when asked for, so the refusal test can leave them
        // denied.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPatientEducationSpecific.class).putExtra("CategoryId", "1");
        Activity screen = Robolectric.buildActivity(ActivityPatientEducationSpecific.class, intent).setup().get();
        // Returns only once all three seeded articles of category "1" are listed: video, image,
        // then text, which the row indexes in the tests rely on.
        awaitRows((RecyclerView) screen.findViewById(R.id.rec_patient_articles), 3);
        return screen;
    }
}
