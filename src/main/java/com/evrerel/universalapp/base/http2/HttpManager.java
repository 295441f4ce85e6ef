/*
 * Process-wide entry point that starts requests. It first checks connectivity and, if the device
 * is offline, reports this through the listener on the handler's thread. Otherwise it builds an
 * HttpTask with the default config and runs it directly on the calling thread, so execute blocks
 * until the request finishes. When init was not called first, the singleton is created lazily from
 * the app context.
 */
package com.evrerel.universalapp.base.http2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;

/**
 * @comment: A http manager
 */
public class HttpManager {

    private static AppLogger LOG = AppLogger.getLogger(HttpManager.class.getSimpleName());
    private Config config = new Config();
    private static HttpManager instance;
    private Context context = null;
    /**
     * new Handler() binds to the looper of the thread that creates the manager, so the offline
     * callback runs on that thread.
     */
    private Handler handler = new Handler();

    private HttpManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        // Later init calls are ignored, so the first context passed in is the one kept.
        if (instance == null) {
            instance = new HttpManager(context);
        }
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            init(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    public HttpTask execute(final HttpRequest request, final HttpListener listener) {
        if (!isNetworkAvailable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LOG.logDebug("network is not available , will not start task an call listener's taskTimeout");
                    listener.onNetworkUnavailable(request);
                }
            });
            // Returns null when offline, so callers must check the result before using the task.
            return null;
        }
        
        HttpTask task = new HttpTask(HttpConfig.createDefault(), request, listener);
        // Calls run directly rather than starting a new thread, so the network call happens on the
        // caller's thread.
        task.run();
        return task;
    }

    public boolean isNetworkAvailable() {
        if (context == null) {
            //没有初始化前，默认返回有网络
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if( info == null || !info.isConnected()){
            return false;
        }
        return true;
    }

}
