/*
 * On each connectivity broadcast, checks the network through CommonFunctions.checkConnection and
 * passes the result to one static listener.
 */
package com.garmerel.glenmark.dermakonnect.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

/**
 * Receives CONNECTIVITY_CHANGE and tells the listener set through
 * AppController.setConnectivityListener whether the device is online now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener is shared by every receiver instance; while it is null, the result
     * is computed and then dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    /**
     * Runs on the main thread, as BroadcastReceiver.onReceive does.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = CommonFunctions.checkConnection(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
