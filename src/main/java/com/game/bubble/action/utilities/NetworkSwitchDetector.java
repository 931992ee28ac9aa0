/*
 * Broadcast receiver that asks the ConnectivityManager for the active network on each broadcast
 * and calls the listener's connected or disconnected method. It calls the listener on every
 * broadcast it receives, so a repeat of the same state reaches the listener again.
 */
package com.game.bubble.action.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes connectivity changes on, as the ConnectivityManager sees them.
 */
public class NetworkSwitchDetector extends BroadcastReceiver {

    private final OnNetWorkStateChanged mListener;

    public NetworkSwitchDetector(OnNetWorkStateChanged listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Having no active network counts as disconnected, and so does a network that is present
        // but not yet connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            mListener.onNetWorkConnected();
        } else {
            mListener.onNetWorkDisconnected();
        }
    }
}
