/*
 * Sends CloudDeviceApi requests and returns the raw ResponseBody without parsing it or checking a
 * result code. Each method subscribes on the IO scheduler and delivers on the Android main thread,
 * and all but getAlerts add a map that returns the body it receives. No SmBaseTransformer is
 * applied, so an expired api key is neither renewed nor retried here. Callers parse the body
 * themselves; an OkHttp ResponseBody can be read only once and should then be closed.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import com.evrerel.universalapp.smarthome.http.api.CloudDeviceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class SmRequestService {
    /**
     * Created once in the constructor through RetrofitManager and shared by every method.
     */
    private CloudDeviceApi apiService;

    public SmRequestService() {
        apiService = com.evrerel.universalapp.smarthome.http.repository.RetrofitManager.getInstance().createService(CloudDeviceApi.class);
    }

    /**
     * Both lists are passed to getParameters unchanged, in the order given.
     */
    public Observable<ResponseBody> requestWithLists(String deviceId, List<String> start, List<String> end) {
        // Operators placed after observeOn, such as the map, run on the observing scheduler, not
        // the subscribing one. Errors reach the subscriber unchanged. Every method in this class
        // builds this same chain, so keep them in step when one changes.
        return apiService.getParameters(deviceId, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                        return passThrough((ResponseBody) body);
                    }

                    // Returns the very instance it receives, so the body is not read or consumed
                    // at this step.
                    public ResponseBody passThrough(ResponseBody responseBody) throws Exception {
                        return responseBody;
                    }
                });
    }

    /**
     * 根据列表筛选参数
     */
    public Observable<ResponseBody> requestWithListFilter(String deviceId, Long date, Map<String, Object> params, List<String> filter) {
        // A null or empty filter uses the unfiltered date endpoint, the same call
        // requestWithParams makes; a filter such as ["a"] goes to getParametersByDateFiltered
        // instead.
        if (filter == null || filter.size() == 0) {
            return apiService.getParametersByDate(deviceId, date, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function() {
                        @Override
                        public Object apply(Object body) throws Exception {
                            return passThrough((ResponseBody) body);
                        }

                        public ResponseBody passThrough(ResponseBody responseBody) throws Exception {
                            return responseBody;
                        }
                    });
        }

        // Reached only when the filter has at least one entry, and the list is passed on as given.
        return apiService.getParametersByDateFiltered(deviceId, date, params, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                        return passThrough((ResponseBody) body);
                    }

                    public ResponseBody passThrough(ResponseBody responseBody) throws Exception {
                        return responseBody;
                    }
                });
    }

    /**
     * 根据指定时间请求参数
     */
    public Observable<ResponseBody> requestWithParams(String deviceId, long nowTime, Map<String, Object> params) {
        return apiService.getParametersByDate(deviceId, nowTime, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                        return passThrough((ResponseBody) body);
                    }

                    public ResponseBody passThrough(ResponseBody responseBody) throws Exception {
                        return responseBody;
                    }
                });
    }

    /**
     * 根据时间范围请求告警
     */
    public Observable<ResponseBody> getAlerts(String deviceId, long startDate, Map<String, Object> params) {
        // There is no map step here, so the body is emitted just as the API returns it, already
        // switched to the main thread.
        return apiService.getAlerts(deviceId, startDate, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置对应设备的参数
     */
    public Observable<ResponseBody> requestWithBody(String deviceId, String json) {

        // The JSON string is sent unchanged as the request body, with the application/json media
        // type.
        return apiService.updateParameters(deviceId, RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                        return passThrough((ResponseBody) body);
                    }

                    public ResponseBody passThrough(ResponseBody responseBody) throws Exception {
                        return responseBody;
                    }
                });
    }

    /**
     * 获取设备信息
     */
    public Observable<ResponseBody> requestWithFlag(String deviceId, boolean b) {

        // The boolean goes straight to getDevice, and the result is the raw device reply, not an
        // unwrapped SmartHomeDevice as in SmDeviceRemoteSource.
        return apiService.getDevice(deviceId, b)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                        return passThrough((ResponseBody) body);
                    }

                    public ResponseBody passThrough(ResponseBody responseBody) throws Exception {
                        return responseBody;
                    }
                });
    }
}
