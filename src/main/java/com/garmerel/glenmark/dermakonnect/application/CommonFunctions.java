package com.garmerel.glenmark.dermakonnect.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.remote.ApiUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared preference keys, app-wide flags and small helpers used by the screens and adapters.
 */
public class CommonFunctions {

    // Keys in the default SharedPreferences.
    /**
     * The session token sent as the "Token" header; "" when logged out.
     */
    public static final String USER_TOKEN = "user_token";
    public static final String User_Email = "user_email";
    public static final String USER_NAME = "user_name";
    public static final String USER_PIC = "user_pic";
    public static final String USER_COUNTRY = "user_country";
    public static final String USER_COUNTRY_NAME = "user_country_name";
    /**
     * String pref: "1" once the PeerKonnect terms were accepted.
     */
    public static final String USER_TERMS_CONDITION = "user_terms_condition";
    /**
     * Boolean pref: true while the case-study intro is still to be shown.
     */
    public static final String USER_CASE_CONDITION = "user_case_condition";
    /**
     * Int pref: 1 for an admin.
     */
    public static final String IS_ADMIN = "is_admin";
    public static final String IS_USER_LOGIN = "is_user_login";
    public static final String IS_FIRST_TIME_ENTER = "is_first_time_enter";
    /**
     * Int pref: unread notifications, shown on the dashboard badge.
     */
    public static final String NOTIFICATION_COUNT = "notification_count";

    /**
     * Extra put on Intents started from a notification; see addFromNotification.
     */
    public static final String FROM_NOTIFICATION = "fromNotification";

    /**
     * The PeerKonnect/case-study mode, "peer" or "case". Starts as "" so equals() never meets null.
     */
    public static String from = "";
    /**
     * Set when the peer list must reload on its next resume.
     */
    public static boolean isRefresh = false;
    /**
     * Set when the doctor's own list must reload after an edit.
     */
    public static boolean isEditRefresh = false;
    public static boolean isFromNotificationClick = false;
    public static boolean isStorageAllowed = false;

    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * The one progress dialog of the app; showing a new one closes the previous one.
     */
    private static ProgressDialog progressDialog;

    private CommonFunctions() {
    }

    public static void ShowProgressDialog(Context context, String message) {
        // A finishing or destroyed activity has no window to show a dialog in.
        if (context instanceof Activity && isDestroy((Activity) context)) {
            return;
        }
        DismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes the shared dialog if one is up. Calling it with none showing does nothing.
     */
    public static void DismissProgressDialog(Context context) {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The dialog's activity is already gone, and its window with it.
            }
            progressDialog = null;
        }
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Tells the user there is no internet connection. Every caller calls it only after finding the
     * device offline, passing that either as false (checkConnection's result) or as true
     * (!isConnected from the connectivity listener), so the flag does not change the message.
     */
    public static void showInternetConnectivitystatus(Context context, boolean status) {
        Toast.makeText(context, "No internet connection. Please check your connection and try again.", Toast.LENGTH_LONG).show();
    }

    /**
     * Reports a module/item view, share or download to the server. The reply is not used.
     */
    public static void sendCountAPICallProcess(String token, RequestCountModel requestCountModel) {
        ApiUtils.getApiInterface().setCountAPI(token, requestCountModel).enqueue(new Callback<RequestCountModel>() {
            @Override
            public void onResponse(Call<RequestCountModel> call, Response<RequestCountModel> response) {
            }

            @Override
            public void onFailure(Call<RequestCountModel> call, Throwable t) {
            }
        });
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The installed versionCode, or 0 if the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int GetAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Month number 1-12 to its English name, e.g. 3 gives "March"; "" outside that range.
     */
    public static String MonthConvert(int month) {
        if (month < 1 || month > 12) {
            return "";
        }
        return MONTHS[month - 1];
    }

    /**
     * Whole megabytes, rounded down: 100 MB plus a few bytes is still 100.
     */
    public static long byteToMB(long bytes) {
        return bytes / (1024L * 1024L);
    }

    /**
     * True when the activity can no longer show anything (null, finishing or destroyed), so image
     * loads into its views must be skipped.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * True when the screen was opened from a notification (the extras carry the marker put by
     * addFromNotification). Null extras mean a normal start.
     */
    public static boolean isFromNotification(Bundle extras) {
        return extras != null && extras.getBoolean(FROM_NOTIFICATION, false);
    }

    /**
     * Marks an Intent as started from a notification, so the screen's back goes to MainActivity.
     */
    public static void addFromNotification(Intent intent) {
        intent.putExtra(FROM_NOTIFICATION, true);
    }

    /**
     * Called once when the dashboard opens. The app has no service or receiver that must start on
     * its own, so there is nothing to enable here.
     */
    public static void autostart(Context context) {
    }

    /**
     * The first non-loopback IPv4 address of this device, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The interfaces can't be read.
        }
        return "";
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getCurrentAndroidOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's maker and model, e.g. "Google Pixel 3".
     */
    public static String getMobileVersion() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
