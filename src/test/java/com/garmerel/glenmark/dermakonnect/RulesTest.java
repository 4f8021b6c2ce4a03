/*
 * Tests the app's shared helpers directly, without going through a screen. Connectivity and email
 * checks are plain true/false calls. The download tests run DownloadingImplementation against the
 * backend and record every callback in a Recorder, waiting until a file or an error arrives. The
 * paging test sets Paging's fake last-visible position and item count before each onScrolled call,
 * then compares the pages the listener asked for.
 */
package com.garmerel.glenmark.dermakonnect;

import static com.garmerel.glenmark.dermakonnect.TestSupport.await;
import static com.garmerel.glenmark.dermakonnect.TestSupport.backend;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garmerel.glenmark.dermakonnect.Component.EndlessRecyclerOnScrollListener;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;
import com.garmerel.glenmark.dermakonnect.network.Downloading;
import com.garmerel.glenmark.dermakonnect.network.DownloadingImplementation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules of the app's own helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void connectionCountsOnlyWhenTheActiveNetworkIsConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is connected, so the check starts out true.
        assertTrue(CommonFunctions.checkConnection(app));
        // A network that exists but is still connecting must not count as a connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(CommonFunctions.checkConnection(app));
        // With no active network at all the check returns false rather than throwing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CommonFunctions.checkConnection(app));
    }

    @Test
    public void emailNeedsAddressAtADottedDomain() {
        assertTrue(CommonFunctions.validateEmail("doctor@dermakonnect.test"));
        // A domain without a dot, a missing @, leading whitespace, an empty string and null are
        // all rejected.
        assertFalse(CommonFunctions.validateEmail("doctor@dermakonnect"));
        assertFalse(CommonFunctions.validateEmail("doctor.dermakonnect.test"));
        assertFalse(CommonFunctions.validateEmail(" doctor@dermakonnect.test"));
        assertFalse(CommonFunctions.validateEmail(""));
        assertFalse(CommonFunctions.validateEmail(null));
    }

    @Test
    public void downloadReportsProgressThenTheFileOnTheHandlersThread() throws Exception {
        Recorder recorder = download("document.pdf");
        // The served file is read from the stub backend's directory relative to the working
        // directory, so the test compares against the actual bytes.
        byte[] served = Files.readAllBytes(new File("stubs/backend/files/document.pdf").toPath());
        assertNull(recorder.error);
        // Only the last progress entry is checked: it must reach 100% and report the full byte
        // length as the file size.
        assertEquals("100% of " + served.length, recorder.progress.get(recorder.progress.size() - 1));
        assertArrayEquals(served, Files.readAllBytes(recorder.file.toPath()));
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void downloadFailsOnAnErrorStatus() {
        // The backend has no such file, so it answers 404 and the error message must carry that
        // status.
        Recorder recorder = download("missing.pdf");
        assertTrue(recorder.error.getMessage().contains("404"));
        assertNull(recorder.file);
        // No progress may be reported before the failure, and no file is handed over.
        assertTrue(recorder.progress.isEmpty());
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void endlessScrollAsksForEachPageOnceNearTheEnd() {
        Paging paging = new Paging();
        paging.scroll(2, 10);   // first page in, far from its end
        paging.scroll(6, 10);   // within five rows of the end: page 1
        paging.scroll(9, 10);   // page 1 not in yet: nothing
        paging.scroll(9, 20);   // page 1 in, far from the end
        paging.scroll(16, 20);  // page 2
        paging.scroll(0, 0);    // the list was cleared for a refresh
        paging.scroll(6, 10);   // page 1 again
        assertEquals("[1 of 10, 2 of 20, 1 of 10]", paging.asked.toString());
    }

    private static Recorder download(String name) {
        final Recorder recorder = new Recorder();
        // The handler wraps the main looper, so every callback is expected to be posted to the
        // main thread, which Recorder checks.
        new DownloadingImplementation(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), recorder)
                .download(backend().origin() + "/files/" + name);
        // Waits until either terminal callback has fired; progress updates alone do not end the
        // wait.
        await("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.file != null || recorder.error != null;
            }
        });
        return recorder;
    }

    /**
     * Records each Downloading callback: progress as "percent% of size", and the file or the
     * error.
     */
    private static class Recorder implements Downloading.Listener {
        final List<String> progress = new ArrayList<>();
        File file;
        Exception error;
        /**
         * Starts true and is ANDed on every callback, so one callback off the main thread turns it
         * false for good.
         */
        boolean onMainThread = true;

        @Override
        public void onProgressUpdate(int percent, int filesize) {
            progress.add(percent + "% of " + filesize);
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(String url, File downloadedFile) {
            file = downloadedFile;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /** The listener over a list whose last visible row and size the test sets. */
    private static class Paging {
        final List<String> asked = new ArrayList<>();
        int lastVisible, total;
        /**
         * Only passed to onScrolled; the listener reads positions from the overridden layout
         * manager instead.
         */
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        /**
         * The layout manager reports the test's lastVisible and total, so each scroll call sees
         * exactly the numbers set in scroll().
         */
        final EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(
                new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
                    @Override
                    public int findLastVisibleItemPosition() {
                        return lastVisible;
                    }

                    @Override
                    public int getItemCount() {
                        return total;
                    }
                }) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Each request is recorded as "page of total", e.g. "1 of 10" when the listener
                // asks for page 1 while 10 rows are loaded.
                asked.add(page + " of " + totalItemsCount);
            }
        };

        void scroll(int lastVisible, int total) {
            this.lastVisible = lastVisible;
            this.total = total;
            // A downward scroll of 10 pixels after the numbers are set, so the listener decides
            // from the new position and size.
            listener.onScrolled(list, 0, 10);
        }
    }
}
