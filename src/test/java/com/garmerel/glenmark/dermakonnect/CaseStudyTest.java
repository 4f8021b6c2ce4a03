/*
 * Robolectric tests for the case-study module (module 10), run against the in-process Backend.
 * Cases are seeded straight into backend.cases with addCase. A screen is opened by tapping in the
 * one before it, taking the intent it started with nextStartedOf, and building that activity with
 * Robolectric. setUp resets CommonFunctions' static flags, and openFeed sets from to "case" before
 * building a list screen. Cases a test needs to be only its own go into own and are marked deleted
 * afterwards, so the counts in other tests hold.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityCaseStudyDisapproved;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCaseWelcome;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCreateNewPost;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityDoctorPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityMediaShareSlide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityOpenCaseDoc;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySplash;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityThankYouCaseMsg;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.Adapter.HLVAdapter;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.github.barteksc.pdfviewer.PDFView;
import com.nbsp.materialfilepicker.FilePickerActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.Backend;

/** Case studies (module 10): welcome, feed, share, open, like, views, document, my cases. */
@RunWith(RobolectricTestRunner.class)
public class CaseStudyTest {
    /**
     * The shared Backend, fetched again in each setUp.
     */
    private Backend backend;
    /** Cases a test added for itself alone; dropped after it, so the other tests' counts hold. */
    private final List<Backend.Post> own = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // Clears the static routing flags before each test, so a value left by one test cannot
        // steer the next.
        CommonFunctions.from = "";
        CommonFunctions.isRefresh = false;
        CommonFunctions.isFromNotificationClick = false;
    }

    @After
    public void dropOwnCases() {
        for (Backend.Post c : own) {
            // Cases are marked deleted rather than removed. casesOf skips deleted cases, so they
            // drop out of the counts.
            c.deleted = true;
        }
    }

    @Test
    public void caseModuleOnDashboardShowsWelcomeOnceThenTheCaseFeed() {
        final SharedPreferences prefs = TestSupport.signIn("doctor@dermakonnect.test");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView modules = main.findViewById(R.id.recycler_view);
        TestSupport.await("the module strip and the panels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until no progress dialog is showing and the module strip has rows, so the
                // tap below lands on a loaded dashboard.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0;
            }
        });
        // Measuring and laying out creates the view holders that clickModule looks up.
        layout(modules);
        clickModule(modules, "10");
        Intent welcome = nextStartedOf(ActivityCaseWelcome.class);

        Activity activity = Robolectric.buildActivity(ActivityCaseWelcome.class, welcome).setup().get();
        activity.findViewById(R.id.btn_continue).performClick();
        // The default is true, so this passes only if Continue wrote false for the welcome
        // condition.
        assertFalse(prefs.getBoolean(CommonFunctions.USER_CASE_CONDITION, true));
        assertEquals("case", CommonFunctions.from);
        Intent feed = nextStartedOf(ActivityPeerCaseList.class);
        assertTrue(activity.isFinishing());

        // A second tap on module 10 must go straight to the feed, showing that the welcome screen
        // appears once.
        clickModule(modules, "10");
        nextStartedOf(ActivityPeerCaseList.class);
        ActivityPeerCaseList list = Robolectric.buildActivity(ActivityPeerCaseList.class, feed).setup().get();
        assertEquals("Case Study", ((TextView) list.findViewById(R.id.TextViewTitle)).getText().toString());
    }

    @Test
    public void caseFeedListsCasesNewestFirstAndLoadsTheNextPageOnScroll() {
        TestSupport.signIn("doctor@dermakonnect.test");
        String tag = "feed " + UUID.randomUUID();
        // Adds PAGE_SIZE + 1 cases, one more than a page. With pages of n, tags #n+1 to #2 fill
        // the first page, and #1 can only appear after the next page loads.
        for (int i = 1; i <= Backend.PAGE_SIZE + 1; i++) {
            addCase("3", tag + " #" + i);
        }
        // Counts every live case, including ones seeded earlier, since the feed lists them all.
        final int total = liveCases();
        final RecyclerView list = openFeed().findViewById(R.id.myrecycler_view_peer_case);
        awaitCount(list, Backend.PAGE_SIZE);
        layout(list);
        // Newest first: the last case added leads the first page.
        assertEquals(tag + " #" + (Backend.PAGE_SIZE + 1), rowText(list, 0, R.id.txt_desc));
        assertEquals("Dr. Nimal Perera", rowText(list, 0, R.id.txt_docname));

        // A very large scroll reaches the end of the list and triggers the next page request.
        list.scrollBy(0, 100000);
        awaitCount(list, total);
        // Scrolling there first makes sure a view holder exists at position PAGE_SIZE when the
        // list is laid out.
        list.scrollToPosition(Backend.PAGE_SIZE);
        layout(list);
        // With n + 1 new cases above any older ones, #1 sits at row n.
        assertEquals(tag + " #1", rowText(list, Backend.PAGE_SIZE, R.id.txt_desc));
    }

    @Test
    public void shareCaseWithTextMediaAndDocumentPostsItAndThanks() throws Exception {
        TestSupport.signIn("doctor@dermakonnect.test");
        String text = "Annular plaques on the trunk " + UUID.randomUUID();
        ActivityCreateNewPost create = openCreateCase();
        ((EditText) create.findViewById(R.id.input_content)).setText(text);

        create.findViewById(R.id.txt_pic_video).performClick();
        AlbumFile image = new AlbumFile();
        File imageFile = copy("image.png", create.getCacheDir());
        image.setPath(imageFile.getAbsolutePath());
        image.setSize(imageFile.length());
        image.setMediaType(AlbumFile.TYPE_IMAGE);
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(image);
        // Calls the album picker's static result callback directly, as if the user had picked this
        // image.
        AlbumActivity.sResult.onAction(picked);

        File pdf = copy("document.pdf", create.getCacheDir());
        pickDocument(create, pdf);
        // The remove icon is shown only while a document is attached.
        assertEquals(View.VISIBLE, create.findViewById(R.id.img_fileremove).getVisibility());

        int before = backend.cases.size();
        create.findViewById(R.id.btn_share).performClick();
        Intent thanks = nextStartedOf(ActivityThankYouCaseMsg.class);
        assertEquals("Case study shared successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        assertEquals(before + 1, backend.cases.size());
        // The last entry backend.cases iterates is taken as the case just shared.
        Backend.Post shared = newestCase();
        assertEquals(text, shared.description);
        assertEquals(backend.doctorByEmail("doctor@dermakonnect.test").id, shared.doctorId);
        assertEquals(2, shared.media.size());
        // The document is stored ahead of the image.
        assertEquals("document", shared.media.get(0).mediaType);
        assertEquals("image", shared.media.get(1).mediaType);
        // The third "/"-separated part of the stored path is used as the key into backend.uploads.
        // The bytes uploaded must equal the picked PDF's.
        String upload = shared.media.get(0).file.split("/")[2];
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), backend.uploads.get(upload).bytes);

        Activity thankYou = Robolectric.buildActivity(ActivityThankYouCaseMsg.class, thanks).setup().get();
        thankYou.findViewById(R.id.button_ok).performClick();
        assertTrue(thankYou.isFinishing());
    }

    @Test
    public void documentOnlyCaseEndsItsUploadNotification() throws Exception {
        TestSupport.signIn("doctor@dermakonnect.test");
        ActivityCreateNewPost create = openCreateCase();
        ((EditText) create.findViewById(R.id.input_content)).setText("Document only " + UUID.randomUUID());
        pickDocument(create, copy("document.pdf", create.getCacheDir()));

        create.findViewById(R.id.btn_share).performClick();
        nextStartedOf(ActivityThankYouCaseMsg.class);
        // Notification id 1 carries the upload. It must read complete and have lost the ongoing
        // flag, so it can be dismissed.
        Notification upload = shadowOf((NotificationManager) create.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Upload completed", shadowOf(upload).getContentText());
        assertEquals(0, upload.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void emptyCaseIsRefused() throws Exception {
        TestSupport.signIn("doctor@dermakonnect.test");
        ActivityCreateNewPost create = openCreateCase();
        pickDocument(create, copy("document.pdf", create.getCacheDir()));
        int before = backend.cases.size();

        // A document alone is not enough. Empty text is refused on the device, with a toast and a
        // field error.
        create.findViewById(R.id.btn_share).performClick();
        assertEquals("Kindly enter post content", ShadowToast.getTextOfLatestToast());
        assertEquals("Kindly enter post content", ((EditText) create.findViewById(R.id.input_content)).getError().toString());

        create.findViewById(R.id.img_fileremove).performClick();
        // Confirming the removal posts work to the main looper, which is idled before the icon is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, create.findViewById(R.id.img_fileremove).getVisibility());
        ((EditText) create.findViewById(R.id.input_content)).setText("   ");
        create.findViewById(R.id.btn_share).performClick();
        TestSupport.await("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please add some text or media".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(before, backend.cases.size());
        assertFalse(create.isFinishing());
        // Drains every activity the share screen started and checks that none is the thank-you
        // screen.
        for (Intent next = shadowOf(create).getNextStartedActivity(); next != null; next = shadowOf(create).getNextStartedActivity()) {
            assertFalse(next.getComponent().getClassName().equals(ActivityThankYouCaseMsg.class.getName()));
        }
    }

    @Test
    public void openCaseLikeUnlikeSeeWhoLikedAndWhoViewed() {
        TestSupport.signIn("doctor@dermakonnect.test");
        String doctorId = backend.doctorByEmail("doctor@dermakonnect.test").id;
        Backend.Post shared = addCase("3", "Open me " + UUID.randomUUID(), "document.pdf", "image.png");
        // A viewer is seeded, so opening the case adds this doctor: the count becomes 2 and the
        // list ["1", doctorId].
        shared.views.add("1");

        ActivityPeerCaseDetail detail = openDetailFromFeed(shared);
        final TextView viewCount = detail.findViewById(R.id.txt_viewcount);
        assertEquals(shared.description, ((TextView) detail.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals("Dr. Nimal Perera", ((TextView) detail.findViewById(R.id.txt_docname)).getText().toString());
        assertEquals("2", viewCount.getText().toString());
        assertEquals(Arrays.asList("1", doctorId), shared.views);
        // The like-list icon stays invisible while the case has no likes.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.img_case_like).getVisibility());

        detail.findViewById(R.id.img_like_peer).performClick();
        awaitLikes(shared, 1);
        assertEquals(doctorId, shared.likes.get(0));
        assertEquals("1", ((TextView) detail.findViewById(R.id.txt_case_likecount)).getText().toString());
        detail.findViewById(R.id.img_case_like).performClick();
        // The like dialog lists the name of the one doctor who liked the case.
        assertEquals(Arrays.asList("Dr. Rahul Nair"), dialogNames());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();

        detail.findViewById(R.id.img_like_peer).performClick();
        awaitLikes(shared, 0);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.img_case_like).getVisibility());

        // The like dialog is kept, so the wait below can tell the viewers dialog apart from it.
        final Dialog likes = ShadowDialog.getLatestDialog();
        viewCount.performClick();
        TestSupport.await("the viewers dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != likes && latest.findViewById(R.id.rec_likes) != null;
            }
        });
        // Both viewers are listed in the order views holds them, and the dialog's count matches.
        assertEquals(Arrays.asList("Dr. Asha Verma", "Dr. Rahul Nair"), dialogNames());
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_peer_likecount)).getText().toString());
    }

    @Test
    public void viewDocumentDownloadsThePdfAndShowsIt() {
        TestSupport.signIn("doctor@dermakonnect.test");
        Backend.Post shared = addCase("3", "With a pdf " + UUID.randomUUID(), "image.png", "document.pdf");
        ActivityPeerCaseDetail detail = openDetailFromFeed(shared);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_view_doc).getVisibility());

        detail.findViewById(R.id.txt_view_doc).performClick();
        Intent open = nextStartedOf(ActivityOpenCaseDoc.class);
        // The document link passes the server URL of the case's PDF in the "URLPath" extra.
        assertEquals(backend.fileUrl("document.pdf"), open.getStringExtra("URLPath"));
        ActivityOpenCaseDoc doc = Robolectric.buildActivity(ActivityOpenCaseDoc.class, open).setup().get();
        final PDFView pdf = doc.findViewById(R.id.pdfView);
        TestSupport.await("the PDF", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pdf.getChildCount() > 0;
            }
        });
        // The PDF view's first child must read the file name and the seed file's byte count, which
        // shows that the whole download arrived.
        long size = new File("stubs/backend/files/document.pdf").length();
        assertEquals("document.pdf (" + size + " bytes)", ((TextView) pdf.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertEquals(View.GONE, doc.findViewById(R.id.doc_viewer).getVisibility());
    }

    @Test
    public void failedDownloadEndsItsProgressWithAMessage() {
        TestSupport.signIn("doctor@dermakonnect.test");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityOpenCaseDoc.class)
                .putExtra("FileType", "document")
                .putExtra("URLPath", backend.fileUrl("missing-" + UUID.randomUUID() + ".pdf"));
        // System.err is captured because the failed download surfaces only as a printed
        // "IOException: HTTP 404". It is restored in finally.
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream original = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            ActivityOpenCaseDoc doc = Robolectric.buildActivity(ActivityOpenCaseDoc.class, open).setup().get();
            TestSupport.await("the failure", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return err.toString().contains("IOException: HTTP 404");
                }
            });
            assertEquals(0, ((PDFView) doc.findViewById(R.id.pdfView)).getChildCount());
            // On failure, the progress dialog must be closed and a toast must explain.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Unable to load the file", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setErr(original);
        }
    }

    @Test
    public void refusedCaseLikeViewsShareAndListsNeitherCrashNorStay() {
        TestSupport.signIn("doctor@dermakonnect.test");
        Backend.Post shared = addCase("3", "Refused " + UUID.randomUUID(), "image.png");
        ActivityPeerCaseDetail detail = openDetailFromFeed(shared);
        ActivityCreateNewPost create = openCreateCase();
        ((EditText) create.findViewById(R.id.input_content)).setText("Refused case");
        // Each action and each screen start below is answered with a gateway page through
        // PeerFeedTest.refuse, covering like, views, share and the three screens' loads.
        String page = PeerFeedTest.GATEWAY_PAGE;
        PeerFeedTest.refuse(PeerFeedTest.tap(detail.findViewById(R.id.img_like_peer)), page);
        PeerFeedTest.refuse(PeerFeedTest.tap(detail.findViewById(R.id.txt_viewcount)), page);
        PeerFeedTest.refuse(PeerFeedTest.tap(create.findViewById(R.id.btn_share)), page);
        PeerFeedTest.refuse(PeerFeedTest.start(ActivityPeerCaseDetail.class, new Intent().putExtra("post_id", shared.id)), page);
        PeerFeedTest.refuse(PeerFeedTest.start(ActivityPeerCaseList.class, new Intent()), page);
        PeerFeedTest.refuse(PeerFeedTest.start(ActivityDoctorPeerCaseList.class, new Intent()), page);
    }

    @Test
    public void myCasesListTheDoctorsCasesWithTheScore() {
        TestSupport.signIn("peer@dermakonnect.test");
        String mine = "Mine " + UUID.randomUUID();
        // Cases under doctor id "3" are the signed-in peer's own, and those under "1" belong to
        // someone else.
        addCase("3", mine);
        addCase("1", "Not mine " + UUID.randomUUID());
        ActivityPeerCaseList feed = openFeed();
        feed.findViewById(R.id.ImgViewuser).performClick();
        Intent intent = nextStartedOf(ActivityDoctorPeerCaseList.class);

        ActivityDoctorPeerCaseList my = Robolectric.buildActivity(ActivityDoctorPeerCaseList.class, intent).setup().get();
        final RecyclerView list = my.findViewById(R.id.myrecycler_view_peer_case);
        final TextView score = my.findViewById(R.id.txt_point_collect);
        TestSupport.await("my cases", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("My Case Study", ((TextView) my.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals("Dr. Nimal Perera", ((TextView) my.findViewById(R.id.txt_case_docname)).getText().toString());
        assertEquals(String.valueOf(backend.doctorByEmail("peer@dermakonnect.test").points), score.getText().toString());
        layout(list);
        assertEquals(mine, rowText(list, 0, R.id.txt_desc));
        // My cases shows at most one page: the peer's case count, capped at PAGE_SIZE.
        assertEquals(Math.min(Backend.PAGE_SIZE, casesOf("3")), list.getAdapter().getItemCount());
    }

    @Test
    public void feedAndMyCasesShowEachCasesOwnMediaAndDocumentLinkAfterAReload() {
        TestSupport.signIn("peer@dermakonnect.test");
        // The same checks run on the feed and on my cases.
        for (Class<? extends Activity> screen : Arrays.asList(ActivityPeerCaseList.class, ActivityDoctorPeerCaseList.class)) {
            String tag = " " + UUID.randomUUID();
            own.add(addCase("3", "No media" + tag));
            own.add(addCase("3", "Image and pdf" + tag, "image.png", "document.pdf"));
            CommonFunctions.from = "case";
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            RecyclerView list = controller.get().findViewById(R.id.myrecycler_view_peer_case);
            awaitFirst(list, "Image and pdf" + tag);
            // Tapping a row's media area opens the slide screen, which must hold one page for each
            // of the two files.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintLayout5).performClick();
            Intent slide = nextStartedOf(ActivityMediaShareSlide.class);
            ViewPager pager = Robolectric.buildActivity(ActivityMediaShareSlide.class, slide).setup().get().findViewById(R.id.pager);
            assertEquals(2, pager.getAdapter().getCount());

            // a case shared meanwhile moves the others down a row when the screen comes back
            own.add(addCase("3", "Image only" + tag, "image.png"));
            // Going through stop and restart makes the screen reload. The new case goes to the
            // top, and each row must show its own media, not what the reused row showed before.
            controller.pause().stop().restart().start().resume();
            awaitFirst(list, "Image only" + tag);
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_view_doc).getVisibility());
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.constraintLayout5).getVisibility());
        }
    }

    @Test
    public void likeWithAnExpiredSessionGoesToLoginFromTheFeedAndMyCases() throws Exception {
        String login = ActivityLogin.class.getName();
        for (final Class<? extends Activity> screen : Arrays.asList(ActivityPeerCaseList.class, ActivityDoctorPeerCaseList.class)) {
            // Expects PeerDetailTest.refusals to give an empty string, then the login screen
            // twice. The callable signs in, adds a fresh case and rebuilds the screen each time it
            // is called.
            assertEquals(Arrays.asList("", login, login), PeerDetailTest.refusals(new Callable<View>() {
                @Override
                public View call() {
                    TestSupport.signIn("peer@dermakonnect.test");
                    String text = "Liked too late " + UUID.randomUUID();
                    own.add(addCase("3", text));
                    CommonFunctions.from = "case";
                    RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.myrecycler_view_peer_case);
                    awaitFirst(list, text);
                    return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_like_peer);
                }
            }));
        }
    }

    @Test
    public void disapprovedCaseShowsItsMessageAndReturnsToTheDashboard() {
        TestSupport.signIn("doctor@dermakonnect.test");
        // A push intent of type disapprove_case, given to the splash screen, routes to the
        // disapproved screen.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class)
                .putExtra("type", "disapprove_case").putExtra("id", "3")
                .putExtra("title", "Case study not approved").putExtra("body", "Your case study needs more detail");
        Robolectric.buildActivity(ActivitySplash.class, push).setup();
        Intent intent = nextStartedOf(ActivityCaseStudyDisapproved.class);

        Activity screen = Robolectric.buildActivity(ActivityCaseStudyDisapproved.class, intent).setup().get();
        assertTrue(textOf(screen.getWindow().getDecorView()).contains("Your case study was not approved."));
        // Back must not close this screen. Only the OK button leaves, and it goes to the
        // dashboard.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_disapprove_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private Backend.Post addCase(String doctorId, String text, String... files) {
        Backend.Post c = new Backend.Post();
        // Random ids keep cases from different tests and runs from colliding in the shared map.
        c.id = "case-" + UUID.randomUUID();
        c.doctorId = doctorId;
        c.description = text;
        c.date = "2019-04-01 10:00";
        for (String file : files) {
            Backend.Media m = new Backend.Media();
            m.mediaId = "m-" + UUID.randomUUID();
            // A name ending in ".pdf" becomes a document and any other name an image. The files
            // keep the order given.
            m.mediaType = file.endsWith(".pdf") ? "document" : "image";
            m.file = file;
            c.media.add(m);
        }
        backend.cases.put(c.id, c);
        return c;
    }

    private int liveCases() {
        return casesOf(null);
    }

    private int casesOf(String doctorId) {
        int n = 0;
        // The map is locked while it is iterated, as newestCase does too.
        synchronized (backend.cases) {
            for (Backend.Post c : backend.cases.values()) {
                if (!c.deleted && (doctorId == null || doctorId.equals(c.doctorId))) {
                    n++;
                }
            }
        }
        return n;
    }

    private Backend.Post newestCase() {
        Backend.Post last = null;
        synchronized (backend.cases) {
            for (Backend.Post c : backend.cases.values()) {
                last = c;
            }
        }
        return last;
    }

    /** The case feed as module 10 opens it. */
    private static ActivityPeerCaseList openFeed() {
        CommonFunctions.from = "case";
        return Robolectric.buildActivity(ActivityPeerCaseList.class).setup().get();
    }

    /** The share screen, opened from the feed's "Click to add case study". */
    private static ActivityCreateNewPost openCreateCase() {
        // The feed's "add case study" text starts the share screen. Its intent is taken and built
        // here.
        openFeed().findViewById(R.id.edt_new_text).performClick();
        Intent intent = nextStartedOf(ActivityCreateNewPost.class);
        ActivityCreateNewPost create = Robolectric.buildActivity(ActivityCreateNewPost.class, intent).setup().get();
        assertEquals("Share Case Study", ((TextView) create.findViewById(R.id.TextViewTitle)).getText().toString());
        return create;
    }

    /** Taps the document link and hands back the file the way the picker does. */
    private static void pickDocument(ActivityCreateNewPost create, File file) {
        // The permission is granted first, so the document link opens the file picker instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create.findViewById(R.id.txt_doc).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Hands back the result the picker would give, with the file's path as the chosen file.
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(FilePickerActivity.RESULT_FILE_PATH, file.getAbsolutePath()));
    }

    /** Opens the feed, finds the case's row (the newest) and taps its text. */
    private static ActivityPeerCaseDetail openDetailFromFeed(Backend.Post shared) {
        final RecyclerView list = openFeed().findViewById(R.id.myrecycler_view_peer_case);
        awaitCount(list, 1);
        layout(list);
        // Only the first row is used, so the seeded case must be the newest one.
        assertEquals(shared.description, rowText(list, 0, R.id.txt_desc));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_desc).performClick();
        Intent intent = nextStartedOf(ActivityPeerCaseDetail.class);
        assertEquals(shared.id, intent.getStringExtra("post_id"));
        final ActivityPeerCaseDetail detail = Robolectric.buildActivity(ActivityPeerCaseDetail.class, intent).setup().get();
        TestSupport.await("the case", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail screen has loaded once the doctor's name is filled in.
                return ((TextView) detail.findViewById(R.id.txt_docname)).getText().length() > 0;
            }
        });
        return detail;
    }

    private static void awaitCount(final RecyclerView list, final int count) {
        TestSupport.await(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly, that many rows, since other live cases can add to the
                // count.
                return list.getAdapter().getItemCount() >= count;
            }
        });
    }

    /** Waits until the list shows at least two cases, that one on top. */
    private static void awaitFirst(final RecyclerView list, final String text) {
        TestSupport.await(text + " on top", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out on every poll, so row 0 reflects the adapter's latest data.
                // More than one row is required as well as the text on top.
                layout(list);
                return list.getAdapter().getItemCount() > 1 && text.equals(rowText(list, 0, R.id.txt_desc));
            }
        });
    }

    private static void awaitLikes(final Backend.Post c, final int count) {
        TestSupport.await(count + " likes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return c.likes.size() == count;
            }
        });
        // The server's count can change before the reply's UI update runs, so the looper is idled
        // to apply it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The names listed in the latest like or view dialog. */
    private static List<String> dialogNames() {
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rec_likes);
        layout(rows);
        List<String> names = new ArrayList<>();
        // A dialog whose list has no adapter yields an empty list.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textView21)).getText().toString());
        }
        return names;
    }

    private static File copy(String seedFile, File dir) throws Exception {
        // A random prefix lets the same seed be copied several times into one directory.
        File out = new File(dir, UUID.randomUUID() + "-" + seedFile);
        Files.copy(new File("stubs/backend/files", seedFile).toPath(), out.toPath());
        return out;
    }

    /**
     * Collects the text of every TextView in the tree, depth first, one per line, so a message can
     * be found anywhere on the screen.
     */
    private static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Each position is scrolled to and laid out before lookup, since a holder exists only for rows
     * on screen. No match throws.
     */
    private static void clickModule(RecyclerView modules, String moduleId) {
        HLVAdapter adapter = (HLVAdapter) modules.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            modules.scrollToPosition(i);
            layout(modules);
            RecyclerView.ViewHolder holder = modules.findViewHolderForAdapterPosition(i);
            TextView name = holder.itemView.findViewById(R.id.tv_species);
            if (moduleName(moduleId).equals(name.getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no module " + moduleId);
    }

    /**
     * Maps a module id to the menu name the strip shows, using the Backend's module list.
     */
    private static String moduleName(String moduleId) {
        for (Backend.Module m : TestSupport.backend().modules) {
            if (m.moduleId.equals(moduleId)) {
                return m.moduleMenu;
            }
        }
        throw new AssertionError("no module " + moduleId);
    }

    /**
     * A fixed 1080 by 1920 exact measure gives lists room to bind rows without a real window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The next started activity of the given class, skipping others (e.g. the dashboard's own). */
    private static Intent nextStartedOf(Class<?> type) {
        while (true) {
            Intent next = TestSupport.nextStarted();
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
    }
}
