/*
 * A runnable walk-through of the app rather than an assertion test. It launches the manifest's
 * launcher activity under Robolectric, and for each screen it lets background work settle, saves a
 * PNG of the window and waits for the next activity the screen starts. Login and the welcome
 * screen are tapped through only when app.email is set. The walk stops after eight screens or when
 * no further activity starts in time.
 */
package com.garmerel.glenmark.dermakonnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityFeatures;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way its host does (README): the launcher activity from the manifest, under
 * Robolectric, against the backend replacement; follows each screen it opens and writes a PNG of
 * it under target/screens. With -Dapp.email and -Dapp.password it signs in on the login screen and
 * goes on past the welcome screen. Not part of the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Makes sure the Backend replacement is running before the app sends its first request.
        TestSupport.backend();
        String email = System.getProperty("app.email");
        File dir = new File("target/screens");
        dir.mkdirs();
        // The launcher intent comes from the manifest and is null if none is declared, in which
        // case nothing runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Runs for at most eight screens and also stops as soon as next() returns null.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Lets background replies and posted UI work finish before the screen is drawn.
            settle();
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + png);
            if (activity instanceof ActivityLogin && email != null) {
                ((EditText) activity.findViewById(R.id.input_username)).setText(email);
                ((EditText) activity.findViewById(R.id.input_password)).setText(System.getProperty("app.password", ""));
                activity.findViewById(R.id.btn_login).performClick();
            } else if (activity instanceof ActivityFeatures && email != null) {
                activity.findViewById(R.id.btn_getstart).performClick();
            }
            // With no email, the login screen gets no wait. The do-while polls once, returns null
            // unless something has already started, and the walk ends there. Otherwise it waits up
            // to 20 s for the next screen.
            intent = next(activity instanceof ActivityLogin && email == null ? 0 : 20000);
        }
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of idling the main looper with 50 ms sleeps, about 2 s in total, so worker
        // threads can post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Intent next(long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component are taken off the queue and dropped, and polling goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static void save(View view, File png) throws Exception {
        // The bitmap takes the decor view's current size, which is why this runs after setup() has
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(png);
        try {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
