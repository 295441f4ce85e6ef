/*
 * Process-wide singleton holding the Application. init must run before getSharedPreferences or
 * getSessionExpiredMessage, which use the application directly. Before init, getContext and
 * getAppContext return null. The session-id methods only forward to SessionId.
 */
package com.evrerel.universalapp.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.http.SessionId;

/**
 * 保存 SDK 的 Application（由 SDKInitializer.initialize 设置）、SDK 的存储（SharedPreferences
 * "UniAppSp"）和登录会话 id。
 */
public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();

    private Application application;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * Null-checked, unlike the preference and string getters below.
     */
    public Context getAppContext() {
        return application == null ? null : application.getApplicationContext();
    }

    /**
     * SDK 的存储，个人信息（"PersonalInfo"）和远程配置都保存在这里。
     */
    public SharedPreferences getSharedPreferences() {
        // Opened by name on each call; Android returns the same cached SharedPreferences instance
        // for the same name.
        return application.getSharedPreferences("UniAppSp", Context.MODE_PRIVATE);
    }

    /**
     * 登录接口返回的会话 id，由 SessionId 保存。
     */
    public void setSessionId(String sessionId) {
        SessionId.setSessionId(sessionId);
    }

    public String getSessionId() {
        return SessionId.getSessionId();
    }

    public String getSessionExpiredMessage() {
        return application.getString(R.string.sdk_session_expired);
    }
}
