/*
 * Service with no behavior of its own: it asks to be restarted after the system stops it and
 * offers no binding.
 */
package com.fenvato.smarthome.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务，运行在 :pushservice 进程，由 PushManager.initialize 启动
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY tells Android to recreate the service after killing it, with a null Intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to it.
        return null;
    }
}
