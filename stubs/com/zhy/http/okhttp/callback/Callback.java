// Stand-in for the OkHttp helper's Callback (see com.zhy.http.okhttp.OkHttpUtils): parse on the
// network thread, results on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the network thread; what it returns goes to onResponse, what it throws to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Download progress on the main thread: progress is the done fraction of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }
}
