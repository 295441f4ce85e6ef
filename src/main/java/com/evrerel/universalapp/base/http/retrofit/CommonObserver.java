/*
 * Leaner RxJava observer than BaseObserver: it touches no view and leaves both onSuccess and
 * onFailed to subclasses. onNext maps result codes the same way, except that an expired session
 * only posts the EventBus event and calls neither callback; onError hands the throwable to
 * ErrorHandler for its text.
 */
package com.evrerel.universalapp.base.http.retrofit;

import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.network.ResultMessageMap;
import com.evrerel.universalapp.base.network.ResultStatus;
import com.evrerel.universalapp.base.network.StringResult;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;

import org.greenrobot.eventbus.EventBus;

public abstract class CommonObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    private static final AppLogger logger = AppLogger.getLogger(CommonObserver.class.getSimpleName());

    protected String tag = "";
    protected String resultMessage = "";

    @Override
    public void onNext(T responseBody) {
        // A null item is only logged; no callback runs.
        if (responseBody == null) {
            logger.logError("response body null");
            return;
        }

        if (responseBody instanceof CommonHttpResult) {
            CommonHttpResult httpResult = (CommonHttpResult) responseBody;
            String resultCode = httpResult.getCode();

            // resultMessage is filled for every CommonHttpResult before branching, so success also
            // receives the looked-up text. For "5000001" a fixed text replaces the server message
            // as the argument to ResultMessageMap.
            if (String.valueOf("5000001").equals(resultCode)) {
                resultMessage = "服务器开小差中，请稍后再试！";
                resultMessage = ResultMessageMap.getInstance().getMessage(resultCode, resultMessage);
                logger.logDebug("result code before dana revert: " + resultCode + ";\nresult message: " + resultMessage);
            } else {
                resultMessage = httpResult.getMessage();
                resultMessage = ResultMessageMap.getInstance().getMessage(resultCode, resultMessage);
                logger.logDebug("result code normal: " + resultCode + ";\nresult message: " + resultMessage);
            }

            if (String.valueOf("5101001").equals(resultCode)) {
                //会话过期的处理
                sessionExpire();
            } else if (String.valueOf("1000000").equals(resultCode)) {
                onSuccess(responseBody, resultMessage);
            } else {
                onFailed(resultCode, resultMessage);
            }
        } else {
            onSuccess(responseBody, "");
        }
    }

    @Override
    public void onError(Throwable e) {
        // A fresh ErrorHandler per error; for an unrecognised exception type its text stays empty,
        // so onFailed gets "exception" with an empty string.
        ErrorHandler errorHandler = new ErrorHandler();
        errorHandler.handle(e);
        resultMessage = errorHandler.getErrorMessage();
        // onFailed receives the text from ErrorHandler, which is also kept in resultMessage.
        onFailed("exception", resultMessage);
    }

    protected abstract void onSuccess(T responseBody, String resultMessage);

    protected abstract void onFailed(String resultCode, String resultMessage);

    /**
     * Observer complete and unsubscribe.
     */
    @Override
    public void onComplete() {
        dispose();
    }

    /**
     * Posts a StringResult with code "5101001" and the configured expiry text on the default
     * EventBus; failures are logged and swallowed.
     */
    private final void sessionExpire() {
        try {
            String text = AppContextHolder.getInstance().getSessionExpiredMessage();
            ResultStatus status = new ResultStatus("5101001", text);
            EventBus.getDefault().post(new StringResult(text, status, null));
        } catch (Exception e) {
            logger.logError(e.getMessage());
        }
    }
}
