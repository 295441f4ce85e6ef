/*
 * Runs an Andlink device through network setup and reports the outcome through IResultListener
 * callbacks. Construction creates one AndlinkConnection and starts a gateway search. startSetup
 * starts the SDK service, then either sends an ack (Wi-Fi mode) or, in AP mode, reads the hotspot
 * credentials from the gateway, joins the device's own AP, hands them over and rejoins the
 * hotspot. startCountdown ticks once a second on a pool thread and stops the service when the
 * volatile done flag is set, time runs out, or stop cancels it. startCountdown clears done, so a
 * done set before it is called is discarded.
 */
package com.evrerel.universalapp.smarthome.andlink;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.AndlinkConnection;
import com.evrerel.universalapp.sdk.Utility;
import com.evrerel.universalapp.sdk.WifiUtil;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.NetInfo;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.model.ResultData;
import com.evrerel.universalapp.util.AppLogger;

import java.util.Map;

/**
 * 入网配置流程将统一调用manager，并配合内部的countdown统计来实现：
 * 1）有command失败，则配置失败；2）在限制的时间内未入网，则配置失败；3）内部回调失败，则配置失败
 */
public class AndlinkSetupManager {

    /**
     * Used for the port string resource, the Wi-Fi system service, and starting and stopping the
     * SDK service.
     */
    private Context context;
    /**
     * One connection for the manager's life; its target address is rewritten by searchGateway and,
     * in AP mode, by transferNetInfo, so each later command goes wherever it was last pointed.
     */
    private AndlinkConnection connection;
    private WifiUtil wifiUtil;
    private WifiAutoConnectManager wifiAutoConnectManager;

    /**
     * Copied into timeLeft each time startCountdown runs.
     */
    private int timeoutSeconds;//最大超时时间
    /**
     * Set by startSetup; while it is 0 a qlink/regist callback never ends the flow.
     */
    private int deviceType = 0;
    /**
     * Written from SDK callback threads and read by the countdown thread; once true, the countdown
     * leaves after its current one-second sleep without reporting a timeout.
     */
    private volatile boolean done;
    /**
     * Set only through stop; makes the countdown exit and skip the timeout report.
     */
    private volatile boolean cancelled;
    /**
     * Changed only by the countdown thread; it reaches 0 only when the full timeout elapsed
     * without done or cancel.
     */
    private int timeLeft;
    /**
     * Set when registration fails or returns no gateway id, and never reset here.
     */
    private boolean registerFailed = false;
    /**
     * Chooses transferNetInfo over sendAck in startSetup, and skips the wlantest step and the
     * one-second pause.
     */
    private boolean apMode;
    /**
     * Read only in AP mode, where its object is cast to WifiDevice to get the device AP's SSID.
     */
    private IotDevice iotDevice;

    private static AppLogger logger = AppLogger.getLogger(AndlinkSetupManager.class.getSimpleName());

    /**
     * The search started here has no listener; its callback alone stores the found gateway address
     * on the connection.
     */
    public AndlinkSetupManager(Context context, int timeoutSeconds, boolean apMode, @NonNull IotDevice iotDevice) {
        this.context = context;
        this.timeoutSeconds = timeoutSeconds;
        connection = new AndlinkConnection();

        this.apMode = apMode;
        this.iotDevice = iotDevice;
        searchGateway(null);
    }

    /**
     * Sixty-second timeout, Wi-Fi mode, no device.
     */
    public AndlinkSetupManager(Context context) {
        this(context, 60);
    }

    /**
     * Wi-Fi mode with no device; iotDevice is read only on the AP-mode path.
     */
    public AndlinkSetupManager(Context context, int timeoutSeconds) {
        this(context, timeoutSeconds, false, null);
    }

