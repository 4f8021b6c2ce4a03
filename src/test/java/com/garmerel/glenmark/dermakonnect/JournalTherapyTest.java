/*
 * Tests of the journal abstract and therapy update screens, walked through the way a user would
 * from the dashboard using TestSupport's dashboard, tapModule and open. The helpers abstracts(),
 * details() and therapyDetails() build the common paths and wait until each screen shows the
 * Backend's data. requestIsSent and refusesInvalidEmail check the email dialog that a full-text
 * request opens. Error tests set TestSupport.errorReplies or expireSession and reset them to (0,
 * null) in finally blocks. The search helpers use the toolbar's SearchView and check both the
 * narrowed list and the empty view.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.await;
import static com.garmerel.glenmark.dermakonnect.TestSupport.awaitRows;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static com.garmerel.glenmark.dermakonnect.TestSupport.dashboard;
import static com.garmerel.glenmark.dermakonnect.TestSupport.open;
import static com.garmerel.glenmark.dermakonnect.TestSupport.row;
import static com.garmerel.glenmark.dermakonnect.TestSupport.tapModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityJournalAbstract;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityJournalAbstractList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityRequestSend;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowFullData;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapySpecific;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyUpdate;
import com.garmerel.glenmark.dermakonnect.Component.PhotoFullPopupWindow;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Backend;

/** Journal abstracts and therapy updates: browse, search, read, request the full text. */
@RunWith(RobolectricTestRunner.class)
public class JournalTherapyTest {
    /**
     * The login address, which is also expected pre-filled in the full-text email dialog and
     * recorded with each request.
     */
    private static final String DOCTOR = "doctor@dermakonnect.test";

    @Test
    public void journalsListAndOpenAJournalsAbstracts() {
        // The second journal, matched against row 1 below.
        Backend.Item journal = backend().journals.get(1);
        // TestSupport's tapModule takes a label, unlike DashboardTest's private helper, which
        // takes a module id.
        tapModule(dashboard(DOCTOR), "Journal");
        ActivityJournalAbstract journals = open(ActivityJournalAbstract.class);
        RecyclerView list = rows(journals, R.id.rec_journal, backend().journals.size());
        View item = row(list, 1);
        assertEquals(journal.title, text(item, R.id.textViewName));
        item.performClick();
        ActivityJournalAbstractList abstracts = open(ActivityJournalAbstractList.class);
        // The title is read from the decor view because it may sit outside the content layout.
        assertEquals(journal.title, text(abstracts.getWindow().getDecorView(), R.id.txt_title));
        RecyclerView rows = rows(abstracts, R.id.myabstract_recycle, journal.items.size());
        assertEquals(journal.items.get(0).title, text(row(rows, 0), R.id.textViewName));
    }

    @Test
    public void abstractOpensWithItsDetails() {
        Backend.Item second = backend().journals.get(0).items.get(1);
        // Position 1 is the second abstract of the first journal, matching the item read above.
        ActivityShowFullData details = details(abstracts(), 1);
        assertEquals(second.description, text(details.getWindow().getDecorView(), R.id.textdescfull));
        assertEquals(second.date, text(details.getWindow().getDecorView(), R.id.txtupdate));
    }

    @Test
    public void fullTextRequestedFromTheAbstractList() {
        ActivityJournalAbstractList abstracts = abstracts();
        row((RecyclerView) abstracts.findViewById(R.id.myabstract_recycle), 0)
                .findViewById(R.id.btn_requ_fulltext).performClick();
        // The request must carry the kind "abstract" and the id of the first journal's first
        // abstract.
        requestIsSent("abstract", backend().journals.get(0).items.get(0).id);
    }

