/*
 * Runs a simulated progress bar and load-state reports for a PageLoadListener, driven by page
 * start, finish, error and progress callbacks. Those callbacks share url, finishedUrl, progress,
 * flags, state and finished with a Handler, which uses the looper of the thread that built the
 * monitor. The Handler sends timed messages that advance progress, resume ticking, time out after
 * 30 s or report completion. state counts page starts as 0, 1 and then END_PHASE. From END_PHASE
 * on, no timeout or retry delay is scheduled and errors complete the load at once. The bits in
 * flags decide whether a finish asks for retryLoad or reports completion.
 */
package com.evrerel.universalapp.index.progress;

import android.os.Handler;
import android.os.Message;

import com.evrerel.universalapp.index.page.PageLoadListener;
import com.evrerel.universalapp.util.AppLogger;

import java.lang.ref.WeakReference;

public class PageProgressMonitor {

    private static AppLogger LOG = AppLogger.getLogger(PageProgressMonitor.class.getSimpleName());

    /**
     * Bits kept in flags: FLAG_LOAD (bit 0) is set by the timeout, and FLAG_ERROR (the sign bit)
     * by onPageError.
     */
    private static final int FLAG_LOAD = 1;
    private static final int FLAG_ERROR = 1 << 31;

    /**
     * Message codes used only by MonitorHandler; they only have to differ from one another.
     */
    private static final int UPDATE_PROGRESS = 49;
    private static final int PAGE_TIMEOUT = 50;
    private static final int SHOW_LOAD_RETRY = 51;
    private static final int NOTIFY_COMPLETE = 52;

    /**
     * Once state reaches this value, no progress tick, timeout or retry delay is scheduled.
     */
    private static final int END_PHASE = 2;

    private PageLoadListener listener;

    private String url;
    private String finishedUrl;
    private int progress;
    private int state = 0;
    private int flags = 0;
    /**
     * True when no load is in progress; onProgressChange ignores input while it is set, and start
     * and finish use it to skip repeated calls.
     */
    private boolean finished = false;

    private MonitorHandler handler;

    public PageProgressMonitor(PageLoadListener listener) {
        this.listener = listener;
        handler = new MonitorHandler(this);
    }

    /**
     * Clears the flags and schedules the first 500 ms tick, plus the 30 s timeout while state is
     * below END_PHASE.
     */
    public void start() {
        clearFlags();
        scheduleProgressTimer();
    }

    /**
     * 停止Monitor
     */
    public void stop() {
        // Cancels the pending messages only; progress, state and flags keep their values.
        cancelMessages();
    }

    /**
     * 页面开始加载
     */
    public void onPageStart(String url) {
        // Acts only when idle or for a different URL, so a repeated start for the URL already
        // loading is ignored.
        if (finished || !url.equals(this.url)) {
            LOG.logDebug("onPageStart --> url = " + url);
            // Each accepted start moves state 0 → 1 → END_PHASE, and it stays there afterwards.
            if (state == 0) {
                state = 1;
            } else if (state == 1) {
                state = END_PHASE;
            }
            clearFlags();
            // resetState sets finished to true and clears url, so both are set again on the next
            // lines.
            resetState();
            finished = false;
            finishedUrl = null;
            this.url = url;
            listener.updateLoadState(false, false);
            scheduleProgressTimer();
        }
    }

    /**
     * Cancels every timer, sets progress to 0 and marks the monitor idle with no current URL.
     */
    public void resetState() {
        url = null;
        finished = true;
        progress = 0;
        cancelMessages();
    }

    private void cancelMessages() {
        handler.removeMessages(NOTIFY_COMPLETE);
        handler.removeMessages(UPDATE_PROGRESS);
        handler.removeMessages(PAGE_TIMEOUT);
        handler.removeMessages(SHOW_LOAD_RETRY);
    }

    private void scheduleProgressTimer() {
        scheduleProgressUpdate();
        // The 30 s timeout is armed only before END_PHASE.
        if (state < END_PHASE) {
            handler.sendEmptyMessageDelayed(PAGE_TIMEOUT, 30 * 1000);
        }
    }

    /**
     * 页面加载完成
     */
    public void onPageFinish(String url, String title) {
        // Skips a finish already handled for the same URL; otherwise records it as finishedUrl and
        // marks the load finished.
        if (!finished || !url.equals(this.finishedUrl)) {
            LOG.logDebug("onPageFinish --> url = " + url);
            this.url = null;
            this.finishedUrl = url;
            finished = true;
            // Before END_PHASE, a set flag (timeout or error) makes the host retry the load
            // instead of completing it; the flags stay set and nothing is reset.
            if (state < END_PHASE && hasFlags()) {
                listener.retryLoad();
                return;
            }
            // Sets progress to 100 and stops the timers. It reports isLoaded equal to whether any
            // flag was set, with error always false, then clears the flags and fixes state at
            // END_PHASE.
            listener.setProgress(100);
            resetState();
            listener.updateLoadState(hasFlags(), false);
            clearFlags();
            state = END_PHASE;
        }
    }

