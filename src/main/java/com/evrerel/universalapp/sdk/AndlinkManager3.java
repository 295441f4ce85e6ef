/*
 * Provisions a smart-home device over Andlink by holding one shared NetInfo (home Wi-Fi SSID,
 * password, encryption, extra fields and cloud credentials) and delivering it to the device over
 * the device's own Wi-Fi access point, a wired IP address or Bluetooth. The cloud secret and token
 * come from preferences when both are cached; otherwise they come from a network request that also
 * fills the cache. startService listens for device reports, and startCountdown runs a one-second
 * timer thread. Failures and completion reports set mIsFinish, which ends the timer early, and the
 * timer stops the Andlink service whenever it ends. Several paths sleep for seconds on the calling
 * thread.
 */
package com.evrerel.universalapp.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrerel.universalapp.base.config.AppConfigManager;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.gateway.GateWayManager;
import com.evrerel.universalapp.gateway.GateWayModel;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.NetInfo;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.WifiAutoConnectManager;
import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.model.ResultData;
import com.evrerel.universalapp.smarthome.andlink.model.SmartHomeDeviceTypeRequestDataRepository;
import com.evrerel.universalapp.smarthome.andlink.model.UserCredentials;
import com.evrerel.universalapp.smarthome.devicexml.ConfigUtil;
import com.evrerel.universalapp.smarthome.devicexml.PreferenceStores;
import com.evrerel.universalapp.smarthome.devicexml.WifiPolicyUtil;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.api.AndlinkApi;
import com.evrerel.universalapp.smarthome.http.model.SmAndlinkGwAddressEntity;
import com.evrerel.universalapp.smarthome.http.model.SmCheckGatewayAvailabilityEntity;
import com.evrerel.universalapp.smarthome.http.repository.RetrofitManager;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Andlink连接管理器
 *
 */
public class AndlinkManager3 {

    //返回码
    public static final String RESULT_VALUE_SEND_NETINFO_SUCCESS = "send.netinfo.success";//发送入网配置成功
    public static final String RESULT_VALUE_SEND_NETINFO_FAILED = "send.netinfo.failed";//发送入网配置失败
    public static final String RESULT_VALUE_SEND_NETINFO_UNKNOWN = "send.netinfo.unknown";//发送入网配置状态未知
    public static final String RESULT_VALUE_GET_DEVICE_SSID_FAILED = "get.device.ssid.failed";//获取设备ssid失败
    /**
     * Key put into result data maps; its value is one of the send.netinfo.* values or
     * get.device.ssid.failed, so callers must read it to tell outcomes apart.
     */
    public static final String RESULT_TAG_SEND_NETINFO = "send.netinfo.result";//发送入网配置结果
    /**
     * Key put into result data maps; its value is one of the two switch.to.device.ap.* values.
     */
    public static final String RESULT_TAG_SWITCH_WIFI = "switch.wifi.result";//切换WiFi结果
    public static final String RESULT_VALUE_SWITCH_TO_DEVICE_AP_FAILED = "switch.to.device.ap.failed";//切换到设备ap失败
    public static final String RESULT_VALUE_SWITCH_TO_DEVICE_AP_SUCCESS = "switch.to.device.ap.success";//切换到设备ap成功
    /**
     * Action name passed to the checkIfGatewayReady listener once the availability stage is
     * reached, whether the gateway is available or not.
     */
    private static final String KEY_IS_GATEWAY_AVAILABLE = "is.gateway.available";
    private static AppLogger MY_LOGGER = AppLogger.getLogger(AndlinkManager3.class.getSimpleName());
    /**
     * Seconds used by startCountdown(listener) when no limit is given.
     */
    private static final int DEFAULT_TIME_LIMIT = 60;
    /**
     * -1 means no device type has been set: connectViaCable fails at once, and startService
     * ignores every success report while it stays -1.
     */
    private int mCurrentDeviceTypeId = -1;
    //preferences
    public static final String SP_TAG_ANDLINK_CONFIG = "andlink.config";
    /**
     * Preference keys for the two cached cloud gateway values; they are joined as "first,second",
     * and callers split that string into secret and token.
     */
    public static final String SP_VALUE_TAG_REMOTE_GATEWAY_ADDRESS = "remote.gateway.address";
    public static final String SP_VALUE_TAG_REMOTE_GATEWAY_ADDRESS_2 = "remote.gateway.address.2";

    /**
     * Set by failedCallback, by completion reports in startService and by a failed
     * acknowledgement; reset by startCountdown. The countdown thread reads it, hence volatile.
     */
    private volatile boolean mIsFinish;//是否结束
    /**
     * Set only by cancelCountdown and cleared by startCountdown; the countdown loop checks it once
     * per iteration.
     */
    private volatile boolean mIsCancelled;//是否取消
    private IotDevice mIotDevice;
    /**
     * When true, connectViaWireless sends whatever credentials NetInfo already holds; when false,
     * it first fetches cloud values. It is also passed through to sendNetinfo.
     */
    private boolean mIsWithGateway;
    private Context mContext;
    private WifiUtil mWifiUtil;
    private WifiAutoConnectManager mWifiAutoConnectManager;
    private AndlinkConnection mAndlinkConnection;
    /**
     * A single NetInfo reused across calls; the wireless and Bluetooth paths change its
     * credentials object in place, while the cable path replaces that object.
     */
    private NetInfo mNetInfo;