    @Test
    public void fullTextRequestedFromTheAbstractDetails() {
        ActivityShowFullData details = details(abstracts(), 1);
        details.findViewById(R.id.btn_journalrequestfulltext).performClick();
        requestIsSent("abstract", backend().journals.get(0).items.get(1).id);
        // Sending from the details screen also finishes that screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void refusedFullTextRequestWithAGatewayPageOrHttpSuccess() {
        ActivityJournalAbstractList abstracts = abstracts();
        // An invalid token is stored before the tap, so the request below is refused.
        PreferenceManager.getDefaultSharedPreferences(abstracts).edit().putString(CommonFunctions.USER_TOKEN, "expired").commit();
        row((RecyclerView) abstracts.findViewById(R.id.myabstract_recycle), 0)
                .findViewById(R.id.btn_requ_fulltext).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        try {
            // a gateway's page in place of the refusal: nothing to show, the email dialog stays
            TestSupport.errorReplies(0, "<html>Bad Gateway</html>");
            dialog.findViewById(R.id.btn_forgot_submit).performClick();
            TestSupport.settle();
            assertTrue(dialog.isShowing());
            // the refusal answered with HTTP success: its message shows and the session ends
            TestSupport.errorReplies(200, null);
            dialog.findViewById(R.id.btn_forgot_submit).performClick();
            // open waits for the login screen to start, so the toast is checked only after the
            // session has ended.
            open(ActivityLogin.class);
            assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.errorReplies(0, null);
        }
    }

    @Test
    public void invalidEmailIsRefused() {
        ActivityJournalAbstractList abstracts = abstracts();
        row((RecyclerView) abstracts.findViewById(R.id.myabstract_recycle), 0)
                .findViewById(R.id.btn_requ_fulltext).performClick();
        // Each of the three places that can request full text is checked in turn.
        // refusesInvalidEmail closes the dialog each time, so the next check starts without it.
        refusesInvalidEmail();
        details(abstracts, 0).findViewById(R.id.btn_journalrequestfulltext).performClick();
        refusesInvalidEmail();
        therapyDetails().findViewById(R.id.btn_requestfulltext).performClick();
        refusesInvalidEmail();
    }

    @Test
    public void journalSearchNarrowsAndShowsTheEmptyView() {
        tapModule(dashboard(DOCTOR), "Journal");
        ActivityJournalAbstract journals = open(ActivityJournalAbstract.class);
        rows(journals, R.id.rec_journal, backend().journals.size());
        // Each search runs on the same screen: first a query with one match, then one with none.
        searchFinds(journals, R.id.rec_journal, "Indian", "Indian Journal of Dermatology");
        searchFindsNothing(journals, R.id.rec_journal);
        ActivityJournalAbstractList abstracts = abstracts();
        searchFinds(abstracts, R.id.myabstract_recycle, "UVB", "Narrowband UVB for vitiligo");
        searchFindsNothing(abstracts, R.id.myabstract_recycle);
    }

