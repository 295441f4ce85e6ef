/*
 * Keeps one Listener supplied through setListener, replacing any earlier one, along with a logger
 * tagged with the simple class name.
 */
package com.evrerel.universalapp.gateway.client;

import com.evrerel.universalapp.util.AppLogger;

public class GatewayClient {
    private Listener listener;
    private AppLogger logger = AppLogger.getLogger(GatewayClient.class.getSimpleName());

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
    }

    public void clear() {/**/}
}
