/*
 * Counts down in the background from the first execute argument. It sleeps one second per step and
 * publishes each new remaining value, which onProgressUpdate forwards on the UI thread to the
 * listener, when one is present.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import android.os.AsyncTask;

/**
 * 倒计时任务：每秒递减一次并回报剩余秒数
 */
public class CountdownTask extends AsyncTask<Integer, Integer, Void> {

    private Countdown.CountdownListener listener;

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyCountdown(values);
    }

    @Override
    protected Void doInBackground(Integer... seconds) {
        return countdown(seconds);
    }

    protected Void countdown(Integer... seconds) {
        int i = seconds[0];
        // Starting at 3 publishes 2, 1 and 0 over three seconds. A start of 0 or less publishes
        // nothing, and an interrupt ends the loop early.
        while (i > 0) {
            try {
                Thread.sleep(1000);
                publishProgress(--i);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    protected void notifyCountdown(Integer... seconds) {
        if (listener != null) {
            listener.onCountdown(seconds[0]);
        }
    }

}
