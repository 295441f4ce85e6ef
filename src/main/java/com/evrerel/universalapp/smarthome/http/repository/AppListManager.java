/*
 * Process-wide singleton that caches the AppInfo list returned by PluginApi.getPluginList and
 * looks up one app by company id. fetchAppList sends a fixed JSON body along with the current
 * user's real name. The request runs on the io scheduler and the callback is delivered on the
 * Android main thread. getAppByCompanyId reads the cached list when it is non-empty and otherwise
 * fetches first. Both paths end in the same linear search, and every outcome reaches the caller
 * through a callback.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.text.TextUtils;

import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http.retrofit.RetrofitManager;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.smarthome.http.api.PluginApi;
import com.evrerel.universalapp.smarthome.http.model.AppInfo;
import com.evrerel.universalapp.smarthome.http.model.SmPluginListEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AppListManager {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static AppListManager instance;

    /**
     * Starts empty and is replaced only when a response carries the expected result code. An error
     * or a different code leaves the previous list in place.
     */
    private List<AppInfo> appList = new ArrayList<>();

    /**
     * The method is already synchronized, so the inner null check runs under the class lock twice
     * over.
     */
    public static synchronized AppListManager getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager();
                }
            }
        }
        return instance;
    }


    public void fetchAppList(final AppListCallback callback) {

        // The JSON body is the same literal on every call; only the user name passed alongside it
        // varies.
        String params = "{\"placeId\":\"WZ1011\",\"appType\":\"EQP-XML\"}";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params);

        RetrofitManager.getRetrofit().create(PluginApi.class)
                .getPluginList(UserInfo2.getInstance().getRealName(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object response) {
                        // Unchecked cast: the API is declared to return Object, and the body is
                        // assumed here to be a CommonHttpResult wrapping SmPluginListEntity.
                        CommonHttpResult<SmPluginListEntity> result = (CommonHttpResult<SmPluginListEntity>) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A network or parsing error reaches the callback as null, just like a
                        // response with a non-matching code.
                        callback.onListLoaded(null);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleResult(CommonHttpResult<SmPluginListEntity> result) {
                        // Only this literal code stores and delivers the list; any other code
                        // delivers null and leaves the cache unchanged.
                        if ("1000000".equals(result.getCode())) {
                            SmPluginListEntity pluginListEntity = result.getData();
                            appList = pluginListEntity.getAppData();
                            callback.onListLoaded(appList);
                        } else {
                            callback.onListLoaded(null);
                        }
                    }
                });
    }


    /**
     * When the cache is filled, the callback runs synchronously on the caller's thread. When a
     * fetch is needed, it runs later on the main thread.
     */
    public void getAppByCompanyId(final String companyId, final AppInfoCallback callback) {
        // An empty or null id returns null at once, without touching the cache or the network.
        if (TextUtils.isEmpty(companyId)) {
            callback.onResult(null);
            return;
        }
        // Each call made while the cache is empty starts its own fetch, so two overlapping calls
        // send two requests.
        if (appList == null || appList.size() == 0) {
            fetchAppList(new AppListCallback() {
                @Override
                public void onListLoaded(List<AppInfo> appList) {
                    // This parameter hides the field and holds the freshly delivered list, which
                    // is null after a failure; findAppByCompanyId then returns null.
                    callback.onResult(findAppByCompanyId(appList, companyId));
                }
            });
        } else {
            callback.onResult(findAppByCompanyId(appList, companyId));
        }
    }

    /**
     * Returns the first app whose company id equals the argument exactly. For example, with ids
     * ["A", null, "B"] and "B" requested, the null entry is skipped and the third app is returned.
     */
    private AppInfo findAppByCompanyId(List<AppInfo> appList, String companyId) {
        if (appList == null || appList.size() == 0 || TextUtils.isEmpty(companyId)) {
            return null;
        }
        for (AppInfo app : appList) {
            // Null entries and entries without a company id are skipped rather than compared.
            if (app == null || TextUtils.isEmpty(app.getCompanyId())) {
                continue;
            }
            if (companyId.equals(app.getCompanyId())) {
                return app;
            }
        }
        return null;
    }


    /**
     * Private, so only this class can request the raw list; outside callers go through
     * getAppByCompanyId.
     */
    private interface AppListCallback {
        void onListLoaded(List<AppInfo> appList);
    }

    public interface AppInfoCallback {
        void onResult(AppInfo appInfo);
    }
}
