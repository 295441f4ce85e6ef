/*
 * Sets up the BizPlayer library once and relays its events to one listener. Building the singleton
 * through getInstance initialises the library with the log path and this object, sets a uid from
 * the logged-in user, and sets up the player. The On… methods log their input, pass their
 * arguments to the registered BizPlayerListener, and return one of their own arguments, or 0. The
 * listener's return values are ignored.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;
import android.util.Log;

import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.BuildConfig;
import com.fenvato.smarthome.constant.AppConstants;
import com.wanshi.player.BizPlayer;

/**
 * BizPlayer 初始化及回调分发
 */

public class BizPlayerManeger {

    private boolean isConnected;
    private int bettery;
    private BizPlayerListener listener;
    private String TAG = BizPlayerManeger.class.getSimpleName();
    private static BizPlayerManeger bizPlayerManeger;

    /**
     * Runs once, on the first getInstance call. The uid is read at that moment, so if no user is
     * logged in then, an empty uid is set and later logins do not change it through this
     * constructor.
     */
    private BizPlayerManeger() {
        BizPlayer.BizNetAppInit(AppConstants.LOG_PATH, this);
        BizPlayer.BizNetAppSetUid(getUUID());
        BizPlayer.BizPlayerInit(25);
        BizPlayer.BizPlayerSetLogLevel(100);
        LogUtils.debug(TAG, "BizNetAppInit");
    }

    /**
     * Debug builds identify the user by mobile phone, while release and any other build type use
     * uuid. In either case, a missing user or an empty value gives an empty string.
     */
    public static String getUUID() {
        if ("debug".equals(BuildConfig.BUILD_TYPE)) {
            if (SessionManager.getCurrentUser() == null || TextUtils.isEmpty(SessionManager.getCurrentUser().mobilePhone)) {
                return "";
            } else {
                return SessionManager.getCurrentUser().mobilePhone;
            }
        } else if ("release".equals(BuildConfig.BUILD_TYPE)) {
            if (SessionManager.getCurrentUser() == null || TextUtils.isEmpty(SessionManager.getCurrentUser().uuid)) {
                return "";
            } else {
                return SessionManager.getCurrentUser().uuid;
            }
        } else {
            if (SessionManager.getCurrentUser() == null || TextUtils.isEmpty(SessionManager.getCurrentUser().uuid)) {
                return "";
            } else {
                return SessionManager.getCurrentUser().uuid;
            }
        }
    }

    /**
     * Created lazily; the first call triggers all the library initialisation in the constructor.
     */
    public static BizPlayerManeger getInstance() {
        if (bizPlayerManeger == null)
            bizPlayerManeger = new BizPlayerManeger();
        return bizPlayerManeger;
    }

    /**
     * Keeps a single listener, so a new call replaces the previous one.
     */
    public void setBizListener(BizPlayerListener bizListener) {
        this.listener = bizListener;
    }

    public int OnBizNetAppTalk(long hSession, int iResponse, int iType) {
        Log.i(TAG, "OnBizNetAppTalk:" + hSession);
        // The listener is called without a null check, so setBizListener must be called before the
        // library starts delivering events.
        listener.OnBizNetAppTalk(hSession, iResponse, iType);
        return iType;
    }

    public int OnBizNetLanDetect(int type, int battery, String ip, int port, String did, long hDetect) {
        Log.i(TAG, "OnBizNetLanDetect:" + hDetect);
        listener.OnBizNetLanDetect(type, battery, ip, port, did, hDetect);
        return type;
    }

    public int OnBizNetAppDeviceStatus(long battery, int status) {
        Log.i(TAG, "OnBizNetAppDeviceStatus:" + status);
        listener.OnBizNetAppDeviceStatus(battery, status);
        return status;
    }

    public int OnBizNetAppNotify(String did, int flag, byte[] alarm) {
        // The alarm bytes are decoded with the platform default charset, and only for the log
        // line; the listener gets the raw array.
        Log.i(TAG, "OnBizNetAppNotify:" + new String(alarm));
        listener.OnBizNetAppNotify(did, flag, alarm);
        return flag;
    }

    public int OnBizNetAppConnectEvent(long hSession, int flag, int value) {
        Log.i(TAG, "OnBizNetAppConnectEvent:" + value + ",vod =" + flag);
        listener.OnBizNetAppConnectEvent(hSession, flag, value);
        return value;
    }

    public int OnBizNetAppRecvData(long hSession, int flag, byte[] data) {
        Log.i(TAG, "OnBizNetAppRecvData:" + new String(data));
        listener.OnBizNetAppRecvData(hSession, flag, data);
        // Unlike the other callbacks, this one returns 0 rather than echoing one of its arguments.
        return 0;
    }

    public interface BizPlayerListener {

        int OnBizNetAppTalk(long hSession, int iResponse, int iType);

        int OnBizNetLanDetect(int type, int battery, String ip, int port, String did, long hDetect);

        int OnBizNetAppDeviceStatus(long battery, int status);

        int OnBizNetAppNotify(String did, int flag, byte[] alarm);

        int OnBizNetAppConnectEvent(long hSession, int flag, int value);

        int OnBizNetAppRecvData(long hSession, int flag, byte[] data);

    }
}
