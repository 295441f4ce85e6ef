/*
 * RxJava base observer that turns each response into onSuccess or onFailed and drives the page's
 * loading and network-error display using the settings in ObserverTag. onStart checks connectivity
 * before any item arrives, onNext sorts the response by its result code, and onError or onComplete
 * end the stream and hide loading. An expired session is also broadcast on the default EventBus so
 * other parts of the app can react.
 */
package com.evrerel.universalapp.base.http.retrofit;

import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.network.ResultMessageMap;
import com.evrerel.universalapp.base.network.ResultStatus;
import com.evrerel.universalapp.base.network.StringResult;
import com.evrerel.universalapp.base.view.BaseView;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.NetworkUtil;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends io.reactivex.observers.DisposableObserver<T> {
    private static final AppLogger LOGGER = AppLogger.getLogger(CommonObserver.class.getSimpleName());

    protected ObserverTag mObserverTag;

    public BaseObserver() {
        this(new ObserverTag.ObserverTagBuilder().build());
    }

    /**
     * A null tag is replaced by a default one, so mObserverTag is never null after construction.
     */
    public BaseObserver(ObserverTag observerTag) {
        if (observerTag == null) {
            mObserverTag = new ObserverTag.ObserverTagBuilder().build();
        } else {
            mObserverTag = observerTag;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view is held weakly and may already be gone, so every use checks for null.
        BaseView mBaseView = mObserverTag.getViewRef().get();
        // Without a connection, the net-error view appears only when both a view and a click
        // listener exist, while onFailed runs in every case before dispose.
        if (mObserverTag.isShowNetError() && !NetworkUtil.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
            // showNetError开关开启且无网络
            if (mBaseView != null) {
                if (mObserverTag.getClickListener() != null) {
                    mBaseView.showNetError(mObserverTag.getClickListener());
                }
            } 
            onFailed("no_connection", "当前网络不可用，请检查后重试");
            // 无网络时直接结束，不再继续请求
            dispose();
            
        } else {
            if (mBaseView != null && mObserverTag.isShowLoading()) {
                mBaseView.showErrorMessage("正在加载");
            }
        }
    }

    /**
     * Default failure handling only toasts the message on a live view and ignores the code;
     * subclasses can override to react to specific codes.
     */
    protected void onFailed(String resultCode, String resultMessage) {
        BaseView mBaseView = mObserverTag.getViewRef().get();
        if (mBaseView != null) {
            mBaseView.showToast(resultMessage);
        } 
    }

    @Override
    public void onNext(T responseBody) {
        // Result codes: "1000000" goes to onSuccess, "5101001" posts the session-expired event and
        // then fails, anything else fails with text from ResultMessageMap, where "5000001" passes
        // a fixed text instead of the server message. Items that are not CommonHttpResult go
        // straight to onSuccess with an empty message.
        if (responseBody == null) {
            LOGGER.logDebug("response body null");
            onFailed("5000001","服务器开小差中，请稍后再试！");
        } else if (responseBody instanceof CommonHttpResult) {
            CommonHttpResult httpResult = (CommonHttpResult) responseBody;
            String resultCode = httpResult.getCode();
            String message = httpResult.getMessage();
            if (String.valueOf("5101001").equals(resultCode)) {
                //会话过期的处理
                sessionExpire();
                onFailed(resultCode, message);
            } else if (String.valueOf("1000000").equals(resultCode)) {
                onSuccess(responseBody, message);
            } else {
                if (String.valueOf("5000001").equals(resultCode)) {
                    message = ResultMessageMap.getInstance().getMessage(resultCode, "服务器开小差中，请稍后再试！");

                } else {
                    message = ResultMessageMap.getInstance().getMessage(resultCode, httpResult.getMessage());
                }
                onFailed(resultCode, message);
            }
        } else {
            onSuccess(responseBody, "");
        }
    }

    @Override
    public void onError(Throwable e) {
        BaseView mBaseView = mObserverTag.getViewRef().get();
        if (mBaseView != null && mObserverTag.isShowLoading()) {
            mBaseView.hideLoading();
        }
        // Every branch shows the same text and only the code differs: "5000001" for HTTP errors,
        // "timeout" for socket timeouts and "1100000" for anything else, including other
        // IOExceptions.
        if (e instanceof HttpException) {
            String str = getErrorMessage(((HttpException) e).response().errorBody());
            LOGGER.logError(str);
            onFailed("5000001", "当前网络异常，请检查后重试!");
        } else if (e instanceof SocketTimeoutException) {
            onFailed("timeout", "当前网络异常，请检查后重试!");
        } else {
            onFailed("1100000", "当前网络异常，请检查后重试!");
        }
        if (e.getMessage() != null) {
            LOGGER.logError("onError" + e.getMessage());
        }
    }

    /**
     * Reads and consumes the body, logs its code and message fields and returns the message; any
     * failure, such as a null body, invalid JSON or a missing field, returns the exception's
     * message instead.
     */
    private String getErrorMessage(ResponseBody body) {
        try {
            JSONObject obj = new JSONObject(body.string());
            LOGGER.logError("error code: " + obj.getString("code") + " error message: " + obj.getString("message"));
            return obj.getString("message");
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    public void onComplete() {
        BaseView mBaseView = mObserverTag.getViewRef().get();
        dispose();
        if (mBaseView != null && mObserverTag.isShowLoading()) {
            mBaseView.hideLoading();
        }
    }

    /**
     * Posts a StringResult carrying code "5101001" and the configured expiry text; exceptions are
     * logged, not thrown, so onFailed still runs afterwards.
     */
    private final void sessionExpire() {
        try {
            String text = AppContextHolder.getInstance().getSessionExpiredMessage();
            ResultStatus status = new ResultStatus("5101001", text);
            EventBus.getDefault().post(new StringResult(text, status, null));
        } catch (Exception e) {
            LOGGER.logError(e.getMessage());
        }
    }

    protected abstract void onSuccess(T responseBody, String message);
}
