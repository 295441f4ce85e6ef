/*
 * Sets up process-wide services in a fixed order. Every process gets the crash handler and the
 * shared OkHttp client. Only the main process then gets the greenDAO session, activity tracking,
 * SDKs, a default-network callback, Bugly, push, the GS SDK and the one-key device configuration
 * kit. Lifecycle callbacks feed ActivityStack, which exitApp uses to finish every screen before
 * the process ends. Network changes on Android 7.0+ flow into NetStatusManager, which fans them
 * out to BaseActivity listeners.
 */
package com.fenvato.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;
import com.evrerel.universalapp.sdk.SDKConfiguration;
import com.evrerel.universalapp.sdk.SDKInitializer;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.getui.gs.sdk.GsManager;
import com.igexin.sdk.PushManager;
import com.fenvato.common.network2.NetStatusManager;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.NetworkUtils;
import com.fenvato.smarthome.entity.db.DaoMaster;
import com.fenvato.smarthome.entity.db.DaoSession;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.push.PushIntentService;
import com.fenvato.smarthome.push.PushService;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.LoggerInterceptor;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenvato.cmdc.R;

import org.greenrobot.greendao.database.Database;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application {

    /**
     * Assigned at the start of onCreate; getInstance and getAppContext return null before then.
     */
    protected static BaseApplication instance;
    private DaoSession daoSession;
    private Handler mainHandler;
    private GWOneKeyConfigKit configKit;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance=this;

        // Bound to the main looper, so runnables posted through getMainHandler run on the UI
        // thread whichever thread posts them.
        mainHandler = new Handler(Looper.getMainLooper()) {
        };

        LogUtils.setDebugEnabled(false);

        // The crash handler is installed first, so exceptions thrown by the later init steps are
        // caught and written to a crash file.
        CrashHandler.getInstance().init(this);
        initHttpClient();
        // Secondary processes, such as one named with a ':push' suffix, skip everything below, so
        // getDaoSession and getConfigKit return null there.
        if (isMainProcess()) {
            initGreenDao();
            registerActivityCallbacks();
            initSdk();
            registerNetworkCallback();
            initBugly();
            initPush();
            initGs();
            initOneKeyConfig();
        }
    }

    private void initOneKeyConfig() {
        configKit = GWOneKeyConfigKit.getInstance();
        GWOneKeyConfigKit.getInstance().NetAppSetDevListAddr("device-list.example");
        configKit.init(this);
        GWOneKeyConfigKit.getInstance().GWSetDeviceServerDoname("device-list.example");
    }

    public GWOneKeyConfigKit getConfigKit(){
        return configKit;
    }

    private void initBugly() {
        /*bugly begin*/
        Beta.initDelay = 2000;
        Beta.canShowUpgradeActs.add(HomeActivity.class);
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = false;
        // Bugly 的上报地址指向 server_base_url 所设的服务器
        CrashReport.setServerUrl(getString(R.string.server_base_url) + "rqd/async");
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        /*bugly end*/
    }

    private void initGreenDao() {
        // Opens the writable database synchronously on the main thread at startup. greenDAO's
        // DevOpenHelper drops and recreates all tables when the schema version rises, so stored
        // rows are lost on upgrade.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "cmcc-db");
        Database db = devOpenHelper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    private void initPush() {
        LogUtils.debug("BaseApplication", "initPush ....");
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
    }

    private void initGs() {
        GsManager.getInstance().init(getApplicationContext());
    }

    private void initSdk() {
        SDKConfiguration config = new SDKConfiguration();
        config.setChannelId("YOUR_CHANNEL_ID");
        config.setEnv("online");
        config.setDebugable(false);
        SDKInitializer.initialize(this, config);
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity is tracked until onActivityDestroyed removes it, which
                // lets exitApp finish them all.
                ActivityStack.pushActivity(activity);
                // When a user is logged in, push binding is requested again on each activity
                // creation.
                if (SessionManager.getCurrentUser() != null) {
                    UserSessionManager.getInstance().bindPush(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // currentActivity holds only the resumed activity; it is null between a pause and
                // the next resume, so readers must handle null.
                ActivityStack.currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityStack.currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.removeActivity(activity);
            }
        });
    }

    private void initHttpClient() {
        LogUtils.setFilterDisabled(false);
        LogUtils.setDebugEnabled(false);
        LogUtils.setRecordToFile(true);

        HttpsUtils.SSLParams https = null;
        try {
            // The certificate in assets/capp.cer feeds HttpsUtils to build the trust manager and
            // socket factory. If reading the asset fails, https stays null and the client keeps
            // OkHttp's default TLS settings.
            https = HttpsUtils.getSslSocketFactory(new InputStream[]{getAssets().open("capp.cer")}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Requests bypass any system proxy and pass HeadInterceptor, then LoggerInterceptor.
        // Connect, read and write each time out after 30 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(new HeadInterceptor())
                .addInterceptor(new LoggerInterceptor("okhttp", false))
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS);

        if (null != https) {
            builder.hostnameVerifier((s, sslSession) -> verifyAllHosts(s, sslSession))
                    .sslSocketFactory(https.sSLSocketFactory, https.trustManager);
        }

        OkHttpUtils.initClient(builder.build());
    }

    /**
     * Delegates to HttpsURLConnection's default hostname verifier, so the hostname is checked
     * against the certificate as the platform normally does.
     */
    private static boolean verifyAllHosts(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }

    private boolean isMainProcess() {
        boolean isMainProcess = false;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        String name = getPackageName();
        int currentPid = android.os.Process.myPid();
        // The main process is the one whose pid matches and whose name equals the package name; a
        // process named 'pkg:push' fails the name check and yields false.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == currentPid && name.equals(appProcess.processName)) {
                isMainProcess = true;
                break;
            }
        }
        return isMainProcess;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public void exitApp() {
        // Every tracked activity is finished, then System.exit(0) ends the process without waiting
        // for their destruction callbacks.
        for (Activity act : ActivityStack.getActivityStack())
            act.finish();
        System.exit(0);
    }

    // 进程在前台时返回 true
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case counts as background.
        if (appProcessInfo == null) {
            LogUtils.error("BaseApplication", "appProcessInfo is null");
            return false;
        }
        String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo app : appProcessInfo) {
            // The first process named after the package decides. Importance must equal
            // IMPORTANCE_FOREGROUND exactly; a merely visible process counts as background.
            if (packageName.equals(app.processName)) {
                return app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private void registerNetworkCallback() {
        // The default network callback needs API 24; older versions get no status updates from
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onAvailable(Network network) {
                        // The network type is pushed into NetStatusManager, which ignores a repeat
                        // of the current value and otherwise notifies every listener.
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        int netWorkType = NetworkUtils.getNetWorkType(info);
                        if (NetStatusManager.getInstance() != null) {
                            NetStatusManager.getInstance().setStatus(netWorkType);
                        }
                        LogUtils.debug("BaseApplication", "onAvailable network:" + netWorkType);
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        // Losing a network only logs; NetStatusManager is not updated, so
                        // listeners hear only of newly available networks from this callback.
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        LogUtils.debug("BaseApplication", "onLosing network:" + network + "," + info.getTypeName());
                    }
                });
            }
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the config kit. Android does not call onTerminate on real devices, so this runs
        // mainly on emulators.
        GWOneKeyConfigKit.getInstance().release();
    }
}
