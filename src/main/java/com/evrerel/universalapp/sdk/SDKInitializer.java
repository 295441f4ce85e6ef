/*
 * Sets up the app at startup. It registers the application context, then picks server hosts,
 * ports, certificate file names and web-page URL templates for the configured environment. It can
 * then move all of them onto one server named in a string resource. Last, it installs the login
 * and smart-home singletons. Every setting lands in static fields of HttpConstants and AppConfig,
 * so initialize must run before any code reads them. The ${...} placeholders in the page templates
 * are left untouched here.
 */
package com.evrerel.universalapp.sdk;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.LoginHandler;
import com.evrerel.universalapp.login.LoginProcessor;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink2.AndlinkSmartHomeModule;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.ToastUtils;

public class SDKInitializer {
    private static final AppLogger LOGGER = AppLogger.getLogger(SDKInitializer.class.getSimpleName());

    /**
     * Synchronized on the class, so concurrent calls run one after the other and the later call's
     * values win, since every step overwrites static state. configuration must be non-null because
     * its getters are called unguarded.
     */
    public static synchronized void initialize(Application application, SDKConfiguration configuration) {
        AppContextHolder.getInstance().init(application);

        ToastUtils.setContext(application);

        AppConfig.isUpdating = configuration.isDebugable();

        final String env = configuration.getEnv();

        // These three values are set whatever env is; pointServersAt may later replace
        // HttpConstants.userId with the configured scheme.
        HttpConstants.serverUrl = "http";
        HttpConstants.userId = "https";
        HttpConstants.channel = "base123";
        // defaultCode must be set before the branch below, because each loginType template appends
        // its current value as the channelId query parameter.
        AppConfig.defaultCode = configuration.getChannelId();
        // The literal is on the left, so a null env is safe. Matching is exact and case-sensitive.
        // Any other value sets none of the fields below, so they keep whatever they held before.
        if ("dev".equals(env)) {
            // HTTPS证书设置
            HttpConstants.imei = "cer_debug.bks";

            // In every branch HttpConstants.token gets a host and platformType a port. Each
            // AppConfig pair, passId/sessionId, provCode/channelId and userId/userAccount, holds
            // an address and its port as text.
            HttpConstants.token = "203.0.113.9";
            HttpConstants.platformType = 10443;
            HttpConstants.prefix = "dev";
            AppConfig.passId = "http://203.0.113.5";
            AppConfig.sessionId = "18090";
            AppConfig.phoneNum = "";
            AppConfig.networkType = 1;
            AppConfig.provCode = "http://203.0.113.5";
            AppConfig.channelId = "2080";
            AppConfig.userId = "http://203.0.113.5";
            AppConfig.userAccount = "1080";
            // deviceId and the fields after it hold page URL templates; the dev and test branches
            // assign identical templates and differ only in the values above them.
            AppConfig.deviceId = "https://staging.service.example:10443/smarthomedev/DeviceDetailHwx?userId=${passId}&sid=${JSESSIONID}";
            AppConfig.appVersion = "https://staging.service.example:10443/digitalhome/public/entry.html?type=";
            AppConfig.loginType = "https://staging.service.example:10443/smarthomedev/networkHallHwx?env=0&userId=${passId}&sid=${JSESSIONID}&pv=791&mobile=${phoneNum}&channelId=" + AppConfig.defaultCode;
            AppConfig.networkHallUrl = "https://staging.service.example:10443/digitalhome/networkHall/?userId=${passId}&sid=${JSESSIONID}&mobile=${phoneNum}&channelId=${channelId}&provCode=${provCode}";
            AppConfig.signalSurveyUrl = "https://staging.service.example:10443/digitalhome/SignalSurvey/ ";
            AppConfig.computeSpeedUrl = "https://staging.service.example:10443/digitalhome/computeSpeed/#/ComputeSpeed?sid=${JSESSIONID}";
            AppConfig.mobileVersion = "https://staging.service.example:10443/digitalhome/public/entry.html?type=lightapp&target=";
        } else if ("test".equals(env)) {
            HttpConstants.imei = "cer_test.bks";

            HttpConstants.token = "staging.service.example";
            HttpConstants.platformType = 10443;
            HttpConstants.prefix = "test";
            AppConfig.passId = "http://203.0.113.5";
            AppConfig.sessionId = "18090";
            AppConfig.phoneNum = "";
            AppConfig.networkType = 3;
            AppConfig.provCode = "http://203.0.113.5";
            AppConfig.channelId = "1080";
            AppConfig.userId = "http://203.0.113.5";
            AppConfig.userAccount = "1080";
            AppConfig.deviceId = "https://staging.service.example:10443/smarthomedev/DeviceDetailHwx?userId=${passId}&sid=${JSESSIONID}";
            AppConfig.appVersion = "https://staging.service.example:10443/digitalhome/public/entry.html?type=";
            AppConfig.loginType = "https://staging.service.example:10443/smarthomedev/networkHallHwx?env=0&userId=${passId}&sid=${JSESSIONID}&pv=791&mobile=${phoneNum}&channelId=" + AppConfig.defaultCode;
            AppConfig.networkHallUrl = "https://staging.service.example:10443/digitalhome/networkHall/?userId=${passId}&sid=${JSESSIONID}&mobile=${phoneNum}&channelId=${channelId}&provCode=${provCode}";
            AppConfig.signalSurveyUrl = "https://staging.service.example:10443/digitalhome/SignalSurvey/ ";
            AppConfig.computeSpeedUrl = "https://staging.service.example:10443/digitalhome/computeSpeed/#/ComputeSpeed?sid=${JSESSIONID}";
            AppConfig.mobileVersion = "https://staging.service.example:10443/digitalhome/public/entry.html?type=lightapp&target=";
        } else if ("online".equals(env)) {
            HttpConstants.imei = "cer_online_new.bks";
            HttpConstants.token = "service.example";
            HttpConstants.platformType = 10444;
            HttpConstants.prefix = "xianshang";
            AppConfig.passId = "https://gateway.example";
            AppConfig.sessionId = "443";
            AppConfig.phoneNum = "presence/";
            AppConfig.networkType = 5;
            AppConfig.provCode = "https://gateway.example";
            AppConfig.channelId = "443";
            AppConfig.userId = "https://service.example";
            AppConfig.userAccount = "443";
            AppConfig.deviceId = "https://service.example:10444/smarthomedev/DeviceDetailHwx?userId=${passId}&sid=${JSESSIONID}";
            AppConfig.appVersion = "https://portal.example/digitalhome/public/entry.html?type=";
            AppConfig.loginType = "https://service.example:10444/smarthome/networkHallHwx?env=1&userId=${passId}&sid=${JSESSIONID}&pv=${PV}&mobile=${phoneNum}&channelId=" + AppConfig.defaultCode;
            AppConfig.networkHallUrl = "https://portal.example/digitalhome/networkHall/?userId=${passId}&sid=${JSESSIONID}&mobile=${phoneNum}&channelId=${channelId}&provCode=${provCode}";
            AppConfig.signalSurveyUrl = "https://portal.example/digitalhome/SignalSurvey/";
            AppConfig.computeSpeedUrl = "https://portal.example/digitalhome/computeSpeed/#/ComputeSpeed?sid=${JSESSIONID}";
            AppConfig.mobileVersion = "https://portal.example/digitalhome/public/entry.html?type=lightapp&target=";
        }

        // 服务器地址设置：非空时，上面各环境的服务器和页面地址都改为指向它。
        pointServersAt(application.getString(R.string.server_base_url));

        // SearchDevice reaches the smart-home module through SmartHomeModule.getInstance(), so it
        // depends on this step having run.
        LoginHandler.setInstance(new LoginProcessor());

        SmartHomeModule.setInstance(new AndlinkSmartHomeModule(application));
    }

