/*
 * Singleton that holds the latest network status and pushes each change to registered listeners.
 * BaseApplication sets the status, and BaseActivity instances subscribe in onCreate and
 * unsubscribe in onDestroy.
 */
package com.fenvato.common.network2;

import java.util.ArrayList;
import java.util.List;

public class NetStatusManager {

    private static NetStatusManager instance = new NetStatusManager();

    /**
     * Starts at -1, so any first reported value other than -1, including 0, counts as a change and
     * is delivered.
     */
    private int status = -1;
    private List<NetStatusListener> listeners = new ArrayList<>();

    public static NetStatusManager getInstance() {
        if (instance == null) {
            instance = new NetStatusManager();
        }
        return instance;
    }

    public void addListener(NetStatusListener listener) {
        // Duplicate registrations are ignored, so a listener is notified once per change.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void removeListener(NetStatusListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void setStatus(int newStatus) {
        // Repeated values are dropped; e.g. the sequence 1, 1, 0 notifies listeners twice.
        if (this.status == newStatus) {
            return;
        }
        this.status = newStatus;
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (NetStatusListener listener : listeners) {
            listener.updateNetStatus(status);
        }
    }

    public interface NetStatusListener {

        void updateNetStatus(int status);
    }
}
