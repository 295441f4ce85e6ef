/*
 * Callback contract that receives the remaining seconds of a countdown, one call per tick.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

public interface Countdown {

    interface CountdownListener {
        void onCountdown(int seconds);
    }

}
