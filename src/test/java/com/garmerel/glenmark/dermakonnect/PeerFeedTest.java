/*
 * Covers the peer feed screen and the ReadMoreTextView, and holds helpers the other peer tests
 * use. seedPost writes posts straight into the backend's map; openFeed and openFeedController sign
 * in and wait for the first page; row scrolls and lays out a RecyclerView to reach one row; refuse
 * replays a step while the session is refused. Expected orders come from liveIdsNewestFirst, whose
 * reversal gives newest first only if the backend's map iterates in insertion order. reachable
 * rewrites a system property, so its callers switch it back in a finally block.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Component.ReadMoreTextView;
import com.garmerel.glenmark.dermakonnect.Model.Post;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.application.LoadingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.Backend;

/** The PeerKonnect feed: paged by offset as it scrolls, pull to refresh, long text folded. */
@RunWith(RobolectricTestRunner.class)
public class PeerFeedTest {

    @Test
    public void feedPagesByOffsetAsTheListScrolls() {
        // Twelve extra posts, so that the expected ids can span more than one page.
        for (int i = 0; i < 12; i++) {
            seedPost("peer@dermakonnect.test", "Paging post " + i);
        }
        final ActivityPeerCaseList feed = openFeed("admin@dermakonnect.test");
        // Computed after seeding, so posts the backend already held are counted too.
        List<String> expected = liveIdsNewestFirst();
        assertEquals(expected.subList(0, Backend.PAGE_SIZE), ids(feed.peercaseListData));
        // The loading flag must be cleared once a page has arrived, or scrolling would not ask for
        // the next one.
        assertFalse(LoadingState.LOADING.getState());

        RecyclerView list = ActivityPeerCaseList.mPeerCaseListRecyclerView;
        // Laying out the last row is what is expected to make the feed request the next page, by
        // offset.
        row(list, list.getAdapter().getItemCount() - 1);
        TestSupport.await("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.peercaseListData.size() > Backend.PAGE_SIZE;
            }
        });
        // Capped at the live total: with a PAGE_SIZE of 10 and 15 live posts, the expectation is
        // all 15 ids, not 20.
        assertEquals(expected.subList(0, Math.min(expected.size(), 2 * Backend.PAGE_SIZE)), ids(feed.peercaseListData));
        assertFalse(LoadingState.LOADING.getState());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        final ActivityPeerCaseList feed = openFeed("admin@dermakonnect.test");
        // Seeded after the feed opened, so only a refresh can bring this post to the top.
        final Backend.Post fresh = seedPost("peer@dermakonnect.test", "Posted while the feed was open");

        SwipeRefreshLayout swipe = pullToRefresh(feed);
        TestSupport.await("the refreshed page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the new post heads the list, which shows the first page was
                // fetched again.
                return !feed.peercaseListData.isEmpty() && fresh.id.equals(feed.peercaseListData.get(0).getPostId());
            }
        });
        // Exactly one page: the refresh replaces the list rather than appending the fetched page
        // to it.
        assertEquals(liveIdsNewestFirst().subList(0, Backend.PAGE_SIZE), ids(feed.peercaseListData));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void feedLeftBeforeItsFirstPageArrivedLoadsItOnReturn() {
        TestSupport.signIn("admin@dermakonnect.test");
        CommonFunctions.from = "peer";
        CommonFunctions.isRefresh = false;
        ActivityController<ActivityPeerCaseList> controller;
        synchronized (TestSupport.backend()) { // the backend answers nothing while this is held
            // The screen is created and stopped while its first request is held unanswered, so the
            // reply can only reach it after it has left the foreground.
            controller = Robolectric.buildActivity(ActivityPeerCaseList.class).setup().pause().stop();
        }
        // Lets the held request finish now that the lock is released, while the screen is still
        // stopped.
        TestSupport.settle();
        final ActivityPeerCaseList feed = controller.restart().start().resume().get();
        TestSupport.await("the first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page must appear after the restart; this relies on the backend holding at
                // least one live post.
                return !feed.peercaseListData.isEmpty();
            }
        });
    }

    @Test
    public void refusedFeedNeitherCrashesNorStays() {
        TestSupport.signIn("admin@dermakonnect.test");
        CommonFunctions.from = "peer";
        refuse(start(ActivityPeerCaseList.class, new Intent()), GATEWAY_PAGE);
    }

    @Test
    public void longTextFoldsUntilContinueReadingIsTapped() {
        StringBuilder text = new StringBuilder();
        // Repeated until it reaches at least 300 characters, long enough for the feed row to fold
        // it.
        while (text.length() < 300) {
            text.append("Long description of a lichen planus case. ");
        }
        seedPost("peer@dermakonnect.test", text.toString());
        openFeed("admin@dermakonnect.test");
        TextView desc = row(ActivityPeerCaseList.mPeerCaseListRecyclerView, 0).findViewById(R.id.txt_desc);
        String folded = desc.getText().toString();
        assertTrue(folded, folded.endsWith("Continue Reading"));
        // The folded text, label included, is shorter than the full text, so some of the
        // description was cut.
        assertTrue(folded.length() < text.length());

        Spanned spanned = (Spanned) desc.getText();
        // The first clickable span is taken to be the Continue Reading label; clicking it unfolds
        // the text in place.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(desc);
        assertEquals(text.toString(), desc.getText().toString());
    }

    @Test
    public void readMoreTextFoldsAtItsFirstLayout() {
        // A plain Activity hosts the views, so only ReadMoreTextView's own behaviour is under
        // test.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(screen);
        column.setOrientation(LinearLayout.VERTICAL);
        ReadMoreTextView paragraphs = new ReadMoreTextView(screen);
        paragraphs.setText("First line\nSecond line\nThird line\nFourth line");
        column.addView(paragraphs);
        // two lines end before the room for the label, and the text is far shorter than the length limit
        ReadMoreTextView shortNote = new ReadMoreTextView(screen);
        shortNote.setText("Short note\n\n\n");
        column.addView(shortNote);
        screen.setContentView(column);
        // Runs the main looper so the first layout and whatever the view posts from it take place.
        shadowOf(Looper.getMainLooper()).idle();
        // Four lines fold to the first line and part of the second, followed by "... Read more".
        assertEquals("First line\nSecond li... Read more", paragraphs.getText().toString());
        // Only the start is checked, since the trailing blank lines leave this short text
        // unfolded.
        assertTrue(shortNote.getText().toString().startsWith("Short note"));
    }

    // ------------------------------------------------------------------ shared by the peer tests

    /** Opens the feed as that doctor, the way module 12 does, and waits for its first page. */
    static ActivityPeerCaseList openFeed(String email) {
        return openFeedController(email).get();
    }

    /**
     * Returns the controller so callers can take the feed through pause, stop and restart.
     */
    static ActivityController<ActivityPeerCaseList> openFeedController(String email) {
        TestSupport.signIn(email);
        // The same static flags are set before every screen is built in these tests.
        CommonFunctions.from = "peer";
        CommonFunctions.isRefresh = false;
        ActivityController<ActivityPeerCaseList> controller = Robolectric.buildActivity(ActivityPeerCaseList.class).setup();
        final ActivityPeerCaseList feed = controller.get();
        TestSupport.await("the feed's first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Never becomes true on an empty backend, so callers make sure a live post exists.
                return !feed.peercaseListData.isEmpty();
            }
        });
        return controller;
    }

    /**
     * The same gateway page refusals sends in its first round.
     */
    static final String GATEWAY_PAGE = "<html>Bad Gateway</html>";

    /**
     * Takes a step with the session refused: first as an HTTP success whose body holds the refusal,
     * which signs the doctor out to the login screen; then once with each page sent in place of the
     * refusal's JSON (a gateway's, an empty or a message-less one), which must change nothing.
     */
    static void refuse(Runnable step, String... pages) {
        try {
            // First pass: an HTTP 200 whose body holds the refusal, which is expected to start the
            // login screen.
            TestSupport.expireSession(200, null);
            step.run();
            assertEquals(ActivityLogin.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            for (String page : pages) {
                // Later passes send the page with status 0; the step must then start no screen at
                // all.
                TestSupport.errorReplies(0, page);
                step.run();
                // Settles pending work first, so a screen started late would still be caught by
                // the check below.
                TestSupport.settle();
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        } finally {
            // Replies are set back to normal even when an assertion fails partway through.
            TestSupport.errorReplies(0, null);
        }
    }

    static Runnable tap(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                view.performClick();
            }
        };
    }

    /**
     * Each run builds a new screen from the same intent, so every pass repeats the screen's first
     * request.
     */
    static Runnable start(final Class<? extends Activity> screen, final Intent intent) {
        return new Runnable() {
            @Override
            public void run() {
                Robolectric.buildActivity(screen, intent).setup();
            }
        };
    }

    /** Points the app at a port where nothing listens, or back at the backend. */
    static void reachable(boolean reachable) {
        String baseUrl = TestSupport.backend().baseUrl();
        // Port 1 on the loopback address has nothing listening, so requests fail to connect rather
        // than time out.
        System.setProperty("dermakonnect.base_url", reachable ? baseUrl : "http://127.0.0.1:1/");
    }

    /** Pulls a feed screen's list down, as the swipe gesture does. */
    static SwipeRefreshLayout pullToRefresh(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        // The listener is private, so reflection reaches it to run the refresh handler without a
        // touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the handler meets the same state a real pull leaves; the tests then check
        // that it is switched off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /** A post put straight into the backend's state, as if another doctor had just shared it. */
    static Backend.Post seedPost(String email, String text) {
        Backend.Post post = new Backend.Post();
        // "t" plus eight characters of a random UUID gives ids that are unique within a test run.
        post.id = "t" + UUID.randomUUID().toString().substring(0, 8);
        post.doctorId = TestSupport.backend().doctorByEmail(email).id;
        post.description = text;
        // Every seeded post has the same date, so the feed's order cannot come from dates.
        post.date = "2019-04-01 10:00";
        TestSupport.backend().posts.put(post.id, post);
        return post;
    }

    /** Ids of the backend's live posts, newest first, as listPosts pages them. */
    static List<String> liveIdsNewestFirst() {
        List<String> out = new ArrayList<>();
        // Locked while reading, since the backend may change the map from its own thread.
        synchronized (TestSupport.backend().posts) {
            for (Backend.Post post : TestSupport.backend().posts.values()) {
                if (!post.deleted) {
                    out.add(post.id);
                }
            }
        }
        // Reversed so the most recently inserted post comes first.
        Collections.reverse(out);
        return out;
    }

    static List<String> ids(List<Post> posts) {
        List<String> out = new ArrayList<>();
        for (Post post : posts) {
            out.add(post.getPostId());
        }
        return out;
    }

    /** The row at that position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling alone creates no rows without a frame, so the list is measured and laid out by
        // hand; findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