    /**
     * Points the base server, the three Andlink cloud addresses and the page templates at the one
     * configured server (scheme, host and port of baseUrl). An empty setting keeps them.
     */
    private static void pointServersAt(String baseUrl) {
        // TextUtils.isEmpty treats null and an empty string alike, so either leaves every
        // environment value in place.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        Uri uri = Uri.parse(baseUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(scheme) ? 443 : 80);
        String origin = scheme + "://" + host + ":" + port;
        LOGGER.logDebug("servers -> " + origin);

        // HttpConstants gets scheme, host and port separately, while AppConfig gets address and
        // port as two strings. As a result, the three AppConfig pairs end up identical.
        HttpConstants.userId = scheme;
        HttpConstants.token = host;
        HttpConstants.platformType = port;
        AppConfig.passId = scheme + "://" + host;
        AppConfig.sessionId = String.valueOf(port);
        AppConfig.provCode = AppConfig.passId;
        AppConfig.channelId = AppConfig.sessionId;
        AppConfig.userId = AppConfig.passId;
        AppConfig.userAccount = AppConfig.sessionId;
        // Only the part before the first slash after :// is swapped, so each template's path,
        // query, fragment and ${...} placeholders survive unchanged.
        AppConfig.deviceId = rebase(AppConfig.deviceId, origin);
        AppConfig.appVersion = rebase(AppConfig.appVersion, origin);
        AppConfig.loginType = rebase(AppConfig.loginType, origin);
        AppConfig.networkHallUrl = rebase(AppConfig.networkHallUrl, origin);
        AppConfig.signalSurveyUrl = rebase(AppConfig.signalSurveyUrl, origin);
        AppConfig.computeSpeedUrl = rebase(AppConfig.computeSpeedUrl, origin);
        AppConfig.mobileVersion = rebase(AppConfig.mobileVersion, origin);
    }

    /** Replaces the scheme, host and port of url by origin, e.g. https://a.example:1/p?q -> origin/p?q. */
    private static String rebase(String url, String origin) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        // Text without :// has no origin to swap and is returned as is.
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        return path < 0 ? origin : origin + url.substring(path);
    }
}