    /**
     * Seconds left on the countdown; the timer thread decrements it and
     * changeCurrentCountdownTimeLeft may overwrite it from another thread.
     */
    private volatile int mTimeLimitLeft;
    private PreferenceStores.PreferenceStore mSpAndlinkConfig;

    public AndlinkManager3(Context context) {
        mContext = context;
        this.mAndlinkConnection = new AndlinkConnection();
        mNetInfo = new NetInfo();
        // Creating the credentials object here lets the wireless and Bluetooth paths call
        // getCgw().setXxx without a null check.
        mNetInfo.setCgw(new UserCredentials());

        mSpAndlinkConfig = PreferenceStores.getStore(context, AndlinkManager3.SP_TAG_ANDLINK_CONFIG);
    }

    /**
     * 返回Did列表
     */
    public List<String> isSelfBindGateway() {
        // Collects the Did of each gateway whose user id equals the current user's real name, in
        // list order. It returns an empty list when there are no gateways or none match.
        List<String> selfGateIdList = new ArrayList<>();
        List<GateWayModel> gateWayList = GateWayManager.getInstance().getGateWayList();
        if (gateWayList != null && gateWayList.size() > 0) {
            String userId = UserInfo2.getInstance().getRealName();
            for (GateWayModel gateWayInfo : gateWayList) {
                if (userId.equals(gateWayInfo.getUserId())) {
                    //自己绑定的网关
                    selfGateIdList.add(gateWayInfo.getDid());
                }
            }
        }
        return selfGateIdList;
    }

