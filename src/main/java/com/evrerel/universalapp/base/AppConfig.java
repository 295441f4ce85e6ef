/*
 * Holds app-wide settings as mutable public static fields: session and user identifiers, update
 * state, the keys for a stored new version and APK path, and URL templates for web pages.
 */
package com.evrerel.universalapp.base;

public class AppConfig {

    public static String defaultCode = "00790101";   //默认编码
    public static boolean isDebug = true;

    public static String cookie = "";   //http header
    public static String token = "";
    public static String defaultBandwidth = "1000000";//默认带宽
    public static String passId;
    public static String sessionId;
    public static String phoneNum;
    public static String channelId;
    public static String provCode;
    public static String userId;
    public static String userAccount;
    public static String deviceId;
    public static String appVersion;
    public static String buildType = "release";
    public static String apkPath;
    public static String loginType;
    public static String mobileVersion;

    public static String updateFailStatus = "update_fail";

    /**
     * Starts false; this class only declares the flag and never changes it.
     */
    public static boolean isUpdating = false;

    public static String newAppVersionKey = "SP_NEW_APP_VERSION";
    public static String apkLocalPathKey = "SP_APK_LOCAL_PATH";

    public static int networkType;

    /**
     * The ${...} placeholders are plain text in this string; this class never fills them in with
     * the session, user or channel values.
     */
    public static String networkHallUrl = "https://base.app.example/digitalhome/networkHall/?userId=${passId}&sid=${JSESSIONID}&mobile=${phoneNum}&channelId=${channelId}&provCode=${provCode}";
    public static String signalSurveyUrl = "https://base.app.example/digitalhome/SignalSurvey/";
    public static String computeSpeedUrl = "https://base.app.example/digitalhome/computeSpeed/#/ComputeSpeed?sid=${JSESSIONID}";
}
