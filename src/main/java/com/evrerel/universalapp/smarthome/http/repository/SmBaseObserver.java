/*
 * Turns smart-home responses and stream errors into BaseObserver success or failure callbacks.
 * onNext sends a null item, or an SmBaseEntity whose result code is not 0, to onFailed, and
 * anything else to onSuccess with an empty message. onError hides the loading indicator when asked
 * and maps the throwable to a numeric code. Both failure overloads end in onFailed(int, String),
 * which turns the code into a string for the base class.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.support.annotation.NonNull;

import com.evrerel.universalapp.base.http.retrofit.BaseObserver;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.base.view.BaseView;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.util.AppLogger;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class SmBaseObserver<T> extends BaseObserver<T> {
    private static final AppLogger LOGGER = AppLogger.getLogger(SmBaseObserver.class.getSimpleName());

    public SmBaseObserver(@NonNull ObserverTag observerTag) {
        super(observerTag);
    }

    /**
     * Calls the base-class handler through super, so the override below does not call back into
     * itself; a result code of 7 reaches the base class as "7".
     */
    protected void onFailed(int code, String message) {
        AppLogger.getLogger("TAG").logError("onFailed int string");
        super.onFailed(String.valueOf(code), message);
    }

    @Override
    protected void onFailed(String errorCode, String errorMsg) {
        AppLogger.getLogger("TAG").logError("onFailed string string");
        onFailed(501, errorMsg);
    }

    @Override
    public void onNext(T t) {
        if (t == null) {
            LOGGER.logDebug("response body null");
            onFailed("5000001", "服务器开小差中，请稍后再试！");
        } else {
            if (t instanceof SmBaseEntity) {
                SmBaseEntity responseVO = (SmBaseEntity) t;

                // Only result code 0 counts as success; any other code goes to onFailed(int,
                // String) with the server's own message.
                switch (responseVO.getResultCode()) {

                    case 0:
                        onSuccess(t, "");
                        break;

                    default:
                        onFailed(responseVO.getResultCode(), responseVO.getResultCodeMessage());
                        break;
                }
            } else {
                onSuccess(t, "");
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {

        LOGGER.logError("onError --- ");
        // The view reference can yield null, so loading is hidden only while a view is still
        // present and the tag asked for loading.
        BaseView view = mObserverTag.getViewRef().get();
        if (view != null && mObserverTag.isShowLoading()) {
            view.hideLoading();
        }

        // Any HTTP error status is reported as 404, a socket timeout as 408, and any other
        // throwable as 500 with its own message; the parsed error body is only logged.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            String errorInfo = getErrorMessage(httpException.response().errorBody());
            LOGGER.logError(errorInfo + " 404");
            onFailed(404, "当前网络异常，请检查后重试!");
        } else if (throwable instanceof SocketTimeoutException) {
            onFailed(408, "当前网络异常，请检查后重试!");
            LOGGER.logError("当前网络异常，请检查后重试! 408");
        } else {
            onFailed(500, throwable.getMessage());
            LOGGER.logError("当前网络异常，请检查后重试! 500");
        }

        if (throwable.getMessage() != null) {
            LOGGER.logError("onError" + throwable.getMessage());
        }
    }

    /**
     * Reads the whole body, parses it as JSON, logs "code" and "message" and returns "message"; a
     * null body, non-JSON text or a missing key lands in the catch, which returns that exception's
     * message instead.
     */
    private String getErrorMessage(ResponseBody responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody.string());
            LOGGER.logError("error code: " + jsonObject.getString("code")
                    + " error message: " + jsonObject.getString("message"));
            return jsonObject.getString("message");
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
