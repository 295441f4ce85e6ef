/*
 * Wraps any failure the app sees into one exception that carries a string error code and a display
 * message. Each constructor stores a code or a cause and then runs init. init maps the cause to a
 * code: timeouts and unreachable servers get fixed codes, and a BaseException supplies its own. It
 * then looks up a string resource named after that code. When a BaseException asks for logout,
 * init clears the session and opens LoginActivity, at most once per five seconds across all
 * instances.
 */
package com.fenvato.common.exception;

import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.login.LoginActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 异常的封装类
 */
public class AppException extends Exception {

    /**
     * Shared by all instances: the time in milliseconds of the last logout init triggered, used to
     * drop repeated logout requests.
     */
    private static long lastLoginOutTime = 0;

    /**
     * 错误码
     */
    private String errorCode = "-1";

    /**
     * 用于显示在界面上的文字，根据{@link #errorCode}判断的显示文字
     */
    private int resId = 0;

    /**
     * 错误提示文字，在{@link #resId}无效时使用
     */
    private String errorCodeMsg;

    public AppException(int errorCode) {
        this.errorCode = "" + errorCode;

        init();
    }

    /**
     * The code stays "-1" unless the cause is a timeout, a connection failure or a BaseException;
     * any other cause supplies its own getMessage as the text.
     */
    public AppException(Exception exception) {
        super(exception);

        init();
    }

    public AppException(String errorCode) {
        this.errorCode = errorCode;

        init();
    }

    public AppException() {
        this("-1");
    }

    private void init() {
        // 通过异常的cause来判断错误类型，并由{@link #errorCode}映射{@link #resId}

        resId = -1;
        // Set only by a BaseException cause; after the try it decides whether the session must
        // end.
        boolean logout = false;
        try {
            Throwable cause = getCause();
            if (cause != null) {
                if (cause instanceof SocketTimeoutException) {
                    errorCode = "-100";
                    // For example, "-100" is looked up as error_app__100, and the message is read
                    // from that resource at once.
                    resId = getAppErrorResId(errorCode);
                    errorCodeMsg = ResUtils.getString4(resId);
                    cause.printStackTrace();
                } else if (cause instanceof ConnectException
                        || cause instanceof UnknownHostException) {
                    // 服务器连不上
                    errorCode = "-101";
                    resId = getAppErrorResId(errorCode);
                    errorCodeMsg = ResUtils.getString4(resId);
                    cause.printStackTrace();
                } else if (cause instanceof BaseException) {
                    BaseException serviceException = (BaseException) cause;
                    logout = serviceException.isLogout();
                    errorCode = serviceException.getErrorCode();
                    errorCodeMsg = serviceException.getErrorMsg();
                    // Unlike the network branches, this keeps the server's own message; a resource
                    // string for the code only replaces it later in getErrorMessage.
                    resId = getAppErrorResId(errorCode);
                } else {
                    LogUtils.errorFromThrowable("AppException", cause);
                    resId = getAppErrorResId(errorCode);
                    errorCodeMsg = cause.getMessage();
                }
            } else {
                resId = getAppErrorResId(errorCode);
                try {
                    errorCodeMsg = ResUtils.getString4(resId);
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
            LogUtils.errorFromThrowable("AppException", e);
        }

        // 5秒内重复登出时不再处理
        if (logout && System.currentTimeMillis() - lastLoginOutTime <= 5000) {
            return;
        }

        // 需要登出
        if (logout) {
            // Stamped before logOut, so a second exception that arrives during the logout is
            // already throttled.
            lastLoginOutTime = System.currentTimeMillis();
            logOut();

        }
    }

    private void logOut() {
        if (SessionManager.getCurrentUser() == null) {
            return;
        }

        synchronized (AppException.class) {
            // 二次获得用户非空判断，防止并发情况下第一个失败的实例将此属性空后后续实例再次进行登出操作
            if (SessionManager.getCurrentUser() == null) {
                return;
            }
            SessionManager.logout();
            // Goes to the login screen and finishes every other activity; nothing happens if the
            // login screen is already current.
            ActivityStack.startActivityAndCloseOthers(ActivityStack.getTopActivity(),
                LoginActivity.class);
            ResUtils.showToast(getErrorMessage());
        }
    }

    /**
     * 表示返回码是-400的业务错误
     */
    public boolean isBussinessError() {
        return "-400".equals(errorCode);
    }

    /**
     * 获取错误提示信息
     */
    public String getErrorMessage() {
        String errMessage = errorCodeMsg;
        // 0 means no resource is named after the code, and -1 means init never got that far; in
        // both cases the stored message is returned, possibly null.
        if (resId != 0 && resId != -1) {
            try {
                errMessage = ResUtils.getString4(resId);
            } catch (Exception ex) {
            }
        }
        return errMessage;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        return getErrorCode() + ":" + errorCodeMsg;
    }

    /**
     * 获取未经资源映射的错误提示信息
     */
    public String getCloudErrorMessage() {
        return errorCodeMsg;
    }

    private static int getAppErrorResId(String errorCode) {
        // Dashes become underscores because resource names cannot hold them, so "-101" maps to
        // error_app__101. getIdentifier returns 0 when no such string exists, and a failed lookup
        // also leaves 0.
        String errCode = errorCode.replaceAll("-", "_");
        int errId = 0;
        try {
            errId = ResUtils.getApp().getResources().getIdentifier("error_app_" + errCode, "string",
                ResUtils.getApp().getPackageName());
        } catch (Exception ex) {
        }
        return errId;
    }
}
