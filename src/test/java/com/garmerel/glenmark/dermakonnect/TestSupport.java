package com.garmerel.glenmark.dermakonnect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;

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
}