    @Test
    public void therapyCategoriesArticlesAndDetailsWithFullScreenImage() {
        // The second article of the first therapy category, the one therapyDetails opens.
        Backend.Item article = backend().therapies.get(0).items.get(1);
        ActivityTherapyDetails details = therapyDetails();
        View screen = details.getWindow().getDecorView();
        assertEquals(backend().therapies.get(0).title, text(screen, R.id.txtDis));
        assertEquals(article.description, text(screen, R.id.txtdesc));
        details.findViewById(R.id.imgBanner).performClick();
        // The banner tap must open a PhotoFullPopupWindow that is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PhotoFullPopupWindow);
        assertTrue(popup.isShowing());
        final ImageView image = popup.getContentView().findViewById(R.id.image);
        // Drawables from the same resource share a ConstantState. The wait therefore passes only
        // once the image holds something other than the launcher-background drawable, meaning the
        // picture itself has loaded.
        final Drawable.ConstantState error = details.getDrawable(R.drawable.ic_launcher_background).getConstantState();
        await("the full-screen image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null && image.getDrawable().getConstantState() != error;
            }
        });
        // the popup given the picture itself shows it as well
        popup.dismiss();
        // The cast assumes the loaded picture is a BitmapDrawable.
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Passing the bitmap directly, with null for the fourth argument, must also open a showing
        // popup.
        assertTrue(new PhotoFullPopupWindow(details, R.layout.popup_photo_full, details.findViewById(R.id.imgBanner), null, picture).isShowing());
    }

    @Test
    public void fullArticleRequestedFromTherapyDetails() {
        ActivityTherapyDetails details = therapyDetails();
        details.findViewById(R.id.btn_requestfulltext).performClick();
        // A therapy article's request is recorded with the kind "article".
        requestIsSent("article", backend().therapies.get(0).items.get(1).id);
        assertTrue(details.isFinishing());
    }

    @Test
    public void therapySearchNarrowsAndShowsTheEmptyView() {
        tapModule(dashboard(DOCTOR), "Therapy");
        ActivityTherapyUpdate therapies = open(ActivityTherapyUpdate.class);
        rows(therapies, R.id.rec_therapy, backend().therapies.size());
        searchFinds(therapies, R.id.rec_therapy, "Psoriasis", "Psoriasis");
        searchFindsNothing(therapies, R.id.rec_therapy);
        // After the "Acne" search, row 0 is the Acne category, and its article count is compared
        // with therapies.get(0), so the first therapy category must be Acne.
        searchFinds(therapies, R.id.rec_therapy, "Acne", "Acne");
        row((RecyclerView) therapies.findViewById(R.id.rec_therapy), 0).performClick();
        ActivityTherapySpecific articles = open(ActivityTherapySpecific.class);
        rows(articles, R.id.rec_therapy, backend().therapies.get(0).items.size());
        searchFinds(articles, R.id.rec_therapy, "Benzoyl", "Benzoyl peroxide combinations");
        searchFindsNothing(articles, R.id.rec_therapy);
    }

    @Test
    public void expiredSessionAnsweredWithHttpSuccessSignsOut() {
        ActivityTherapyDetails details = therapyDetails();
        // The session is expired only after the details have loaded, so just the request below
        // meets the refusal.
        TestSupport.expireSession(200, null);
        try {
            details.findViewById(R.id.btn_requestfulltext).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_forgot_submit).performClick();
            TestSupport.awaitRefusal();
        } finally {
            TestSupport.errorReplies(0, null);
        }
        signedOut();
        // Each screen opened with an expired session and an HTTP 200 refusal must end on the login
        // screen as well.
        TestSupport.openExpired(200, null, ActivityTherapyDetails.class, "articleId", "201");
        signedOut();
        TestSupport.openExpired(200, null, ActivityJournalAbstractList.class, "abstractId", "1");
        signedOut();
    }

    @Test
    public void gatewayPageOrEmptyErrorLeavesTheScreenAsItWas() {
        ActivityShowFullData details = details(abstracts(), 0);
        // With a gateway page and no readable refusal, the email dialog must stay up.
        TestSupport.expireSession(0, "<html>Bad Gateway</html>");
        try {
            details.findViewById(R.id.btn_journalrequestfulltext).performClick();
            Dialog email = ShadowDialog.getLatestDialog();
            email.findViewById(R.id.btn_forgot_submit).performClick();
            TestSupport.awaitRefusal();
            assertTrue(email.isShowing());
        } finally {
            TestSupport.errorReplies(0, null);
        }
        // An empty body, a gateway page and a JSON body with only a code each leave the screen
        // open and start nothing.
        stays(TestSupport.openExpired(0, "", ActivityShowFullData.class, "abstractId", "101"));
        stays(TestSupport.openExpired(0, "<html>Bad Gateway</html>", ActivityTherapyUpdate.class, "moduleId", "3"));
        stays(TestSupport.openExpired(0, "{\"code\":401}", ActivityTherapySpecific.class, "TherapyId", "1"));
        // nothing to enlarge once the article failed to load
        Activity therapy = stays(TestSupport.openExpired(0, "", ActivityTherapyDetails.class, "articleId", "201"));
        therapy.findViewById(R.id.imgBanner).performClick();
        therapy.findViewById(R.id.img_btn_fullscreen).performClick();
        // With no article loaded, neither the banner nor the full-screen button opens a popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Assumes the login screen is the next started activity and that its toast is the latest one.
     */
    private static void signedOut() {
        assertEquals(ActivityLogin.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("Authentication Required", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the screen so a caller can go on using it after the check.
     */
    private static Activity stays(Activity screen) {
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return screen;
    }

    /** Dashboard -> Journal -> the first journal's abstracts, listed. */
    private static ActivityJournalAbstractList abstracts() {
        tapModule(dashboard(DOCTOR), "Journal");
        ActivityJournalAbstract journals = open(ActivityJournalAbstract.class);
        row(rows(journals, R.id.rec_journal, backend().journals.size()), 0).performClick();
        ActivityJournalAbstractList abstracts = open(ActivityJournalAbstractList.class);
        rows(abstracts, R.id.myabstract_recycle, backend().journals.get(0).items.size());
        return abstracts;
    }

    /** Taps an abstract of the list and waits for its details. */
    private static ActivityShowFullData details(ActivityJournalAbstractList abstracts, int position) {
        // The title is read before the tap so the wait below knows which abstract to expect.
        final String title = backend().journals.get(0).items.get(position).title;
        // The tap goes to the row's constdetail view, not to the row itself.
        row((RecyclerView) abstracts.findViewById(R.id.myabstract_recycle), position)
                .findViewById(R.id.constdetail).performClick();
        final ActivityShowFullData details = open(ActivityShowFullData.class);
        await("the abstract", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(text(details.getWindow().getDecorView(), R.id.txtName));
            }
        });
        return details;
    }

    /** Dashboard -> Therapy -> first therapy -> view its second article, loaded. */
    private static ActivityTherapyDetails therapyDetails() {
        // Every step waits for the Backend's row count before tapping, so rows are bound when
        // clicked.
        final Backend.Item therapy = backend().therapies.get(0);
        tapModule(dashboard(DOCTOR), "Therapy");
        ActivityTherapyUpdate therapies = open(ActivityTherapyUpdate.class);
        row(rows(therapies, R.id.rec_therapy, backend().therapies.size()), 0).performClick();
        ActivityTherapySpecific articles = open(ActivityTherapySpecific.class);
        // Row 1's title is checked before its view link is tapped, so a wrong list order fails
        // here and not later.
        View item = row(rows(articles, R.id.rec_therapy, therapy.items.size()), 1);
        assertEquals(therapy.items.get(1).title, text(item, R.id.textViewName));
        item.findViewById(R.id.txtview_specific).performClick();
        final ActivityTherapyDetails details = open(ActivityTherapyDetails.class);
        await("the article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return therapy.items.get(1).title.equals(text(details.getWindow().getDecorView(), R.id.txtTitle));
            }
        });
        return details;
    }

    /** The shown email dialog holds the login address; submitting it records the request. */
    private static void requestIsSent(final String kind, final String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(DOCTOR, ((EditText) dialog.findViewById(R.id.input_forgot_email)).getText().toString());
        // The size before submitting is the index of the new record, assuming the submit appends
        // exactly one.
        final int before = backend().fullTextRequests.size();
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        open(ActivityRequestSend.class);
        Backend.FullTextRequest sent = backend().fullTextRequests.get(before);
        // The three fields are joined into one string, so a failure shows all of them at once.
        assertEquals(kind + " " + id + " " + DOCTOR, sent.kind + " " + sent.id + " " + sent.email);
    }

    /** The shown email dialog, given a bad address, marks it and sends nothing. */
    private static void refusesInvalidEmail() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.input_forgot_email);
        // An address with nothing after the last dot-free domain part, which the dialog must
        // refuse.
        email.setText("doctor@dermakonnect");
        dialog.findViewById(R.id.btn_forgot_submit).performClick();
        assertEquals("Valid Email Id required.", String.valueOf(email.getError()));
        // sending would have shown the progress dialog over it
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // Closed so the next entry point opens its own dialog.
        dialog.findViewById(R.id.imgforgot_close).performClick();
    }

    private static RecyclerView rows(Activity screen, int listId, int count) {
        RecyclerView list = screen.findViewById(listId);
        awaitRows(list, count);
        return list;
    }

    /** Types the query into the toolbar search; the list then shows only the expected title. */
    private static void searchFinds(Activity screen, int listId, String query, final String title) {
        // Waits until exactly one row is shown and it has the expected title, then checks the list
        // is visible.
        final RecyclerView list = search(screen, listId, query);
        await("only " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1
                        && title.equals(text(row(list, 0), R.id.textViewName));
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private static void searchFindsNothing(Activity screen, int listId) {
        // A query that matches nothing should hide the list (GONE) and show the list_empty view.
        final RecyclerView list = search(screen, listId, "zzzz");
        final View empty = screen.findViewById(R.id.list_empty);
        await("the empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE;
            }
        });
    }

    private static RecyclerView search(Activity screen, int listId, String query) {
        final Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The search item only exists once the toolbar menu is inflated, so the helper waits for
        // it first.
        await("the search item", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toolbar.getMenu().findItem(R.id.search) != null;
            }
        });
        MenuItem item = toolbar.getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        return screen.findViewById(listId);
    }

    private static String text(View parent, int id) {
        // Casts without checking, so a non-TextView id fails with ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