    public void onLoadProgress(int progress) {

    }

    /**
     * 更新加载进度条，进度条没到90%前每隔500毫秒更新一次
     */
    private void scheduleProgressUpdate() {
        // Removing the pending tick first leaves at most one tick queued.
        handler.removeMessages(UPDATE_PROGRESS);
        if (state < END_PHASE) {
            handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
        }
    }

    private void setFlag(boolean error) {
        if (error) {
            flags |= FLAG_ERROR;
        } else {
            // Keeps only the error bit and adds the load bit: 0 becomes 1, and FLAG_ERROR becomes
            // FLAG_ERROR | 1.
            flags = flags & FLAG_ERROR | FLAG_LOAD;
        }
    }

    private void clearFlags() {
        flags = 0;
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    private boolean hasErrorFlag() {
        return (flags & FLAG_ERROR) != 0;
    }

    /**
     * 页面加载或请求出错
     */
    public void onPageError(String url, int errorCode) {
        LOG.logDebug("onPageError --> url = " + url);
        // A null URL is ignored and sets no flag.
        if (url == null) {
            return;
        }
        LOG.logDebug("onPageError --> main page error -->  " + url);
        setFlag(true);
        // Before END_PHASE the error is shown and ticking goes on, and the error bit makes a later
        // finish call retryLoad; later it resets and reports loaded with an error.
        if (state < END_PHASE) {
            listener.showLoadError();
            scheduleProgressUpdate();
        } else {
            resetState();
            onLoadComplete();
        }
    }

    public void onProgressChange(int progress) {
        // Ignored while idle, while the host hides progress, or when the value is below the
        // current progress, so the bar never moves back.
        if (finished) {
            return;
        }
        if (!listener.canShowProgress()) {
            return;
        }
        if (progress < this.progress) {
            return;
        }

        LOG.logDebug("onPageProgressChange --> progress = " + progress + " , lastProgress = " + this.progress);
        // A real progress value stops the simulated tick. Before END_PHASE, SHOW_LOAD_RETRY fires
        // if no new progress arrives within 3 s and resumes ticking below 90.
        handler.removeMessages(UPDATE_PROGRESS);
        handler.removeMessages(SHOW_LOAD_RETRY);
        if (state < END_PHASE) {
            handler.sendEmptyMessageDelayed(SHOW_LOAD_RETRY, 3000);
        }
        this.progress = progress;
        listener.setProgress(this.progress);
    }

    private void onLoadComplete() {
        if (state == 1) {
            state = END_PHASE;
        }
        // Reports the load as done, with the error argument taken from the error bit only.
        listener.updateLoadState(true, hasErrorFlag());
    }

    private static class MonitorHandler extends Handler {
        /**
         * A weak reference lets queued messages be dropped without keeping the monitor alive;
         * handleMessage returns when it has been collected.
         */
        private WeakReference<PageProgressMonitor> owner;

        public MonitorHandler(PageProgressMonitor monitor) {
            owner = new WeakReference<>(monitor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PageProgressMonitor monitor = owner.get();
            if (monitor == null) {
                return;
            }
            if (msg.what == UPDATE_PROGRESS) {
                // Step size by band: +4 below 40, +3 below 70, +2 below 80, +1 below 90. From 0
                // that takes 10 + 10 + 5 + 10 = 35 ticks, 17.5 s, to reach 90, where ticking
                // stops.
                if (monitor.progress < 40) {
                    monitor.progress += 4;
                } else if (monitor.progress < 70) {
                    monitor.progress += 3;
                } else if (monitor.progress < 80) {
                    monitor.progress += 2;
                } else if (monitor.progress < 90) {
                    monitor.progress += 1;
                }
                LOG.logDebug("updateProgress --> handler = " + monitor.progress);
                monitor.listener.setProgress(monitor.progress);
                if (monitor.progress < 90) {
                    monitor.scheduleProgressUpdate();
                } else if (monitor.progress == 100 && !monitor.finished) {
                    removeMessages(NOTIFY_COMPLETE);
                    sendEmptyMessageDelayed(NOTIFY_COMPLETE, 2000);
                }
            } else if (msg.what == PAGE_TIMEOUT) {
                // Timeout: sets the load bit and shows 100. It then resets and reports loaded,
                // with the error argument taken from the error bit.
                monitor.setFlag(false);
                monitor.listener.setProgress(100);
                monitor.resetState();
                monitor.onLoadComplete();
                LOG.logDebug("TIMEOUT --> handler = " + monitor.progress);
            } else if (msg.what == SHOW_LOAD_RETRY) {
                // Sent 3 s after the last real progress value; ticking resumes only below 90.
                if (monitor.progress < 90) {
                    monitor.scheduleProgressUpdate();
                }
            } else if (msg.what == NOTIFY_COMPLETE) {
                // Reports completion first and then resets, so the listener sees the state before
                // the reset.
                monitor.onLoadComplete();
                monitor.resetState();
            }
        }
    }
}