    /**
     * On success the result's "gateway.address" becomes the connection's target; on failure the
     * target is set to null, so a failed re-search discards an earlier address. The listener is
     * optional and gets each callback after that update.
     */
    public void searchGateway(final IResultListener listener) {
        connection.searchGateway(new IResultListener() {
            @Override
            public void onSuccess(String cmd, Map<String, String> result) {
                connection.setGatewayAddress(result.get("gateway.address"));
                if (listener != null) {
                    listener.onSuccess(cmd, result);
                }
            }

            @Override
            public void onFailed(String cmd, Map<String, String> result) {
                connection.setGatewayAddress(null);
                if (listener != null) {
                    listener.onFailed(cmd, result);
                }
            }

            @Override
            public void onProgress(String cmd, Map<String, String> result) {
                if (listener != null) {
                    listener.onProgress(cmd, result);
                }
            }
        });
    }

    /**
     * Starts true; the retry loop below stops as soon as a success callback sets it back to true.
     */
    private boolean wlantestReady = true;

    /**
     * 发送wlantest，最多尝试3次，直到收到成功回调
     */
    private void sendWlantestRetries() {
        log("发送wlantest指令");
        // Cleared before the pool task starts, so the loop makes at least one attempt.
        wlantestReady = false;
        Utility.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The counter is tested before each pass: 3, 2 and 1 pass (logging 2, 1, 0) and 0
                // fails, so there are at most three sends about four seconds apart.
                int sendWlantestLeftTimes = 3;
                while (sendWlantestLeftTimes-- > 0 && !wlantestReady) {
                    log("mSendWlantestLeftTimes: " + sendWlantestLeftTimes);

                    //发送wlantest异步进行
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            connection.sendWlantest(new IResultListener() {

                                @Override
                                public void onSuccess(String cmd, Map<String, String> result) {
                                    wlantestReady = true;
                                }

                                @Override
                                public void onFailed(String cmd, Map<String, String> result) {

                                }

                                @Override
                                public void onProgress(String cmd, Map<String, String> result) {

                                }
                            });
                        }
                    });
                    thread.start();

                    SystemClock.sleep(4000L);//wlantest等待4s超时
                    // An attempt still running after its four seconds is interrupted before the
                    // next one begins.
                    if (thread.isAlive() && !thread.isInterrupted()) {
                        thread.interrupt();
                    }
                }
            }
        });
    }

    /**
     * Pings, then registers, on a pool thread. On full success the listener's onSuccess runs
     * twice, first with the ping result and then with the registration result; a registration
     * failure arrives as onFailed after that first onSuccess.
     */
    public void pingAndRegister(@NonNull final IResultListener listener) {
        Utility.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                connection.ping(new IResultListener() {
                    @Override
                    public void onSuccess(String cmd, final Map<String, String> result) {

                        listener.onSuccess(cmd, result);
                        // The current user's real name is the name sent with the registration.
                        String userName = UserInfo2.getInstance().getRealName();
                        connection.registGateway(userName, "123456", new IResultListener() {
                            @Override
                            public void onSuccess(String cmd, Map<String, String> result) {
                                //注册结果中没有网关id视为注册失败
                                String gatewayId = result != null ? result.get("gateway.id") : null;
                                if (TextUtils.isEmpty(gatewayId)) {
                                    // isRegisterFailed reports this to callers once the callbacks
                                    // have run.
                                    registerFailed = true;
                                    logger.logDebug("jdoe register failed");
                                    listener.onFailed(cmd, result);
                                } else {
                                    listener.onSuccess(cmd, result);
                                }
                            }

                            @Override
                            public void onFailed(String cmd, Map<String, String> result) {
                                registerFailed = true;
                                logger.logDebug("jdoe register failed");
                                listener.onFailed(cmd, result);
                            }

                            @Override
                            public void onProgress(String cmd, Map<String, String> result) {
                                listener.onProgress(cmd, result);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String cmd, Map<String, String> result) {
                        // A failed ping skips registration and leaves registerFailed unchanged.
                        logger.logDebug("jdoe ping failed Exception");
                        listener.onFailed(cmd, result);
                    }

                    @Override
                    public void onProgress(String cmd, Map<String, String> result) {
                        listener.onProgress(cmd, result);
                    }
                });
            }
        });
    }

    /**
     * Forwards every getAndLinkInfo callback to the listener unchanged, from a pool thread.
     */
    public void queryAndLinkInfo(@NonNull final IResultListener listener) {
        Utility.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                connection.getAndLinkInfo(new IResultListener() {
                    @Override
                    public void onSuccess(String cmd, Map<String, String> result) {
                        listener.onSuccess(cmd, result);
                    }

                    @Override
                    public void onFailed(String cmd, Map<String, String> result) {
                        listener.onFailed(cmd, result);
                    }

                    @Override
                    public void onProgress(String cmd, Map<String, String> result) {
                        listener.onProgress(cmd, result);
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller's thread and, in Wi-Fi mode, blocks it for one second. deviceType is
     * stored before the service starts because the qlink/regist check reads it, and the service is
     * started before the ack or net info goes out.
     */
    public void startSetup(@NonNull int deviceType, IResultListener serviceListener, IResultListener ackListener) {
        this.deviceType = deviceType;
        /*
        APmode入网信息配置过程：
        1. 获取网关当前热点配网信息
        2. 连接设备ap
        3. 调用NetInfo入网
        4. 切换回家里网络
        */
        if (!apMode) {
            //发送wlantest，跳过ap模式
            if (deviceType == 10074) {
                sendWlantestRetries();  //该类型设备入网前先发送wlantest
            }
            // Wlantest sending goes on in the background; this pause does not wait for it.
            SystemClock.sleep(1000);    //等待1秒
        }
        startService(serviceListener);
        /*
        APmode_transferNetInfo
        WIFImode_sendAck
         */
        if (apMode) {
            transferNetInfo(ackListener);
        } else {
            sendAck(ackListener);
        }
    }

    /**
     * 获取网关热点配网信息，切换到设备ap发送入网配置后切回网关热点
     */
    private void transferNetInfo(final IResultListener listener) {
        // Every failure after the hotspot info is read calls onFailed and then tries to rejoin the
        // hotspot; failures in reading that info report onFailed without touching Wi-Fi.
        Utility.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                connection.getNetInfo(new IResultListener() {
                    @Override
                    public void onSuccess(String cmd, Map<String, String> result) {
                        try {
                            //配网信息
                            final NetInfo netInfo = JSONObject.parseObject(result.get("net.info"), NetInfo.class);
                            log("获取网关当前热点配网信息：[ssid]" + netInfo.getSsid() + " [password]******" + " [encrypt]" + netInfo.getEncrypt());
                            // Kept in finals so the nested send callbacks can use them.
                            final String persistSsid = netInfo.getSsid();
                            final String persistPassword = netInfo.getPassword();
                            final String persistEncrypt = netInfo.getEncrypt();

                            //连接热点
                            String apSsid;
                            try {
                                // A device object that is not a WifiDevice, a null one, or an
                                // empty SSID all end up in the catch below; the throw routes the
                                // empty case there.
                                apSsid = ((IotDevice.WifiDevice) iotDevice.getIotObject()).getSsid();
                                if (TextUtils.isEmpty(apSsid)) {
                                    throw new Exception();
                                }
                            } catch (Exception e) {
                                log("获取设备ap有误，快连失败");
                                listener.onFailed(cmd, result);
                                switchWifi(netInfo.getSsid(), netInfo.getPassword(), 3, 5000);
                                return;
                            }
                            // The device AP is joined with an empty password; each switchWifi call
                            // makes up to three five-second attempts, about 15 seconds at most.
                            if (switchWifi(apSsid, "", 3, 5000)) {
                                String gateway = getWifiUtil().getCurrentGateway();
                                log("已连接设备ap，获取当前设备地址：" + gateway);

                                //最多等待15秒获取设备地址
                                int waitingLeftTimes = 30;
                                // Thirty polls of 500 ms each give the 15 seconds, after the first
                                // read.
                                while ("0.0.0.0".equals(gateway) && waitingLeftTimes-- > 0) {
                                    SystemClock.sleep(500);
                                    gateway = getWifiUtil().getCurrentGateway();
                                    log("重新获取设备地址：" + gateway);
                                }

                                if ("0.0.0.0".equals(gateway)) {
                                    log("获取设备地址失败");
                                    listener.onFailed(cmd, result);
                                    switchWifi(netInfo.getSsid(), netInfo.getPassword(), 3, 5000);
                                } else {
                                    // From here on, connection calls go to the device address
                                    // instead of the gateway: its ip with the port of the setting
                                    // andlink_search_address, as AndlinkManager3 reaches it.
                                    String port = context.getString(com.evrerel.universalapp.R.string.andlink_search_address);
                                    connection.setGatewayAddress(gateway + (port.contains(":") ? port.substring(port.lastIndexOf(':')) : ":5683"));

                                    log("开始发送入网配置");
                                    connection.sendNetinfo(true, persistSsid, persistPassword, persistEncrypt, 0, "", "", "", null, new IResultListener() {
                                        @Override
                                        public void onSuccess(String cmd, Map<String, String> result) {
                                            log("发送入网配置成功");
                                            // On success the listener hears nothing from this
                                            // path; only a failed return to the hotspot is
                                            // reported.
                                            if (!switchWifi(persistSsid, persistPassword, 3, 5000)) {
                                                log("无法切回网关热点");
                                                listener.onFailed(cmd, result);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String cmd, Map<String, String> result) {
                                            log("发送入网配置失败");
                                            listener.onFailed(cmd, result);
                                            // After a failed send the phone still tries to rejoin
                                            // the hotspot.
                                            switchWifi(netInfo.getSsid(), netInfo.getPassword(), 3, 5000);
                                        }

                                        @Override
                                        public void onProgress(String cmd, Map<String, String> result) {
                                            logResult(result);
                                            listener.onProgress(cmd, result);
                                        }
                                    });
                                }
                            } else {
                                log("无法切换到设备ap，快连失败");
                                listener.onFailed(cmd, result);
                                switchWifi(netInfo.getSsid(), netInfo.getPassword(), 3, 5000);
                            }
                        } catch (Exception e) {
                            // Also catches exceptions thrown by the Wi-Fi calls inside the try;
                            // this path reports failure without trying to rejoin the hotspot.
                            e.printStackTrace();
                            log("获取网关当前热点配网信息：数据错误");
                            listener.onFailed(cmd, result);
                        }
                    }

                    @Override
                    public void onFailed(String cmd, Map<String, String> result) {
                        log("获取网关当前热点配网信息失败");
                        listener.onFailed(cmd, result);
                    }

                    @Override
                    public void onProgress(String cmd, Map<String, String> result) {
                        // Logs the result's "log" entry, if any, before forwarding progress.
                        logResult(result);
                        listener.onProgress(cmd, result);
                    }
                });
            }
        });
    }

    /**
     * Blocks the calling thread; success means the current SSID equals ssid exactly. Example with
     * maxTimes 3 and timeout 5000: attempt 1 fails and 1 < 3 continues, attempt 2 fails and 2 < 3
     * continues, attempt 3 fails and 3 < 3 is false, so it returns false after about 15 seconds.
     */
    private boolean switchWifi(String ssid, String password, int maxTimes, int timeout) {
        boolean connected = true;
        int connectTimes = 1;
        while (true) {
            log("尝试切换wifi（第" + connectTimes + "次）：[ssid]" + ssid + " [password]******");
            connectWifi(ssid, password);
            SystemClock.sleep(timeout);
            if (ssid.equals(getWifiUtil().getCurrentWifiSsid())) {
                log("成功切换到wifi：" + ssid);
                break;
            } else if (connectTimes++ < maxTimes) {
                continue;
            } else {
                connected = false;
                break;
            }
        }
        return connected;
    }

    private void connectWifi(String ssid, String password) {
        // The security type is looked up for this SSID before connecting.
        getWifiAutoConnectManager().connect(ssid, password,
                WifiAutoConnectManager.getSecurityType(context, ssid));
    }

    private WifiUtil getWifiUtil() {
        // The WifiUtil singleton is fetched on first use only.
        if (wifiUtil == null) {
            wifiUtil = WifiUtil.getInstance();
        }
        return wifiUtil;
    }

    private WifiAutoConnectManager getWifiAutoConnectManager() {
        if (wifiAutoConnectManager == null) {
            // Built on first use from the context's Wi-Fi system service.
            wifiAutoConnectManager = new WifiAutoConnectManager((WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE));
        }
        return wifiAutoConnectManager;
    }

    /**
     * A qlink/success whose "is.old.device" entry equals "1" ends the flow.
     */
    private static final String KEY_IS_OLD_DEVICE = "is.old.device";
    private static final String OLD_DEVICE_FLAG_OLD = "1";

    private void startService(@NonNull final IResultListener listener) {
        connection.startService(context, new IResultListener() {
            @Override
            public void onSuccess(String cmd, Map<String, String> result) {

                // The listener always gets the success first; only then does cmd decide whether
                // the flow is finished.
                listener.onSuccess(cmd, result);
                /* 根据sdk回调判断是否结束流程 */
                switch (cmd) {
                    case "qlink/regist":
                        // Example: with deviceType 10074, a qlink/regist whose "device.type" is
                        // "10074" sets done.
                        if (Integer.valueOf(deviceType) != 0
                                && result.get("device.type").equals(String.valueOf(deviceType))) {
                            done = true;
                        }
                        break;
                    case "qlink/success":
                        if (OLD_DEVICE_FLAG_OLD.equals(result.get(KEY_IS_OLD_DEVICE))) {
                            done = true;
                        }
                        break;
                }

            }

            @Override
            public void onFailed(String cmd, Map<String, String> result) {
                // done is set before the failure is forwarded, so the countdown stops on its next
                // check without a timeout report.
                done = true;

                listener.onFailed(cmd, result);
            }

            @Override
            public void onProgress(String cmd, Map<String, String> result) {
                listener.onProgress(cmd, result);
            }
        });
    }

    /**
     * 发送Ack指令，失败时结束流程
     */
    private void sendAck(@NonNull final IResultListener listener) {
        Utility.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread with fixed arguments; success and progress pass through
                // unchanged.
                connection.sendAck("XXXXXX", "QLINK", new IResultListener() {
                    @Override
                    public void onSuccess(String cmd, Map<String, String> result) {
                        listener.onSuccess(cmd, result);
                    }

                    @Override
                    public void onFailed(String cmd, Map<String, String> result) {
                        done = true;
                        listener.onFailed(cmd, result);
                    }

                    @Override
                    public void onProgress(String cmd, Map<String, String> result) {
                        listener.onProgress(cmd, result);
                    }
                });
            }
        });
    }

    /**
     * Example with timeoutSeconds 3: reports 3, 2, 1 and 0 about a second apart, then breaks,
     * stops the service and calls onFailed("timeout", null). If done is seen after a sleep, the
     * loop breaks with time left, the service is stopped and no failure is reported.
     */
    public void startCountdown(@NonNull final IResultListener listener) {
        timeLeft = timeoutSeconds;
        done = false;
        cancelled = false;
        Utility.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                while (!cancelled) {
                    listener.onProgress("time.left.update",
                            new ResultData("time.left", String.valueOf(timeLeft)).build());
                    if (timeLeft <= 0) {
                        break;
                    }
                    SystemClock.sleep(1000);
                    if (done) break;
                    timeLeft--;
                }

                // The countdown listener also receives the stop callbacks.
                stopService(listener);

                // After stop the service is stopped again here, but the timeout report is skipped.
                if (cancelled) return;

                if (timeLeft == 0) {
                    listener.onFailed("timeout", null);
                }
            }
        });
    }

    private void cancel() {
        // The countdown sees this on its next loop check, up to a second later.
        cancelled = true;
    }

    private void stopService(IResultListener listener) {
        connection.stopService(context, listener);
    }

    /**
     * Ends the countdown and stops the service at once, with stop callbacks going to the given
     * listener.
     */
    public void stop(IResultListener listener) {
        cancel();
        stopService(listener);
    }

    public boolean isRegisterFailed() {
        return registerFailed;
    }

    /**
     * Affects only countdowns started afterwards.
     */
    void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    private void logResult(Map<String, String> result) {
        // Expects a non-null map.
        if (result.containsKey("log")) {
            log(result.get("log"));
        }
    }

    private void log(String text) {
        logger.logDebug(text);
    }
}
