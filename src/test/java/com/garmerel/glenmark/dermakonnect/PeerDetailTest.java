/*
 * Drives the peer post detail screen under Robolectric against the test backend. Each test seeds a
 * post straight into the backend's state, opens the feed or the detail screen, taps views, and
 * then checks both the screen and the backend's own post object. The helper open signs in, sets
 * CommonFunctions.from to "peer" and waits for the author's name to fill, so callers get a screen
 * that has already loaded. refusals is shared with the my-posts tests: around a single tap it
 * swaps the stored session token for an expired one and records where each of three refusal shapes
 * leads.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** Opening a PeerKonnect post, liking it, seeing who liked it, and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class PeerDetailTest {

    @Test
    public void rowOfTheFeedOpensThePost() {
        // Seeded under one doctor while the feed is opened as another, so row 0 is taken to hold
        // this newest post.
        Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Pityriasis rosea in a child");
        PeerFeedTest.openFeed("doctor@dermakonnect.test");
        // The tap goes to the row's description text, which is expected to start the detail
        // screen.
        PeerFeedTest.row(ActivityPeerCaseList.mPeerCaseListRecyclerView, 0).findViewById(R.id.txt_desc).performClick();
        // The started intent is only inspected here; the detail screen is built from it afterwards
        // by open.
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityPeerCaseDetail.class.getName(), intent.getComponent().getClassName());
        // Only the post id travels in the intent, so every shown field below must come from the
        // server's reply.
        assertEquals(post.id, intent.getStringExtra("post_id"));

        ActivityPeerCaseDetail detail = open(intent);
        assertEquals("Dr. Nimal Perera", text(detail, R.id.txt_docname));
        assertEquals("Sri Lanka", text(detail, R.id.txt_country));
        assertEquals("Pityriasis rosea in a child", text(detail, R.id.txt_desc));
    }

    @Test
    public void deletedPostGivesTheServersMessageAndReturnsToTheFeed() {
        // A post marked deleted stays in the backend's map, but the server is expected to answer
        // with its not-available message when the screen asks for it.
        Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Soon removed");
        post.deleted = true;
        TestSupport.signIn("doctor@dermakonnect.test");
        // open is not used because it waits for the author's name, which never fills for a deleted
        // post. isRefresh is cleared first so that the last assertion proves the screen set it.
        CommonFunctions.from = "peer";
        CommonFunctions.isRefresh = false;
        final ActivityPeerCaseDetail detail = Robolectric.buildActivity(ActivityPeerCaseDetail.class,
                new Intent().putExtra("post_id", post.id)).setup().get();
        Intent next = TestSupport.nextStarted();
        assertEquals(ActivityPeerCaseList.class.getName(), next.getComponent().getClassName());
        assertEquals(Backend.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
        // The screen finishes itself and flags the feed to reload when it is shown again.
        assertTrue(detail.isFinishing());
        assertTrue(CommonFunctions.isRefresh);
    }

    @Test
    public void likeAndUnlikeWithTheDialogOfWhoLiked() {
        final Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Liked from the feed");
        // The backend stores likes as doctor ids, so the signed-in doctor's id is what the like
        // list must hold.
        final Backend.Doctor me = TestSupport.backend().doctorByEmail("doctor@dermakonnect.test");
        final ActivityPeerCaseList feed = PeerFeedTest.openFeed("doctor@dermakonnect.test");
        RecyclerView list = ActivityPeerCaseList.mPeerCaseListRecyclerView;
        // img_like_peer toggles the like; img_peer_like, tapped further down, opens the dialog of
        // who liked.
        PeerFeedTest.row(list, 0).findViewById(R.id.img_like_peer).performClick();
        TestSupport.await("the server's list of who liked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the row's data holds the server's list of likers.
                return feed.peercaseListData.get(0).getLikesList().size() == 1;
            }
        });
        assertEquals(listOf(me.id), post.likes);
        // The row is fetched again after the reply because the adapter may have rebound it.
        View row = PeerFeedTest.row(list, 0);
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_peer_likecount)).getText().toString());
        row.findViewById(R.id.img_peer_like).performClick();
        // The dialog shows the liker's display name, read from its rows by names.
        assertEquals(names(ShadowDialog.getLatestDialog()), listOf("Dr. Rahul Nair"));

        // The same post opened in the detail screen is already liked, so this tap removes the
        // like.
        ActivityPeerCaseDetail detail = open(new Intent().putExtra("post_id", post.id));
        detail.findViewById(R.id.img_like_peer).performClick();
        TestSupport.await("the unlike to reach the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.likes.isEmpty();
            }
        });
        assertEquals("0", text(detail, R.id.txt_peer_likecount));
        // With no likes left, the block that shows who liked is hidden, not just emptied.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.constraint_peer).getVisibility());
    }

    @Test
    public void commentIsAddedToTheListAndAnEmptyOneIsRefused() {
        final Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Any thoughts on this rash?");
        // A comment written into the backend before opening, so the list starts with one row.
        Backend.Comment first = new Backend.Comment();
        first.doctorId = TestSupport.backend().doctorByEmail("admin@dermakonnect.test").id;
        first.comment = "Looks like tinea";
        first.date = "2019-04-01 11:00";
        post.comments.add(first);
        final ActivityPeerCaseDetail detail = open(new Intent().putExtra("post_id", post.id));
        EditText input = detail.findViewById(R.id.input_feedback);

        // With the input empty, the tap is refused on the device with a toast, and the backend
        // still holds only the seeded comment.
        detail.findViewById(R.id.btn_feedback).performClick();
        assertEquals("Please add comment", ShadowToast.getTextOfLatestToast());
        assertEquals(1, post.comments.size());

        input.setText("Do a KOH mount");
        detail.findViewById(R.id.btn_feedback).performClick();
        TestSupport.await("the comment to be added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Completion is detected by the success toast rather than by the backend's list.
                return "Comment added successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The new comment is appended after the seeded one, and the input is cleared for the next
        // comment.
        assertEquals("Do a KOH mount", post.comments.get(1).comment);
        assertEquals("", input.getText().toString());
        RecyclerView comments = detail.findViewById(R.id.rec_comments);
        // rowTexts counts only rows laid out in its fixed 1080x1920 frame, which is enough for two
        // short comments.
        assertEquals(listOf("Looks like tinea", "Do a KOH mount"), rowTexts(comments, R.id.textView23));
    }

    @Test
    public void postThatFailedToLoadTakesACommentAndNoOtherTap() {
        Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Opened while the server was away");
        TestSupport.signIn("doctor@dermakonnect.test");
        CommonFunctions.from = "peer";
        // Port 1 refuses connections, so the screen's load fails. The finally block points the app
        // back at the backend even if setup throws, so later tests are not affected.
        PeerFeedTest.reachable(false);
        ActivityPeerCaseDetail detail;
        try {
            detail = Robolectric.buildActivity(ActivityPeerCaseDetail.class, new Intent().putExtra("post_id", post.id)).setup().get();
            TestSupport.settle();
        } finally {
            PeerFeedTest.reachable(true);
        }
        // These taps hit a screen whose post never loaded; the test only needs them not to throw.
        detail.findViewById(R.id.img_like_peer).performClick();
        detail.findViewById(R.id.constraintLayout5).performClick();
        ((EditText) detail.findViewById(R.id.input_feedback)).setText("Seen it now");
        detail.findViewById(R.id.btn_feedback).performClick();
        TestSupport.settle();
        // The comment is sent by post id alone, so it reaches the backend once the server is
        // reachable again.
        assertEquals("Seen it now", post.comments.get(0).comment);
    }

    @Test
    public void refusedPostLikeAndCommentNeitherCrashNorStay() {
        Backend.Post post = PeerFeedTest.seedPost("peer@dermakonnect.test", "Refused replies");
        Intent intent = new Intent().putExtra("post_id", post.id);
        ActivityPeerCaseDetail detail = open(intent);
        ((EditText) detail.findViewById(R.id.input_feedback)).setText("Refused comment");
        // Each step is replayed by refuse: a like tap, a comment tap, and a fresh build of the
        // screen from the same intent.
        PeerFeedTest.refuse(PeerFeedTest.tap(detail.findViewById(R.id.img_like_peer)), PeerFeedTest.GATEWAY_PAGE);
        PeerFeedTest.refuse(PeerFeedTest.tap(detail.findViewById(R.id.btn_feedback)), PeerFeedTest.GATEWAY_PAGE);
        PeerFeedTest.refuse(PeerFeedTest.start(ActivityPeerCaseDetail.class, intent), PeerFeedTest.GATEWAY_PAGE);
    }

    @Test
    public void likeInTheFeedWithAnExpiredSessionGoesToLoginHoweverTheRefusalComes() throws Exception {
        String login = ActivityLogin.class.getName();
        // Three rounds in refusals order: the gateway page changes nothing (""), while the plain
        // 401 and the body-coded refusal both lead to the login screen.
        assertEquals(listOf("", login, login), refusals(new Callable<View>() {
            @Override
            public View call() {
                PeerFeedTest.seedPost("peer@dermakonnect.test", "Liked after the session ended");
                PeerFeedTest.openFeed("doctor@dermakonnect.test");
                return PeerFeedTest.row(ActivityPeerCaseList.mPeerCaseListRecyclerView, 0).findViewById(R.id.img_like_peer);
            }
        }));
    }

    /**
     * Taps the view that `open` gives with an expired session, once for each way the backend may
     * send its refusal: a gateway page, plain 401, HTTP 200 with the code in the body. Only the
     * tap's request carries the expired token, so the screen's own paging is not refused. Gives
     * for each the screen then started, else the toast then shown, else "".
     */
    static List<String> refusals(Callable<View> open) throws Exception {
        // Entry i of each array configures round i; the doc comment above gives the refusal shape
        // that each pair stands for.
        int[] statuses = {0, 0, 200};
        String[] pages = {"<html>Bad Gateway</html>", null, null};
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            // open builds a fresh screen each round, so every round taps a view that has not yet
            // been refused.
            View view = open.call();
            // Taken after open, so toasts shown while the screen loads are not counted as the
            // refusal.
            final int toasts = ShadowToast.shownToastCount();
            // Cleared so that log lines from opening the screen cannot end the wait early.
            ShadowLog.clear();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // drop what the screens started so far
            }
            // The real token is saved to be put back later; commit writes synchronously, so the
            // tap's request already reads "expired".
            String token = prefs.getString(CommonFunctions.USER_TOKEN, "");
            prefs.edit().putString(CommonFunctions.USER_TOKEN, "expired").commit();
            TestSupport.errorReplies(statuses[i], pages[i]);
            try {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle(); // a dialog's button acts from the looper
                // Restored right after the tap, before waiting, so only the request the tap fired
                // carries the expired value.
                prefs.edit().putString(CommonFunctions.USER_TOKEN, token).commit();
                TestSupport.await("the refusal", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // The wait ends on either a new toast or any line logged under the
                        // POST_REQUEST tag.
                        return ShadowToast.shownToastCount() > toasts || !ShadowLog.getLogsForTag("POST_REQUEST").isEmpty();
                    }
                });
            } finally {
                // Error replies are switched off even when the wait fails, so later rounds and
                // tests get normal answers.
                TestSupport.errorReplies(0, null);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started screen wins over a toast; for example, a refusal that shows a toast and
            // then starts the login screen records the login class name.
            out.add(next != null ? next.getComponent().getClassName()
                    : ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "");
        }
        return out;
    }

    /** Opens the post screen as the doctor of the feed, the way a row's tap does. */
    static ActivityPeerCaseDetail open(Intent intent) {
        TestSupport.signIn("doctor@dermakonnect.test");
        CommonFunctions.from = "peer";
        final ActivityPeerCaseDetail detail = Robolectric.buildActivity(ActivityPeerCaseDetail.class, intent).setup().get();
        TestSupport.await("the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A filled author name is the sign that the post's data has arrived and been
                // bound.
                return !((TextView) detail.findViewById(R.id.txt_docname)).getText().toString().isEmpty();
            }
        });
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> names(Dialog dialog) {
        // Each row of the likes dialog's list shows one liker's name in textView21.
        return rowTexts((RecyclerView) dialog.findViewById(R.id.rec_likes), R.id.textView21);
    }

    /** The text of one view in each row of a list, laid out in full. */
    static List<String> rowTexts(RecyclerView list, int id) {
        // Without a real frame the RecyclerView has no child rows until it is measured and laid
        // out; only rows that fit in 1920 pixels become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Returns an ArrayList so that assertEquals compares it by content with the lists the app
     * builds.
     */
    static List<String> listOf(String... values) {
        List<String> out = new ArrayList<>();
        for (String value : values) {
            out.add(value);
        }
        return out;
    }
}
