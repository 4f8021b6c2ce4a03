package com.garmerel.glenmark.dermakonnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.Activity.MainActivity;
import com.garmerel.glenmark.dermakonnect.Adapter.HLVAdapter;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.remote.RetrofitClient;

import org.junit.Assert;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Shared by the tests: the backend replacement of stubs/backend, started once and pointed at by
 * the app's base URL setting, and a wait that runs the main looper, where Retrofit and Glide
 * deliver their results.
 */
public final class TestSupport {
    private static Backend backend;

    private TestSupport() {
    }

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("dermakonnect.base_url", backend.baseUrl());
        }
        return backend;
    }

    /** Makes the backend answer its errors with this HTTP status (0: their own) and body (null: their JSON). */
    public static void errorReplies(int status, String page) {
        backend().errorStatus = status;
        backend().errorPage = page;
    }

    /** Expires the stored session and makes the backend answer its errors so (see errorReplies). */
    public static void expireSession(int status, String page) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CommonFunctions.USER_TOKEN, "expired").commit();
        errorReplies(status, page);
    }

    /** Waits for a refused request's reply: a screen started (the sign-out) or the progress dialog gone. */
    public static void awaitRefusal() {
        await("the refusal", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a screen, given its string extras, with an expired session (see expireSession) and waits for the refusal. */
    public static <T extends Activity> T openExpired(int status, String page, Class<T> screen, String... extras) {
        expireSession(status, page);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            for (int i = 0; i < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
            T opened = Robolectric.buildActivity(screen, intent).setup().get();
            awaitRefusal();
            return opened;
        } finally {
            errorReplies(0, null);
        }
    }

    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's requests (to the server it is pointed at) are all answered, then runs their callbacks. */
    public static void settle() {
        final Dispatcher calls = ((OkHttpClient) RetrofitClient.getPostClient(System.getProperty("dermakonnect.base_url")).callFactory()).dispatcher();
        await("the replies", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that any screen started, waiting for it. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        await("a started activity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** How many of the activities started so far are this screen; forgets them all. */
    public static int startedCount(Class<? extends Activity> screen) {
        int count = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            count += screen.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    /** Signs a seeded doctor in as the login screen does, without going through it. */
    public static SharedPreferences signIn(String email) {
        Backend.Doctor doctor = backend().doctorByEmail(email);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit()
                .putString(CommonFunctions.USER_TOKEN, backend().tokenFor(email))
                .putString(CommonFunctions.User_Email, email)
                .putBoolean(CommonFunctions.IS_USER_LOGIN, true)
                .putInt(CommonFunctions.IS_ADMIN, doctor.isAdmin)
                .putString(CommonFunctions.USER_NAME, doctor.name)
                .putString(CommonFunctions.USER_PIC, doctor.photo)
                .putString(CommonFunctions.USER_COUNTRY_NAME, doctor.countryName)
                .putString(CommonFunctions.USER_COUNTRY, doctor.countryCode)
                .putString(CommonFunctions.USER_TERMS_CONDITION, doctor.termStatus)
                .putBoolean(CommonFunctions.USER_CASE_CONDITION, true)
                .commit();
        return preferences;
    }

    /** Lays out every row of a list and returns the one at the position. */
    public static View row(RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 20000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for a list to have an adapter with this many rows. */
    public static void awaitRows(final RecyclerView list, final int count) {
        await(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The text of a view of the row at a position of a list. */
    public static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    /** Waits for the PDF view of a viewer screen to show the fetched file; returns what it shows. */
    public static String awaitShownFile(Activity viewer) {
        final ViewGroup pdf = viewer.findViewById(R.id.pdfView);
        await("the file in the PDF view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pdf.getChildCount() > 0;
            }
        });
        return ((TextView) pdf.getChildAt(0)).getText().toString();
    }

    /** Opens the search of the screen's toolbar menu and types a query into it. */
    public static void search(Activity activity, String query) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    /** Waits for a count (module/requestCount) with these fields, recorded after the first `since`. */
    public static void awaitCount(final int since, final String module, final String parent, final String child, final String action) {
        await("count " + module + "/" + parent + "/" + child + "/" + action, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Backend.CountRecord> counts = backend().counts;
                synchronized (counts) {
                    for (int i = since; i < counts.size(); i++) {
                        Backend.CountRecord r = counts.get(i);
                        if (module.equals(r.module_id) && parent.equals(r.parent_id) && child.equals(r.child_id) && action.equals(r.action)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /** The addresses of the files queued with DownloadManager in this test, in order. */
    public static List<String> queuedDownloads(Context context) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        List<String> out = new ArrayList<>();
        for (int id = 0; id < downloads.getRequestCount(); id++) {
            out.add(shadowOf(downloads.getRequest(id)).getUri().toString());
        }
        return out;
    }

    /** Waits until a list has its adapter, that is, until its screen's reply has filled it. */
    public static void awaitAdapter(String what, final RecyclerView list) {
        await(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    /** The dashboard of a signed-in seeded doctor, once its module strip has arrived. */
    public static MainActivity dashboard(String email) {
        signIn(email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.recycler_view);
        awaitAdapter("the module strip", strip);
        return main;
    }

    /** Taps the dashboard's strip item that shows the given module menu text. */
    public static void tapModule(MainActivity main, String menu) {
        RecyclerView strip = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            row(strip, i);
            HLVAdapter.ViewHolder item = (HLVAdapter.ViewHolder) strip.findViewHolderForAdapterPosition(i);
            if (item.tvSpecies.getText().toString().equals(menu)) {
                item.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no module " + menu + " on the dashboard");
    }

    /** Opens the screen that the app started next, checking that it is the expected one. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextStarted();
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
