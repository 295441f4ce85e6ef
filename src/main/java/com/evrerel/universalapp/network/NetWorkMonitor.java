/*
 * Receives broadcasts, reads the active network from ConnectivityManager, and posts a
 * NetWorkChangeEvent on the default EventBus. The event carries 2 when the network is connected, 1
 * when a network exists but is not connected, and 0 when there is none. Subscribers get a new
 * event object on every broadcast, even if the state is unchanged.
 */
package com.evrerel.universalapp.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrerel.universalapp.util.AppLogger;

import org.greenrobot.eventbus.EventBus;

public class NetWorkMonitor extends BroadcastReceiver {

    private static AppLogger logger = AppLogger.getLogger("NetWorkMonitor");

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        logger.logDebug("action -> " + action);

        // Any action other than the connectivity change is reported as no network, posting state 0
        // before returning.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            logger.logDebug("this is not the network connectivity action.");
            postNoNetworkEvent();
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case is also
        // posted as state 0.
        if (info == null) {
            logger.logDebug("there is no network to use.");
            postNoNetworkEvent();
        } else {
            logger.logDebug("network type = " + info.getType());
            // A network that exists but is still connecting or has dropped falls into the
            // disconnected branch and posts state 1.
            if (info.isConnected()) {
                postConnectedEvent();
                logger.logDebug("network isConnected = " + info.isConnected());
            } else {
                postDisconnectedEvent();
                logger.logDebug("network status = " + info.getState());
            }
        }

    }

    private void postNoNetworkEvent() {
        EventBus.getDefault().post(new NetWorkChangeEvent(0));
    }

    private void postConnectedEvent() {
        EventBus.getDefault().post(new NetWorkChangeEvent(2));
    }

    private void postDisconnectedEvent() {
        EventBus.getDefault().post(new NetWorkChangeEvent(1));
    }

}
