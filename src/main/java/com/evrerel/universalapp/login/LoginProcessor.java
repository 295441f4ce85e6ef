/*
 * Sends a username and password to the token endpoint from LoginApiProvider and reports the
 * outcome to a LoginListener as either onSuccess with the returned token string or onFailed with a
 * code and message. The request runs on the RxJava io scheduler. Transport errors are handled in
 * onError, and received responses are sorted in onNext into business success, business failure,
 * and HTTP-level failure. Every listener call is guarded against a null listener.
 */
package com.evrerel.universalapp.login;

import android.text.TextUtils;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.NetworkUtil;

import retrofit2.Response;

/**
 * 登录流程
 */
public class LoginProcessor extends LoginHandler {

    private static AppLogger logger = AppLogger.getLogger(LoginProcessor.class.getSimpleName());

    @Override
    public void login(String userName, String password, final LoginListener listener) {
        // Subscribing on the io scheduler moves the request off the caller's thread. No observeOn
        // follows, so the listener is not switched back to the main thread.
        LoginApiProvider.getApi().getToken(userName, password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.observers.DisposableObserver<Response<CommonHttpResult<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The error code is chosen in order. It starts as the default label. It is
                        // replaced by the localized login_error text when the device reports no
                        // connection, or otherwise by the exception message when there is one.
                        // errMessage is passed on unchanged and may be null.
                        String errCode = "network exception";
                        String errMessage = e.getMessage();
                        if (!NetworkUtil.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                            errCode = AppContextHolder.getInstance().getContext().getString(R.string.login_error);
                        } else {
                            if (errMessage != null) {
                                errCode = errMessage;
                            }
                        }
                        if (listener != null) {
                            listener.onFailed(errCode, errMessage);
                        }
                        logger.logError("login failed  code: " + errCode + "   msg:" + errMessage);
                    }

                    @Override
                    public void onNext(Response<CommonHttpResult<String>> value) {
                        try {
                            // Only a successful HTTP response with a parsed body reaches the
                            // business-code check. Anything else goes to the branches below.
                            if (value != null && value.body() != null && value.isSuccessful()) {
                                CommonHttpResult<String> result = value.body();
                                String code = result.getCode();
                                String message = result.getMessage();
                                String data = result.getData();
                                // Login succeeds only when the server code equals the literal
                                // "1000000" and the data string is non-empty; that string becomes
                                // the onSuccess result. Any other code, or the right code with
                                // empty data, is reported with the server's own code and message.
                                if (String.valueOf("1000000").equals(code) && !TextUtils.isEmpty(data)) {
                                    logger.logError("login_process login successfully!");
                                    if (listener != null) {
                                        listener.onSuccess(data);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailed(code, message);
                                    }
                                    logger.logError("login failed  code: " + code + "   msg:" + message);
                                }
                                logger.logDebug("login_process end login");
                            } else {
                                // A missing response or body is reported with a fixed user-facing
                                // message. A body on an unsuccessful response reports the HTTP
                                // status code and reason phrase instead.
                                if (value == null || value.body() == null) {
                                    if (listener != null) {
                                        listener.onFailed("服务器开小差中，请稍后再试！", "server error response null");
                                    }
                                    logger.logError("login_process" + "服务器开小差中，请稍后再试！");
                                } else {
                                    if (listener != null) {
                                        listener.onFailed(String.valueOf(value.code()), value.message());
                                    }
                                    logger.logError("login_process  服务器异常 response isSuccessful:" + value.isSuccessful() + value.code());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, including one thrown by the listener's own
                            // onSuccess or onFailed, is reported as a failure with an empty code
                            // and the exception message.
                            logger.logError(e.getMessage());
                            if (listener != null) {
                                listener.onFailed("", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion releases the observer once the single response
                        // has been delivered.
                        dispose();
                    }

                });
    }

}
