/*
 * Forwards connectivity broadcasts to a single listener set from outside. Other actions are
 * ignored, and so are broadcasts that arrive before a listener is set. The network type is read
 * from NetworkUtils at each broadcast, not taken from the intent.
 */
package com.lib_utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.util.NetworkUtils;

/**
 * Registered for CONNECTIVITY_ACTION; hands each change to its listener as the network type of
 * NetworkUtils.getNetworkType (0 none, 1 Wi-Fi, 2 to 4 mobile).
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface OnNetworkChangeListener {
        void onNetworkChange(int netWorkState);
    }

    private OnNetworkChangeListener listener;

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            listener.onNetworkChange(NetworkUtils.getNetworkType(context));
        }
    }
}
