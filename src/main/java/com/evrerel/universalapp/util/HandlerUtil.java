/*
 * Sends a message with the given what code and payload to a Handler, doing nothing for a null
 * handler; obtainMessage takes the Message from the shared pool.
 */
package com.evrerel.universalapp.util;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {

    private static final AppLogger log = AppLogger.getLogger(HandlerUtil.class.getSimpleName());

    public static void sendMessageToHandler(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.obj = obj;
        handler.sendMessage(message);
    }
}
