/*
 * Turns a Throwable from an RxJava stream into a user-facing text kept in errorMessage, logging
 * details along the way. Call handle first and read getErrorMessage afterwards; the text is not
 * reset between calls, so reusing one instance can return the text from an earlier error.
 */
package com.evrerel.universalapp.base.http.retrofit;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Description: 处理Observable流程中的onError(Throwable:e)异常
 * <p>
 * Note: 对于HttpException:e(Http响应错误，例如404、500等)、IOException、SocketTimeoutException
 * 等错误进行友好提示
 * <p>
 * 对于非以上异常，子类可以重写onUnknownError(Throwable:e)来处理该异常
 */

public class ErrorHandler {

    private static final AppLogger logger = AppLogger.getLogger(ErrorHandler.class.getSimpleName());
    private String errorMessage = "";

    public void handle(Throwable e) {
        if (e instanceof HttpException) {
                String str = readErrorBody(((HttpException) e).response().errorBody());
                logger.logError(str);
                errorMessage = "服务器开小差中，请稍后再试！";
        } else if (e instanceof SocketTimeoutException) {
            logger.logError("SocketTimeoutException" + e.getMessage());
            errorMessage = AppContextHolder.getInstance().getContext().getString(R.string.network_access_timeout);
        } else if (e instanceof IOException) {
            logger.logError("IOException" + e.getMessage());
            errorMessage = AppContextHolder.getInstance().getContext().getString(R.string.network_error);
        } else {
            // errorMessage is left unchanged here; the default hook only logs and subclasses
            // cannot reach the private field, so a new handler reports an empty string.
            onUnknownError(e);
        }

        if (e.getMessage() != null) {
            logger.logError("onError" + e.getMessage());
        }
    }

    private String readErrorBody(ResponseBody body) {
        try {
            JSONObject obj = new JSONObject(body.string());
            logger.logError("error code: " + obj.getString("code") + " error message: " + obj.getString("message"));
            return obj.getString("message");
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    protected void onUnknownError(Throwable e) {
        logger.logError("unknown error");
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
