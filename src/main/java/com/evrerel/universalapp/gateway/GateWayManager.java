/*
 * Shared singleton for gateway data and a network latency probe. fetchGateWayList wraps the
 * Retrofit list request: it runs on the IO scheduler and delivers on the main thread. On a success
 * code it copies the returned gateways into the list that getGateWayList hands out, so that list
 * fills only after a caller subscribes and a successful result arrives. measureDelay pings three
 * hosts in parallel and reports the first usable answer to a DelayCallback on the main thread.
 * executeTask builds a fresh GatewayClient for each call.
 */
package com.evrerel.universalapp.gateway;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http.retrofit.RetrofitManager;
import com.evrerel.universalapp.gateway.client.GatewayClient;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GateWayManager {
    /**
     * Created lazily by getInstance.
     */
    private static GateWayManager instance;
    private static volatile GateWayApi gateWayApi;
    /**
     * The same list object is kept for the manager's lifetime: fetching clears and refills it in
     * place, so a reference taken from getGateWayList sees later updates.
     */
    private volatile List<GateWayModel> gateWayList;
    private static AppLogger logger = AppLogger.getLogger(GateWayManager.class.getSimpleName());

    public interface DelayCallback {
        void onSuccess(String delay);

        void onFailure(String error);
    }

    /**
     * Lazily creates the shared manager, checking again inside a lock on the class.
     */
    public static GateWayManager getInstance() {
        if (instance == null) {
            synchronized (GateWayManager.class) {
                if (instance == null) {
                    instance = new GateWayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the Retrofit service on first use and reuses it afterwards; the field is volatile, so
     * the double check publishes the created service to other threads.
     */
    public static GateWayApi getApi() {
        if (gateWayApi == null) {
            synchronized (GateWayApi.class) {
                if (gateWayApi == null) {
                    gateWayApi = RetrofitManager.getRetrofit().create(GateWayApi.class);
                }
            }
        }
        return gateWayApi;
    }


    public GateWayManager() {
        gateWayList = new ArrayList<>();
    }


    public List<GateWayModel> getGateWayList() {
        return gateWayList;
    }


    /**
     * userId is sent as the passId path segment. The returned Observable is cold: nothing is
     * requested and the cached list is untouched until someone subscribes.
     */
    public Observable<CommonHttpResult<List<GateWayModel>>> fetchGateWayList(String userId) {
        return getApi().getGateWayList(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Function() {
                    @Override
                    public Object apply(@NonNull Object t) throws Exception {
                        CommonHttpResult<List<GateWayModel>> errorResult = new CommonHttpResult<List<GateWayModel>>();
                        errorResult.setCode("failed");
                        return errorResult;
                    }
                }).doOnNext(new Consumer<CommonHttpResult<List<GateWayModel>>>() {
                    @Override
                    public void accept(CommonHttpResult<List<GateWayModel>> listCommonHttpResult) throws Exception {
                        // Only code "1000000" with non-null data replaces the list. A "failed"
                        // result or null data leaves the previous gateways in place, while an
                        // empty data list clears it.
                        if (listCommonHttpResult != null
                                && "1000000".equals(listCommonHttpResult.getCode())) {
                            if (listCommonHttpResult.getData() != null) {
                                gateWayList.clear();
                                gateWayList.addAll(listCommonHttpResult.getData());
                            }
                        }
                    }
                }).onErrorReturn(new Function() {
                    @Override
                    public Object apply(@NonNull Object t) throws Exception {
                        CommonHttpResult<List<GateWayModel>> errorResult = new CommonHttpResult<List<GateWayModel>>();
                        errorResult.setCode("failed");
                        return errorResult;
                    }
                });
    }



    /**
     * Each call makes a new client, attaches the listener and then calls clear on it; the manager
     * keeps no reference to the client.
     */
    public void executeTask(GatewayClient.Listener listener) {
        GatewayClient client = new GatewayClient();
        client.setListener(listener);
        client.clear();
    }

    //测试延时
    public void measureDelay(final DelayCallback callback){
        // Each probe pings one host on the IO scheduler. It emits the result only when it is
        // non-empty and then completes, so an empty result lets another host's answer win.
        Observable ip1 = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                String rs = DeviceUtil.pingAdaptive("www.apple.com");
                if (!TextUtils.isEmpty(rs)) {
                    subscriber.onNext(rs);
                }
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        Observable ip2 = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                String rs = DeviceUtil.pingAdaptive("www.baidu.com");
                if (!TextUtils.isEmpty(rs)) {
                    subscriber.onNext(rs);
                }
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        Observable ip3 = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                String rs = DeviceUtil.pingAdaptive("www.163.com");
                if (!TextUtils.isEmpty(rs)) {
                    subscriber.onNext(rs);
                }
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io());


        // The probes run concurrently, and first("") takes whichever value arrives first in time,
        // whatever the argument order, then drops the rest. If all three complete without a value,
        // it yields "". The value is handled on the main thread.
        Observable.merge(ip1, ip3, ip2).first("").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        logger.logDebug("s-->" + s);
                        // Stays -1 when the value is empty or not an integer. "18" gives 18 and
                        // onSuccess("18"), while "", "0" or "18.4" all end in onFailure("").
                        int delay = -1;
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                delay = Integer.parseInt(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != callback) {
                            if (delay <= 0) {
                                callback.onFailure("");
                            } else {
                                callback.onSuccess(String.valueOf(delay));
                            }
                        }

                    }
                });
    }

}
