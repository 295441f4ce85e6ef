package com.fenvato.common.utils;

/**
 * A task queued on ThreadPools that runs at most once: on the pool, or earlier on the caller's
 * thread through runIfPending, whichever comes first. The doorbell screens queue their close in
 * onPause and call runIfPending in onResume before the new connect, so a late close cannot end
 * the fresh connection.
 */
public class PendingTask {

    private Runnable task;

    public void post(Runnable task) {
        synchronized (this) {
            this.task = task;
        }
        ThreadPools.execute(this::runIfPending);
    }

    public synchronized void runIfPending() {
        Runnable queued = task;
        task = null;
        if (queued != null) {
            queued.run();
        }
    }
}