    /**
     * 入网配置前检查网关是否可用
     *
     */
    public void checkIfGatewayReady(final List<String> targetGatewayIds, @NonNull final IResultListener listener) {
        // Runs on a pool thread as a chain: ping, then register, then gateway id match, then an
        // HTTP availability check. Any stage that fails forwards its own action and data to
        // listener.onFailed, so the failing action tells which stage stopped.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                MY_LOGGER.logDebug("开始检查网关是否可用，目标网关id：" + String.valueOf(targetGatewayIds));
                mAndlinkConnection.ping(new IResultListener() {
                    @Override
                    public void onSuccess(String action, Map<String, String> data) {
                        // The registration reply is expected to carry "gateway.id"; a null map or
                        // an empty id fails the chain below.
                        mAndlinkConnection.registGateway(UserInfo2.getInstance().getRealName(), "123456", new IResultListener() {
                            @Override
                            public void onSuccess(final String action, final Map<String, String> data) {
                                MY_LOGGER.logDebug(action + "成功，data：" + data);
                                final String gatewayId = data != null ? data.get("gateway.id") : null;
                                if (TextUtils.isEmpty(gatewayId)) {
                                    MY_LOGGER.logDebug("没有获取到网关id");
                                    listener.onFailed(action, data);
                                    return;
                                }
                                boolean contain = false;
                                //gatewayId和targetGatewayId相等才可以
                                for (String targetGatewayId : targetGatewayIds) {
                                    if (gatewayId.equals(targetGatewayId)) {
                                        contain = true;
                                        break;
                                    }
                                }

                                if (!contain) {
                                    MY_LOGGER.logDebug("网关id不符");
                                    listener.onFailed(action, data);
                                    return;
                                }

                                MY_LOGGER.logDebug("网关id相符，检查appcore和andlink是否可用");

                                checkGatewayAvailability(gatewayId, new SmBaseListener<Boolean>() {
                                    @Override
                                    public void onSuccess(int action, Boolean result) {
                                        MY_LOGGER.logDebug("网关可用");
                                        // Only an explicit false from the availability check fails
                                        // here; every other outcome of that check is reported as
                                        // true.
                                        if (result) {
                                            listener.onSuccess(KEY_IS_GATEWAY_AVAILABLE, null);
                                        } else {
                                            listener.onFailed(KEY_IS_GATEWAY_AVAILABLE, null);
                                        }
                                    }
                                    @Override
                                    public void onFailure(int action, Boolean result) {
                                        MY_LOGGER.logDebug("网关不可用");
                                        listener.onFailed(KEY_IS_GATEWAY_AVAILABLE, null);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String action, Map<String, String> data) {
                                MY_LOGGER.logDebug(action + "失败");
                                listener.onFailed(action, data);
                            }

                            @Override
                            public void onProgress(String action, Map<String, String> data) {
                                listener.onProgress(action, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String action, Map<String, String> data) {
                        MY_LOGGER.logDebug("ping失败");
                        listener.onFailed(action, data);
                    }

                    @Override
                    public void onProgress(String action, Map<String, String> data) {
                        listener.onProgress(action, data);
                    }
                });
            }
        });
    }


    /**
     * Asks the third-party service whether the gateway is available, subscribing on the IO
     * scheduler. The check is lenient: a response without resultCode 0 and a non-null flag, or a
     * failed request, is reported as available. For example, resultCode 0 with available=false
     * yields false, while resultCode 1 yields true.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private void checkGatewayAvailability(@NonNull String gatewayId, @NonNull final SmBaseListener<Boolean> listener) {
        final ObserverTag tag = new ObserverTag.ObserverTagBuilder().setTag("integration/app/gatewayChoose").build();
        AndlinkApi service = RetrofitManager.getInstance().createThirdService(AndlinkApi.class);
        service.checkGatewayAvailability(gatewayId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new SmBaseObserver<SmCheckGatewayAvailabilityEntity>(tag) {
            @Override
            protected void onSuccess(SmCheckGatewayAvailabilityEntity result, String action) {
                Integer resultCode = result.getResultCode();
                Boolean available = result.isAvailable();
                if (resultCode != null && resultCode == 0 && available != null) {
                    listener.onSuccess(0, available);
                } else {
                    listener.onSuccess(0, true);
                }
            }

            @Override
            protected void onFailed(int code, String msg) {
                listener.onSuccess(0, true);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    /**
     * 通过独立AP的方式连接设备
     *
     * @param listener
     */
    public void connectViaWirelessOldSchool(final IResultListener listener) {
        // Sends a fixed acknowledgement over the shared connection. A failure also sets mIsFinish
        // directly, so a running countdown stops on its next tick.
        this.mAndlinkConnection.sendAck("XXXXXX", "QLINK", new IResultListener() {
            @Override
            public void onSuccess(String action, Map<String, String> data) {
                listener.onSuccess(action, data);
            }

            @Override
            public void onFailed(String action, Map<String, String> data) {
                mIsFinish = true;
                listener.onFailed(action, data);
            }

            @Override
            public void onProgress(String action, Map<String, String> data) {
                listener.onProgress(action, data);
            }
        });
    }

    /**
     * 通过独立AP的方式连接设备
     *
     * @param listener
     */
    public void connectViaWireless(final IResultListener listener) {

        // Preconditions: setIotDevice and setNetInfo with a non-empty SSID. Otherwise the call
        // fails under "qlink/wlantest?1", which also marks the flow finished.
        if (mNetInfo == null || mIotDevice == null || TextUtils.isEmpty(mNetInfo.getSsid())) {
            outputLog("获取网关当前热点配网信息失败");
            failedCallback(listener, "qlink/wlantest?1", null);
            return;
        }

        // With a gateway, the credentials already in NetInfo are sent as they are. Without one,
        // the cloud secret, token and local API key are fetched and stored first.
        if (mIsWithGateway) {

            sendNetInfoToWirelessDevice(listener);

        } else {
            //订阅云网关地址
            getRemoteGatewayAddress(mCurrentDeviceTypeId, new SmGeneralListener() {
                @Override
                public void onSuccess(int action, String result) {
                    String userKey = SmartHomeModule.getInstance().getLocalApiKey();
                    if (TextUtils.isEmpty(userKey)) {
                        outputLog("apikey为空");
                        failedCallback(listener, "qlink/wlantest?1", null);
                        return;
                    }

                    // The result has the form "first,second" from getRemoteGatewayAddress; for
                    // example "a,b" gives secret "a" and token "b".
                    String[] split = result.split(",");
                    String secret = split[0];
                    String token = split[1];

                    mNetInfo.getCgw().setSecret(secret);
                    mNetInfo.getCgw().setToken(token);
                    mNetInfo.getCgw().setUserKey(userKey);

                    sendNetInfoToWirelessDevice(listener);
                }

                @Override
                public void onFailure(int action, String data) {
                    outputLog("获取云网关地址失败");
                    failedCallback(listener, "qlink/wlantest?1", null);
                }
            });


        }
    }

    /**
     * Casts the device object to WifiDevice, so a non-Wi-Fi device throws ClassCastException; an
     * empty SSID throws a plain Exception. Callers treat both the same way.
     */
    public static String getIotDeviceSsid(IotDevice iotDevice) throws Exception {
        String ssid = ((IotDevice.WifiDevice) iotDevice.getIotObject()).getSsid();
        if (TextUtils.isEmpty(ssid)) {
            throw new Exception();
        }
        return ssid;
    }

    public void sendNetInfoToWirelessDevice(final IResultListener listener) {
        // The password and API key are masked in this log line. The extra map must be non-null
        // because toString is called on it.
        outputLog("获取网关当前热点配网信息：" + "[ssid]" + mNetInfo.getSsid() + " [password]" + "******" + " [encrypt]" + mNetInfo.getEncrypt() + " [gwAddress]" + mNetInfo.getCgw().getSecret() + " [gwAddress2]" + mNetInfo.getCgw().getToken() + " [apikey]" + "******" + " [extra]" + mNetInfo.getExtra().toString());
        final String deviceSsid;
        try {
            deviceSsid = getIotDeviceSsid(mIotDevice);
        } catch (Exception e) {
            e.printStackTrace();

            HashMap<String, String> data = new HashMap<>();
            // A missing device SSID is reported under "qlink/netinfo" with the
            // get.device.ssid.failed value, without touching Wi-Fi.
            data.put(RESULT_TAG_SEND_NETINFO, RESULT_VALUE_GET_DEVICE_SSID_FAILED);
            failedCallback(listener, "qlink/netinfo", data);
            return;
        }

        //检查当前热点是否为目标设备
        if (isConnectedToDeviceAp(deviceSsid)) {

            sendNetInfo(deviceSsid, listener);

        } else {//切换网络

            // The device access point is joined with an empty password, in up to 3 attempts of 5
            // seconds each, so this can block for about 15 seconds.
            boolean result = connectNetwork(deviceSsid, "", 3, 5000);

            if (result) {
                sendNetInfo(deviceSsid, listener);
            } else {//切换热点失败
                onSwitchWifiFailed(listener);
            }
        }
    }

    /**
     * Compares against the live SSID from the WifiUtil singleton, so the result can change between
     * two calls while the connection is moving.
     */
    private boolean isConnectedToDeviceAp(String deviceSsid) {
        return deviceSsid.equals(WifiUtil.getInstance().getCurrentWifiSsid());
    }


    private void sendNetInfo(final String deviceSsid, final IResultListener listener) {
        String gatewayAddress = getWifiUtil().getCurrentGateway();
        outputLog("已连接设备ap，获取当前设备地址：" + gatewayAddress);
        int count = 30;//15秒
        while ("0.0.0.0".equals(gatewayAddress) && count > 0) {
            SystemClock.sleep(500);
            gatewayAddress = getWifiUtil().getCurrentGateway();
            outputLog("重新获取设备地址：" + gatewayAddress);
            count--;
        }
        if ("0.0.0.0".equals(gatewayAddress)) {//未获取到设备IP
            outputLog("获取设备地址失败");
            // No device IP within the limit is treated as a failed Wi-Fi switch, which also
            // rejoins the home network.
            onSwitchWifiFailed(listener);
        } else {
            outputLog("等待1秒检查网络");
            // After a one-second pause the SSID is checked again, because the phone may have
            // fallen back to another network after the address was read.
            SystemClock.sleep(1000);//等一下，防止wifi还未切换就发送入网配置

            if (!isConnectedToDeviceAp(deviceSsid)) {
                onSwitchWifiFailed(listener);
                return;
            }

            HashMap<String, String> data = new HashMap<>();
            data.put(RESULT_TAG_SWITCH_WIFI, RESULT_VALUE_SWITCH_TO_DEVICE_AP_SUCCESS);
            // Progress is sent before the net info so the caller learns the switch succeeded even
            // if the send then fails.
            progressCallback(listener, "action.key.switch.wifi", data);

            mAndlinkConnection.setGatewayAddress(deviceAddress(gatewayAddress));
            outputLog("切换到设备ap成功，开始发送入网配置");
            mAndlinkConnection.sendNetinfo(mIsWithGateway, mNetInfo.getSsid(), mNetInfo.getPassword(), mNetInfo.getEncrypt(), mNetInfo.getChannel(), mNetInfo.getCgw().getUserKey(), mNetInfo.getCgw().getSecret(), mNetInfo.getCgw().getToken(), mNetInfo.getExtra(), new IResultListener() {
                        @Override
                        public void onSuccess(String requestAction, Map<String, String> data) {
                            outputLog("发送入网配置成功");
                            if (data == null) {
                                data = new HashMap<>();
                            }
                            data.put(RESULT_TAG_SEND_NETINFO, RESULT_VALUE_SEND_NETINFO_SUCCESS);
                            successCallback(listener, requestAction, data);

                            // After a successful send the phone rejoins the home network; this
                            // blocks the callback's thread for up to about 15 seconds.
                            connectToTargetWifi();
                        }

                        @Override
                        public void onFailed(String requestAction, Map<String, String> data) {
                            final String finalRequestAction = requestAction;
                            final Map<String, String> finalData = data;
                            // Waits 10 seconds before judging. If the phone is still on the
                            // device's access point, the send counts as failed. If it has left,
                            // the result is tagged unknown but delivered through onSuccess, so
                            // callers must inspect the tag.
                            SystemClock.sleep(10000);
                            outputLog("等待10秒检查网络");
                            if (deviceSsid.equals(getWifiUtil().getCurrentWifiSsid())) {
                                outputLog("发送入网配置失败");
                                Map<String, String> result = new HashMap<>();
                                if (finalData != null) {
                                    result.putAll(finalData);
                                }
                                result.put(RESULT_TAG_SEND_NETINFO, RESULT_VALUE_SEND_NETINFO_FAILED);
                                failedCallback(listener, finalRequestAction, result);

                            } else {
                                outputLog("发送入网配置状态不明");
                                Map<String, String> result = new HashMap<>();
                                if (finalData != null) {
                                    result.putAll(finalData);
                                }
                                result.put(RESULT_TAG_SEND_NETINFO, RESULT_VALUE_SEND_NETINFO_UNKNOWN);
                                successCallback(listener, finalRequestAction, result);
                            }

                            // The phone rejoins the home network on both the failed and unknown
                            // branches.
                            connectToTargetWifi();
                        }

                        @Override
                        public void onProgress(String requestAction, Map<String, String> data) {
                            outputLog(data);
                            progressCallback(listener, requestAction, data);
                        }
                    }
            );
        }
    }


    /** 设备的CoAP地址：ip加设置andlink_search_address中的端口（设置为空时5683） */
    private String deviceAddress(String deviceIp) {
        String setting = mContext.getString(com.evrerel.universalapp.R.string.andlink_search_address);
        return deviceIp + (setting.contains(":") ? setting.substring(setting.lastIndexOf(':')) : ":5683");
    }

    private void onSwitchWifiFailed(IResultListener listener) {
        outputLog("切换到设备ap失败");
        // Reports the switch failure under "action.key.switch.wifi", then blocks while it tries to
        // rejoin the home network.
        HashMap<String, String> data = new HashMap<>();
        data.put(RESULT_TAG_SWITCH_WIFI, RESULT_VALUE_SWITCH_TO_DEVICE_AP_FAILED);
        failedCallback(listener, "action.key.switch.wifi", data);

        connectToTargetWifi();
    }

    /**
     * 通过有线连接设备
     *
     * @param listener
     */
    public void connectViaCable(final IResultListener listener) {

        // Needs a device whose object is a CableDevice. A failed cast is logged and leaves the IP
        // empty, which is then reported as a failure together with a missing type id or API key.
        if (mIotDevice == null) {
            failedCallback(listener, "qlink/wlantest?1", null);
            return;
        }

        String deviceIp = "";
        try {
            deviceIp = ((IotDevice.CableDevice) mIotDevice.getIotObject()).getDeviceSourceAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String userKey = SmartHomeModule.getInstance().getLocalApiKey();
        if (TextUtils.isEmpty(deviceIp) || mCurrentDeviceTypeId == -1 || TextUtils.isEmpty(userKey)) {
            failedCallback(listener, "qlink/wlantest?1", null);
            return;
        }

        //订阅云网关地址
        final String finalDeviceIp1 = deviceIp;
        getRemoteGatewayAddress(mCurrentDeviceTypeId, new SmGeneralListener() {
            @Override
            public void onSuccess(int action, String result) {
                String[] split = result.split(",");
                String secret = split[0];
                String token = split[1];

                // Replaces the credentials object with a new one built from the API key, secret
                // and token.
                mNetInfo.setCgw(new UserCredentials(userKey, secret, token));

                mAndlinkConnection.setGatewayAddress(deviceAddress(finalDeviceIp1));
                // No Wi-Fi fields are sent (gateway flag false, null SSID, password and
                // encryption, channel 0); only the cloud credentials and extra map go to the
                // device.
                mAndlinkConnection.sendNetinfo(false, null, null, null, 0, userKey, secret, token, mNetInfo.getExtra(), new IResultListener() {
                    @Override
                    public void onSuccess(String action, Map<String, String> data) {
                        if (data == null) {
                            // A null reply map is replaced so the send result tag can always be
                            // added.
                            data = new HashMap<>();
                        }
                        data.put(RESULT_TAG_SEND_NETINFO, RESULT_VALUE_SEND_NETINFO_SUCCESS);
                        successCallback(listener, action, data);
                    }

                    @Override
                    public void onFailed(String action, Map<String, String> data) {
                        if (data == null) {
                            data = new HashMap<>();
                        }
                        data.put(RESULT_TAG_SEND_NETINFO, RESULT_VALUE_SEND_NETINFO_FAILED);
                        failedCallback(listener, action, data);
                    }

                    @Override
                    public void onProgress(String action, Map<String, String> data) {
                        progressCallback(listener, action, data);
                    }
                });
            }

            @Override
            public void onFailure(int action, String data) {
                failedCallback(listener, "qlink/wlantest?1", null);
            }
        });
    }

    /**
     * 通过蓝牙连接设备
     *
     * @param bleDevice
     * @param serviceUUID
     * @param characteristicUUID
     * @param listener
     */
    public void connectViaBluetooth(final BleDevice bleDevice, final String serviceUUID, final String characteristicUUID, final IResultListener listener) {


        //订阅云网关地址
        getRemoteGatewayAddress(mCurrentDeviceTypeId, new SmGeneralListener() {
            // No device or type check happens first; with an unset type the cached values are
            // still used. The net info is written over BLE in two steps: a header from
            // formatHeaderString, then the message itself, and the message is only sent after the
            // header succeeds. Progress from either write is dropped.
            @Override
            public void onSuccess(int action, String result) {
                String userKey = SmartHomeModule.getInstance().getLocalApiKey();
                if (TextUtils.isEmpty(userKey)) {
                    outputLog("云网关地址或apikey为空");
                    failedCallback(listener, "qlink/wlantest?1", null);
                    return;
                }

                String[] split = result.split(",");
                String secret = split[0];
                String token = split[1];

                mNetInfo.getCgw().setSecret(secret);
                mNetInfo.getCgw().setToken(token);
                mNetInfo.getCgw().setUserKey(userKey);

                // Formatted with the gateway flag false, whatever mIsWithGateway holds.
                final String message = mAndlinkConnection.formatNetInfo(false, mNetInfo);
                BluetoothUtil.getInstance().sendMessage(
                        bleDevice,
                        serviceUUID,
                        characteristicUUID,
                        BluetoothUtil.getInstance().formatHeaderString(message),
                        new IResultListener() {
                            @Override
                            public void onSuccess(String action, Map<String, String> data) {
                                MY_LOGGER.logDebug("发送header成功");
                                BluetoothUtil.getInstance().sendMessage(
                                        bleDevice,
                                        serviceUUID,
                                        characteristicUUID,
                                        message,
                                        new IResultListener() {
                                            @Override
                                            public void onSuccess(String action, Map<String, String> data) {
                                                MY_LOGGER.logDebug("发送配网信息成功");
                                                // Success is reported under the fixed action
                                                // "qlink/netinfo", directly on the listener.
                                                listener.onSuccess("qlink/netinfo", data);
                                            }

                                            @Override
                                            public void onFailed(String action, Map<String, String> data) {
                                                failedCallback(listener, action, data);
                                            }

                                            @Override
                                            public void onProgress(String action, Map<String, String> data) {

                                            }
                                        });
                            }

                            @Override
                            public void onFailed(String action, Map<String, String> data) {
                                failedCallback(listener, action, data);
                            }

                            @Override
                            public void onProgress(String action, Map<String, String> data) {

                            }
                        });

            }

            @Override
            public void onFailure(int action, String data) {
                outputLog("获取云网关地址失败");
                failedCallback(listener, "qlink/wlantest?1", null);
            }
        });
    }


    /**
     * Uses the cache only when both values are non-empty; otherwise it goes to the network. A
     * cache hit calls the listener synchronously on the caller's thread. For one device type, the
     * first value is replaced by a hardware config value before the two are joined.
     */
    private void getRemoteGatewayAddress(int deviceTypeId, SmGeneralListener listener){
        String remoteGatewayAddress = mSpAndlinkConfig.getString(SP_VALUE_TAG_REMOTE_GATEWAY_ADDRESS, "");
        String remoteGatewayAddress2 = mSpAndlinkConfig.getString(SP_VALUE_TAG_REMOTE_GATEWAY_ADDRESS_2, "");

        if (!TextUtils.isEmpty(remoteGatewayAddress) && !TextUtils.isEmpty(remoteGatewayAddress2)) {

            if (10074 == deviceTypeId) {
                remoteGatewayAddress = ConfigUtil.getConfigValue(AppConfigManager.Module.HARDWARE,
                        SmartHomeConstant.nanjingCloudGwKey);
            }

            listener.onSuccess(0, remoteGatewayAddress + "," + remoteGatewayAddress2);
        } else {
            getRemoteGatewayAddressFromInternet(listener);
        }
    }

    /**
     * On resultCode 0 with both addresses non-empty, it stores both in preferences and then
     * returns "first,second". Any other response, failure or error calls onFailure(1, ""). A null
     * listener is allowed, which simply refreshes the cache.
     */
    public void getRemoteGatewayAddressFromInternet(final SmGeneralListener listener) {
        final ObserverTag tag = new ObserverTag.ObserverTagBuilder().setTag("espapi/m2m/rest/devices/cgw").build();
        AndlinkApi service = RetrofitManager.getInstance().createService(AndlinkApi.class);
        service.getGatewayAddress().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new SmBaseObserver<SmAndlinkGwAddressEntity>(tag) {
            @Override
            protected void onSuccess(SmAndlinkGwAddressEntity result, String action) {
                Integer resultCode = result.getResultCode();
                String gwAddress = result.getGwAddress();
                String gwAddress2 = result.getGwAddress2();
                if (resultCode != null && resultCode == 0 && !TextUtils.isEmpty(gwAddress) && !TextUtils.isEmpty(gwAddress2)) {
                    mSpAndlinkConfig.putString(AndlinkManager3.SP_VALUE_TAG_REMOTE_GATEWAY_ADDRESS, gwAddress);
                    mSpAndlinkConfig.putString(AndlinkManager3.SP_VALUE_TAG_REMOTE_GATEWAY_ADDRESS_2, gwAddress2);
                    if (listener != null) {
                        String address = gwAddress + "," + gwAddress2;
                        listener.onSuccess(0, address);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(1, "");
                    }
                }
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                if (listener != null) {
                    listener.onFailure(1, "");
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                t.printStackTrace();
                if (listener != null) {
                    listener.onFailure(1, "");
                }
            }
        });
    }

    // 搜索设备
    public void searchDeviceViaCable(final IResultListener listener) {
        // Searches for 5000 ms.
        searchDeviceViaCable(5000, listener);
    }

    // 搜索设备
    public void searchDeviceViaCable(final long timeout, final IResultListener listener) {
        // A fresh connection is used so the search does not change the gateway address held by
        // mAndlinkConnection. Only success results reach the caller; failure and progress are
        // dropped.
        AndlinkConnection connection = new AndlinkConnection();
        connection.searchDevice(timeout, new IResultListener() {
            @Override
            public void onSuccess(String action, Map<String, String> data) {
                successCallback(listener, action, data);
            }

            @Override
            public void onFailed(String action, Map<String, String> data) {
            }

            @Override
            public void onProgress(String action, Map<String, String> data) {
            }
        });
    }

    /**
     * 开启andlink服务
     *
     * @param listener
     */
    public void startService(final IResultListener listener) {
        mAndlinkConnection.startService(mContext, new IResultListener() {
            @Override
            public void onSuccess(String requestAction, Map<String, String> data) {

                // Every success report is dropped until a device type id is set.
                if (mCurrentDeviceTypeId == -1) {
                    return;
                }

                switch (requestAction) {
                    case "qlink/success":

                        // An old device reporting success completes the flow: it marks the flow
                        // finished, reports, and then asks the repository to bind the device.
                        if ("1".equals(data.get("is.old.device"))) {
                            //旧设备

                            mIsFinish = true;

                            successCallback(listener, requestAction, data);


                            String deviceId = data.get("device.id");
                            List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> params = new ArrayList<>();

                            // The device id gets the "CMCC" prefix unless it already has it, so
                            // "X1" becomes "CMCCX1". A report without "device.id" throws here.
                            if (!deviceId.startsWith("CMCC")) {
                                deviceId = "CMCC" + deviceId;
                            }

                            // For one device type, the bind request also carries the user id as
                            // the "phone" parameter.
                            if (20601 == mCurrentDeviceTypeId) {
                                params.add(new SmartHomeDeviceTypeRequestDataRepository.DeviceParam("phone", UserInfo2.getInstance().getUserId()));
                            }

                            SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice(deviceId, String.valueOf(mCurrentDeviceTypeId), params);
                        } else {
                            //进度
                            String deviceType = data.get("device.type");
                            // Other success reports pass only when "device.type" equals the
                            // current id as text, for example id 123 and "123". They do not mark
                            // the flow finished.
                            if (!TextUtils.isEmpty(deviceType) && String.valueOf(mCurrentDeviceTypeId).equals(deviceType)) {
                                //判断是不是该设备的上报信息
                                successCallback(listener, requestAction, data);
                            }
                        }

                        break;
                    case "qlink/regist":
                        // A registration report for the current type marks the flow finished,
                        // which ends the countdown on its next tick.
                        if (String.valueOf(mCurrentDeviceTypeId).equals(data.get("device.type"))) {
                            mIsFinish = true;

                            successCallback(listener, requestAction, data);
                        }
                        break;
                }
            }

            @Override
            public void onFailed(String action, Map<String, String> data) {
                // Service failures go through failedCallback, so they also mark the flow finished.
                failedCallback(listener, action, data);
            }

            @Override
            public void onProgress(String action, Map<String, String> data) {
                // 只处理qlink/searchgw，过滤掉其他

                if ("qlink/searchgw".equals(action)) {
                    String searchKey = data.get("search.key");
                    String version = data.get("andlink.version");
                    String deviceType = data.get("device.type");
                    String deviceIp = data.get("source.address");

                    // Only gateway-search progress with search key "ANDLINK-DEVICE" and both a
                    // device type and a source address is forwarded; everything else is dropped.
                    if (!"ANDLINK-DEVICE".equals(searchKey)) {
                        return;
                    } else if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(deviceIp)) {
                        return;
                    }
                    progressCallback(listener, action, data);
                }
            }
        });
    }

    /**
     * 停止andlink
     */
    public void stopAndlinkService(IResultListener listener) {
        mAndlinkConnection.stopService(mContext, listener);
    }

    /**
     * 连接网关原先的热点
     */
    public boolean connectToTargetWifi() {
        // Returns false without touching Wi-Fi when there is no home SSID; otherwise it blocks for
        // up to 3 attempts of 5 seconds.
        if (mNetInfo == null || TextUtils.isEmpty(mNetInfo.getSsid())) {
            return false;
        }
        return connectNetwork(mNetInfo.getSsid(), mNetInfo.getPassword(), 3, 5000);
    }

    /**
     * 多次尝试连接网络
     *
     * @param ssid
     * @param password
     * @param maxTryCount
     * @param connectTimeoutInMillis
     * @return
     */
    private boolean connectNetwork(String ssid, String password, int maxTryCount, int connectTimeoutInMillis) {
        // Always makes at least one attempt. Each attempt may first disconnect the current network
        // (unless the policy says to keep it), issues the connect, sleeps the full timeout and
        // then compares SSIDs. For example, with 3 tries at 5000 ms and success on the second, it
        // returns true after about 10 seconds.
        boolean isWifiConnected = false;
        int count = 0;
        do {//尝试n次连接网络,每次等待connectTimeoutInMillis
            if (!WifiPolicyUtil.shouldKeepCurrentConnection()) {
                WifiUtil.getInstance().disconnectWifi(getWifiUtil().getCurrentWifiSsid());
            }
            connectNetwork(ssid, password);
            SystemClock.sleep(connectTimeoutInMillis);
            if (ssid.equals(getWifiUtil().getCurrentWifiSsid())) {
                isWifiConnected = true;
            }
            count++;
        } while (!isWifiConnected && count < maxTryCount);//切换网络
        return isWifiConnected;
    }

    /**
     * 切换网络
     *
     * @param ssid
     * @param password
     */
    private void connectNetwork(String ssid, String password) {
        // The security type is looked up from the SSID through the Context.
        getWifiAutoConnectManager().connect(ssid, password, WifiAutoConnectManager.getSecurityType(mContext, ssid));
    }

    /**
     * 获取WifiUtil
     *
     * @return
     */
    private WifiUtil getWifiUtil() {
        // Lazily caches the WifiUtil singleton.
        if (mWifiUtil == null) {
            mWifiUtil = WifiUtil.getInstance();
        }
        return mWifiUtil;
    }

    /**
     * 获取WifiAutoConnectManager
     *
     * @return
     */
    private WifiAutoConnectManager getWifiAutoConnectManager() {
        if (mWifiAutoConnectManager == null) {
            // Created on first use from the application context's WifiManager.
            mWifiAutoConnectManager = new WifiAutoConnectManager((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        }
        return mWifiAutoConnectManager;
    }

    /**
     * 开启超时计时器，超时isFinish未结束则返回error，超时后stopService
     */
    public void startCountdown(@NonNull IResultListener listener) {
        startCountdown(DEFAULT_TIME_LIMIT, listener);
    }

    /**
     * 开启超时计时器，超时isFinish未结束则返回error，超时后stopService
     *
     * @param timeLimit
     * @param listener
     */
    public void startCountdown(final int timeLimit, @NonNull final IResultListener listener) {
        // Resets both flags, then ticks once per second on a pool thread, emitting "time.left"
        // progress on each tick. For example, a limit of 3 emits 3, 2, 1 and 0 and then fails with
        // "timeout". If mIsFinish is set first, the loop exits with time left and no timeout is
        // reported. The service is stopped on every exit.
        outputLog("开始倒计时");

        mTimeLimitLeft = timeLimit;
        mIsFinish = false;
        mIsCancelled = false;
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Cancellation is seen only at the top of an iteration, so it can take up to about
                // a second to take effect.
                while (!mIsCancelled) {
                    outputLog("倒计时剩余：" + mTimeLimitLeft);
                    progressCallback(listener, "time.left.update", new ResultData("time.left", String.valueOf(mTimeLimitLeft)).build());

                    if (mTimeLimitLeft > 0) {
                        SystemClock.sleep(1000);

                        // Checked right after the sleep so a flow finished during that second
                        // stops without one more decrement.
                        if (mIsFinish) {
                            break;
                        }
                        // Checked again because changeCurrentCountdownTimeLeft may have set the
                        // value to 0 during the sleep; this keeps it from going negative.
                        if (mTimeLimitLeft > 0) {
                            mTimeLimitLeft--;
                        }
                    } else {
                        break;
                    }
                }

                stopAndlinkService(listener);

                //注意这里是用timeLimitLeft而不是timeLimit，因为倒计时过程可能调整timeLimit
                if (mIsCancelled) {
                    outputLog("倒计时已取消");
                } else if (0 == mTimeLimitLeft) {
                    // Reporting the timeout through failedCallback also sets mIsFinish.
                    failedCallback(listener, "timeout", null);
                }
            }
        });
    }

    /**
     * 修改当前的剩余时间
     *
     * @param timeLeft
     */
    public void changeCurrentCountdownTimeLeft(int timeLeft) {
        // A countdown that has reached zero cannot be restarted this way; any other remaining
        // value is replaced, for example 40 becomes 90.
        if (mTimeLimitLeft != 0) {
            mTimeLimitLeft = timeLeft;
        }
    }

    /**
     * 取消倒计时，停止重试等待
     */
    public void cancelCountdown() {
        outputLog("取消倒计时");
        // Only sets the flag; the timer thread notices it, stops the service and logs without a
        // timeout callback.
        mIsCancelled = true;
    }


    /**
     * A null listener is tolerated and the result is simply dropped.
     */
    private void successCallback(IResultListener listener, String action, Map<String, String> data) {
        if (listener != null) {
            listener.onSuccess(action, data);
        }
    }

    private void failedCallback(IResultListener listener, String action, Map<String, String> data) {
        // Every failure marks the flow finished first, so a running countdown ends early.
        mIsFinish = true;
        if (listener != null) {
            listener.onFailed(action, data);
        }
    }

    private void progressCallback(IResultListener listener, String action, Map<String, String> data) {
        if (listener != null) {
            listener.onProgress(action, data);
        }
    }

    public void setIotDevice(IotDevice iotDevice) {
        mIotDevice = iotDevice;

        // The device type id is parsed as an int, so a null device or a non-numeric id throws
        // here.
        setCurrentDeviceTypeId(Integer.parseInt(mIotDevice.getDeviceTypeId()));
    }

    public void setCurrentDeviceTypeId(int deviceTypeId) {
        mCurrentDeviceTypeId = deviceTypeId;
    }

    public void setNetInfo(String ssid, String password, String encrypt, Map<String, String> extra) {
        // Changes only the Wi-Fi fields and extra map; the cloud credentials are left as they are.
        mNetInfo.setSsid(ssid);
        mNetInfo.setPassword(password);
        mNetInfo.setEncrypt(encrypt);
        mNetInfo.setExtra(extra);
    }

    public boolean isWireless() {
        // False when no device has been set.
        return mIotDevice != null && mIotDevice.isWifiDevice();
    }

    public void setIsWithGateway(boolean isWithGateway) {
        mIsWithGateway = isWithGateway;
    }


    // *******   DEBUG   *******
    private void outputLog(Map<String, String> data) {
        // Logs only the "log" entry of a progress map; other entries are ignored.
        if (data.containsKey("log")) {
            outputLog(data.get("log"));
        }
    }

    private void outputLog(String msg) {
        MY_LOGGER.logDebug(msg);
    }
}
