/*
 * Covers the reward-points and birthday flows as they start from a notification: a push intent
 * reaches the splash screen, which routes it by its "type" extra. openPrize builds the prize
 * screen from that routed intent and waits for the points to load. Later steps then click accept,
 * deny or ok and read the redeem requests straight from the shared backend. Each redeem id is a
 * fresh UUID, so request() finds this run's request among any earlier ones. The final test swaps
 * in unreadable refusals and always restores normal replies in a finally block.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityBirthdayWish;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCancelPrize;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityConfirmPrize;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySplash;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityWinPrizeLimit;
import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Callable;

import backend.Backend;

/** Redeeming reward points and the birthday card, both reached from their notifications. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * The backend object from TestSupport, fetched before each test so assertions can read its
     * doctors and redeem requests.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void enoughPointsAcceptOrDenySendsTheRedeemRequestAndConfirms() {
        TestSupport.signIn("admin@dermakonnect.test");
        Backend.Doctor admin = backend.doctorByEmail("admin@dermakonnect.test");

        // The notification id becomes the redeem_id the app sends, which is how request() finds
        // this exact request afterwards.
        String acceptId = "R-" + UUID.randomUUID();
        ActivityWinPrizeLimit win = openPrize(acceptId);
        // The admin account has enough points, so the eligible message shows, accept and deny are
        // offered, and ok is hidden.
        assertEquals(String.valueOf(admin.points), text(win, R.id.txt_points));
        assertEquals("You are eligible for reward", text(win, R.id.txt_point_msg));
        assertEquals(View.INVISIBLE, win.findViewById(R.id.btn_ok).getVisibility());
        win.findViewById(R.id.btn_accept).performClick();
        Intent confirm = TestSupport.nextStarted();
        assertEquals(ActivityConfirmPrize.class.getName(), confirm.getComponent().getClassName());
        assertEquals("Your redeem request has been sent", ShadowToast.getTextOfLatestToast());
        // A successful redeem sends the toast, starts the confirm screen and finishes the prize
        // screen, all from the one click.
        assertTrue(win.isFinishing());
        Backend.RedeemRequest accepted = request(acceptId);
        assertEquals(admin.id, accepted.doctorId);
        assertEquals(String.valueOf(admin.points), accepted.points);
        // Accepting records status 1; the deny path below records status 0 for its own id.
        assertEquals(1, accepted.status);
        // The confirm screen is built from the exact intent the prize screen started, so it sees
        // the same extras.
        leaveToDashboard(Robolectric.buildActivity(ActivityConfirmPrize.class, confirm).setup().get(), R.id.btn_confirm);

        String denyId = "R-" + UUID.randomUUID();
        win = openPrize(denyId);
        win.findViewById(R.id.btn_deny).performClick();
        Intent cancel = TestSupport.nextStarted();
        assertEquals(ActivityCancelPrize.class.getName(), cancel.getComponent().getClassName());
        assertEquals(0, request(denyId).status);
        leaveToDashboard(Robolectric.buildActivity(ActivityCancelPrize.class, cancel).setup().get(), R.id.btn_cancle);
    }

    @Test
    public void tooFewPointsSaysSoAndOffersOnlyOk() {
        TestSupport.signIn("doctor@dermakonnect.test");
        // The request count is taken before opening, so the final check proves that neither
        // opening the screen nor pressing ok sent a redeem request.
        int before = backend.redeemRequests.size();
        ActivityWinPrizeLimit win = openPrize("R-" + UUID.randomUUID());
        assertEquals(String.valueOf(backend.doctorByEmail("doctor@dermakonnect.test").points), text(win, R.id.txt_points));
        // This account is under the threshold, so accept and deny are hidden and only ok remains.
        assertEquals("Add Case study to earn points", text(win, R.id.txt_point_msg));
        assertEquals(View.INVISIBLE, win.findViewById(R.id.btn_accept).getVisibility());
        assertEquals(View.INVISIBLE, win.findViewById(R.id.btn_deny).getVisibility());
        assertEquals(View.VISIBLE, win.findViewById(R.id.btn_ok).getVisibility());

        win.findViewById(R.id.btn_ok).performClick();
        assertTrue(win.isFinishing());
        assertEquals(before, backend.redeemRequests.size());
    }

    @Test
    public void birthdayNotificationShowsTheCardImage() {
        TestSupport.signIn("doctor@dermakonnect.test");
        // The "icon" extra points at a file the backend serves, so the card screen has a real
        // image to load.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class)
                .putExtra("type", "birthday").putExtra("id", "B1").putExtra("title", "Happy Birthday")
                .putExtra("body", "Wishing you a wonderful year").putExtra("icon", backend.fileUrl("image.png"));
        Robolectric.buildActivity(ActivitySplash.class, push).setup();
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityBirthdayWish.class.getName(), intent.getComponent().getClassName());

        ActivityBirthdayWish wish = Robolectric.buildActivity(ActivityBirthdayWish.class, intent).setup().get();
        assertEquals("Happy Birthday", text(wish, R.id.TextViewTitle));
        final ImageView card = wish.findViewById(R.id.img_birth_card);
        // The launcher icon is the placeholder and the error image; the card is a decoded bitmap.
        TestSupport.await("the card image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A BitmapDrawable not created from a resource id (-1) can only be the downloaded
                // card, not the launcher icon.
                return card.getDrawable() instanceof BitmapDrawable
                        && shadowOf(card.getDrawable()).getCreatedFromResId() == -1;
            }
        });
        leaveToDashboard(wish, R.id.LayoutImageViewBack);
    }

    @Test
    public void unreadableRefusalsOfPointsAndRedeemKeepTheScreen() {
        // Three replies the app cannot act on: an HTML gateway page, an empty body, and JSON
        // carrying only a code.
        for (String page : new String[]{"<html>Bad Gateway</html>", "", "{\"code\":401}"}) {
            TestSupport.signIn("admin@dermakonnect.test");
            ActivityWinPrizeLimit win = openPrize("R-" + UUID.randomUUID());
            // From here the backend answers with this page instead of normal replies, so both the
            // redeem call and the next points load meet it.
            TestSupport.expireSession(0, page);
            try {
                win.findViewById(R.id.btn_accept).performClick();
                TestSupport.settle();
                // A fresh prize screen is built so its points load also runs under the bad reply;
                // only the first screen's state is asserted.
                Robolectric.buildActivity(ActivityWinPrizeLimit.class).setup();
                TestSupport.settle();
            } finally {
                // Normal replies are restored even if a step throws, so later iterations and tests
                // are not left failing.
                TestSupport.errorReplies(0, null);
            }
            assertFalse(page, win.isFinishing());
            // No screen may be started for any of the pages, including login, so a bare code is
            // not read as an expired session.
            assertNull(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** The prize screen as a reward_points notification opens it, with its points loaded. */
    private ActivityWinPrizeLimit openPrize(String notificationId) {
        // The same extras a reward_points push carries; the splash screen routes on "type".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class)
                .putExtra("type", "reward_points").putExtra("id", notificationId)
                .putExtra("title", "Reward points").putExtra("body", "You can redeem your reward points");
        Robolectric.buildActivity(ActivitySplash.class, push).setup();
        Intent intent = TestSupport.nextStarted();
        assertEquals(ActivityWinPrizeLimit.class.getName(), intent.getComponent().getClassName());
        final ActivityWinPrizeLimit win = Robolectric.buildActivity(ActivityWinPrizeLimit.class, intent).setup().get();
        // The message starts empty and is filled only after the points arrive, so a non-empty
        // message means the load finished.
        TestSupport.await("the points", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(win, R.id.txt_point_msg).length() > 0;
            }
        });
        return win;
    }

    private Backend.RedeemRequest request(String redeemId) {
        // Iterates while holding the list's own lock; the first matching redeem_id is returned,
        // and no match fails the test instead of returning null.
        synchronized (backend.redeemRequests) {
            for (Backend.RedeemRequest r : backend.redeemRequests) {
                if (redeemId.equals(r.redeem_id)) {
                    return r;
                }
            }
        }
        throw new AssertionError("no redeem request " + redeemId);
    }

    /**
     * Clicks the given button and requires both that the dashboard starts and that the screen
     * finishes, so the flow leaves no screen behind.
     */
    private static void leaveToDashboard(Activity screen, int button) {
        screen.findViewById(button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, which the tests treat as a layout
     * failure.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
