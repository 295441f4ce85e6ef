/*
 * Holds a boolean state that can be set at once or after a delay. Delayed changes travel as
 * message what 1 on the Handler, which runs on the looper of the thread that built the object.
 * Only the latest scheduled change survives.
 */
package com.evrerel.universalapp.devicelist.presenter;

import android.os.Handler;
import android.os.Message;

public abstract class DelayedStateHandler {

    protected boolean state;

    /**
     * Default delay of 3000 ms exposed by getDelayMillis.
     */
    protected int delayMillis = 3000;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored here.
            if (msg.what == 1) {
                setState((Boolean)msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    public void setState (boolean state) {
        this.state = state;
    }

    public void setStateDelayed(boolean state, long delayMillis){
        if (handler == null)
            return;
        // drop any pending state change before scheduling a new one
        handler.removeMessages(1);
        Message message = new Message();
        message.what =1;
        message.obj = state;
        handler.sendMessageDelayed(message,delayMillis);
    }

    public int getDelayMillis() {
        return delayMillis;
    }
}
