/*
 * Runs a two-phase quick-connect flow for smart-home devices and reports each outcome through a JS
 * bridge callback as a JSON string with "resultCode" and "resultCodeMessage". checkEnvironment
 * stores its callback, checks Wi-Fi, fetches the user's gateway list, confirms the locally reached
 * gateway is the user's own and then queries its link info. requestGatewayList relies on the
 * gateway manager and callback that checkEnvironment sets first. startDeviceBind stores a second
 * callback and starts setup and a countdown on the shared setup manager, whose events go to one
 * listener that reports success directly or falls back to a cloud bind.
 */
package com.evrerel.universalapp.smarthome.andlink;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.gateway.GateWayManager;
import com.evrerel.universalapp.gateway.GateWayModel;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.Utility;
import com.evrerel.universalapp.sdk.WifiUtil;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.andlink.model.SmartHomeDeviceTypeRequestDataRepository;
import com.evrerel.universalapp.smarthome.http.repository.RetrofitManager;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRemoteSource;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperBindRspEntity;
import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndLinkManager {

    private static final AppLogger logger = AppLogger.getLogger(AndLinkManager.class.getSimpleName());

    /**
     * Static and created only in the private constructor, so the single instance and both flows
     * share one setup manager.
     */
    private static AndlinkSetupManager andLinkSdk;
    private static AndLinkManager instance;

    private GateWayManager gatewayInterface;

    /**
     * Set by checkEnvironment; results of the environment check arrive here, including those from
     * the async gateway request and the setup-manager listeners.
     */
    private CallBackFunction gatewayCallback;
    /**
     * Set by startDeviceBind before setup starts; bind events, cloud bind results and the
     * countdown timeout all report through it.
     */
    private CallBackFunction bindCallback;

    /**
     * Holds the product id given to startDeviceBind; a "qlink/regist" event only counts when its
     * "device.type" equals this string.
     */
    private String deviceType;
    private String deviceId;

    private boolean checkGatewayOnStart = true;

    /**
     * Receives the "gateway.id" reported by the local register step; gatewayOwnedByUser becomes
     * true only when that id matches a listed gateway whose user id equals the current user's real
     * name.
     */
    String gatewayId;
    boolean gatewayOwnedByUser = false;

    private boolean isReady = true;

    /**
     * Volatile because it is written from listener and network callbacks and read when the
     * countdown reports zero time left; startDeviceBind resets it for each new bind.
     */
    private volatile boolean bindSucceeded = false;
    /**
     * One listener object fills both setup listener roles and the countdown role, so its methods
     * see setup stages and "time.left.update" progress alike.
     */
    private IResultListener bindListener = new IResultListener() {
        @Override
        public void onSuccess(String stage, Map<String, String> params) {
            boolean needReg = false;
            switch (stage) {
                case "qlink/regist":
                    // Events for other device types are ignored, so an unrelated registration does
                    // not complete this bind.
                    if (deviceType.equals(params.get("device.type"))) {
                        deviceId = params.get("device.id");
                        bindSucceeded = true;
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                logger.logDebug("jdoe success deviceId=" + deviceId);
                                bindCallback.onCallBack(buildResultWithDeviceId("0", "快联成功", deviceId));
                            }
                        });
                    }
                    break;
                case "qlink/success":
                    // 快连成功时，params中包含 is.old.device字段， 为1表示是老设备，为对应用来说也算注册成功
                    boolean isOldDevice = "1".equals(params.get("is.old.device"));
                    // A cloud bind is needed when the setup manager reports registration failed,
                    // or when the device is flagged old ("is.old.device" is "1"); otherwise the
                    // "qlink/regist" stage is expected to report success.
                    needReg = andLinkSdk.isRegisterFailed() || isOldDevice;
                    if (needReg) {
                        String newDeviceId = params.get("device.id");
                        // With no device id nothing can be bound, so the method returns without
                        // invoking the bind callback; the countdown can then still report a
                        // timeout.
                        if (TextUtils.isEmpty(newDeviceId)) {
                            return;
                        }

                        List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> deviceParams = new ArrayList<>();

                        // Ensures the fixed prefix is present once: "1234" becomes the prefix
                        // followed by "1234", while an id already starting with it is left
                        // unchanged.
                        if(!newDeviceId.startsWith("CMCC")){
                            newDeviceId = "CMCC"+newDeviceId;
                        }
                        // deviceType parses here because startDeviceBind already ran
                        // Integer.valueOf on it; for this one product type the user's id is sent
                        // as the "phone" property.
                        if(20601 == Integer.parseInt(deviceType)){
                            deviceParams.add(new SmartHomeDeviceTypeRequestDataRepository.DeviceParam("phone", UserInfo2.getInstance().getUserId()));
                        }

                        requestBindDevice(newDeviceId, deviceType, deviceParams);
                    }

                    break;
            }
        }

        @Override
        public void onFailed(String stage, Map<String, String> params) {
            // Any failure stage reports code "-1" with an empty device id, posted to the UI
            // thread.
            Utility.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    logger.logDebug("jdoe failed");
                    bindCallback.onCallBack(buildResultWithDeviceId("-1", "系统错误", ""));
                }
            });
        }

        @Override
        public void onProgress(String stage, Map<String, String> params) {
            if ("time.left.update".equals(stage)) {
                String valueStr = params.get("time.left");
                // Only the final tick, where "time.left" equals "0", matters; earlier tick values
                // are ignored.
                if ("0".equals(valueStr)) {
                    // A timeout is reported only when no matching "qlink/regist" or successful
                    // cloud bind was seen during this bind.
                    if(!bindSucceeded){
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                logger.logDebug("jdoe failed");
                                bindCallback.onCallBack(buildResultWithDeviceId("1", "连接超时", ""));
                            }
                        });
                    }
                }
            }
        }
    };

    private AndLinkManager(Context context) {
        andLinkSdk = new AndlinkSetupManager(context);
    }

    /**
     * Synchronized lazy singleton: the context is used only on the first call, and contexts passed
     * later are ignored.
     */
    public static synchronized AndLinkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AndLinkManager(context);
        }
        return instance;
    }

    public void checkEnvironment(CallBackFunction listener) {
        gatewayInterface = GateWayManager.getInstance();

        gatewayCallback = listener;
        // Code "2" is reported when no gateway manager instance exists, and the check stops there.
        if (gatewayInterface == null) {
            logger.logDebug("jdoe mGatewayInterface null");
            gatewayCallback.onCallBack(buildResult("2", "当前账户未绑定网关"));
            return;
        }

        // The gateway list is fetched only on Wi-Fi; otherwise the check ends with code "1".
        if (WifiUtil.getInstance().isConnnectWifi()) {
            checkGatewayOnStart = false;
            requestGatewayList();
        } else {
            logger.logDebug("jdoe 手机未打开wifi");
            gatewayCallback.onCallBack(buildResult("1", "手机未打开wifi"));
        }
    }

    public void requestGatewayList() {
        final String curUserId = UserInfo2.getInstance().getRealName();
        // The tag embeds the current user's real name, which is also the id used to fetch the
        // list.
        ObserverTag requestTag = new ObserverTag.ObserverTagBuilder().setTag("/device/gateway/" + curUserId + "/list").build();
        gatewayInterface.fetchGateWayList(curUserId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver<CommonHttpResult<List<GateWayModel>>>(requestTag) {
                    @Override
                    protected void onSuccess(CommonHttpResult<List<GateWayModel>> httpResult, String operationTag) {
                        handleGatewayResult(httpResult, operationTag);
                    }

                    protected void handleGatewayResult(CommonHttpResult<List<GateWayModel>> httpResult, String operationTag) {
                        verifyGatewayList(httpResult.getData());
                    }

                    @Override
                    protected void onFailed(int errorCode, String powerMessage) {
                        // A failed list request is reported as code "2", the same as having no
                        // gateway.
                        super.onFailed(errorCode, powerMessage);
                        logger.logDebug("jdoe getgatewaylist failed ");
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                gatewayCallback.onCallBack(buildResult("2", "当前账户未绑定网关"));
                            }
                        });
                    }
                });
    }

    private void verifyGatewayList(List<GateWayModel> gatewayModelList) {
        logger.logDebug("jdoe addsmartgateway onEvent: ");
        // Reset first so ownership from an earlier check cannot carry over into this one.
        gatewayOwnedByUser = false;
        if (null != gatewayModelList && gatewayModelList.size() > 0) {
            boolean hasGateway = false;
            String currentUserId = UserInfo2.getInstance().getRealName();

            // This loop only asks whether the user owns any listed gateway; whether it is the
            // gateway actually reached is decided after the local register step.
            for (GateWayModel model :
                  gatewayModelList) {
                if(currentUserId.equals(model.getUserId())){
                    hasGateway = true;
                    break;
                }
            }
            if(hasGateway){
                logger.logDebug("jdoe hasgateway");
                andLinkSdk.pingAndRegister(new IResultListener() {
                    @Override
                    public void onSuccess(String stage, Map<String, String> params) {
//                      这里先确保获取了当前连接的的gatewayId
                        logger.logDebug("jdoe checkGateway success ");
                        // Only the "basic/regist" stage carries "gateway.id"; other success stages
                        // are ignored.
                        if ("basic/regist".equals(stage)) {
                            Utility.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    String newGatewayId = params.get("gateway.id");
                                    gatewayId = newGatewayId;
                                    gatewayOwnedByUser = false;
                                    logger.logDebug("jdoe 网关列表中获取的ID为" + gatewayId);
                                    // Matches the reported gateway id against the manager's list;
                                    // the loop stops at the first entry with that id, so ownership
                                    // is decided by that entry alone. Example: reported id "g1"
                                    // with a listed "g1" whose user id differs from the current
                                    // user's real name gives code "5".
                                    List<GateWayModel> gateWayList = gatewayInterface.getGateWayList();
                                    String deviceRealName = UserInfo2.getInstance().getRealName();
                                    if (gateWayList != null) {
                                        for (GateWayModel device :  gateWayList) {
                                            logger.logDebug("jdoe gatewaylist中的id=" + device.getDid());
                                            if (newGatewayId.equals(device.getDid())) {
                                                logger.logDebug("jdoe currentUserId="+deviceRealName+"gatelist中的userid为"+device.getUserId());
                                                if (deviceRealName.equals(device.getUserId())) {
                                                    gatewayOwnedByUser = true;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    if (gatewayOwnedByUser) {
                                        checkGatewayVersion();
                                    } else {
                                        // 走到此处，说明当前用户不是所连网关的主人
                                        logger.logDebug("jdoe getgatewaylist not mine");
                                        gatewayCallback.onCallBack(buildResult("5", "当前网关是分享的网关"));
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailed(String error, Map<String, String> params) {
//                      检测网络链接时出错
                        logger.logDebug("jdoe checkGateway failed ");
                        // A failure of the local ping and register step ends the check with code
                        // "10".
                        gatewayCallback.onCallBack(buildResult("10", "获取网络信息异常"));
                    }

                    @Override
                    public void onProgress(String stage, Map<String, String> params) {

                    }
                });
            }else{
                logger.logDebug("jdoe no gateway");
                Utility.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        gatewayCallback.onCallBack(buildResult("2", "当前账户未绑定网关"));
                    }
                });
            }
        } else {
            // 查询网关列表为空
            logger.logDebug("jdoe getgatewaylist failed ");
            // A null or empty gateway list ends the check with code "2".
            gatewayCallback.onCallBack(buildResult("2", "当前账户未绑定网关"));
        }
    }


    public void startDeviceBind(String productId, int timeout, CallBackFunction cb){
        bindCallback = cb;

        // An empty product id is rejected with the shared parameter error code before any setup
        // starts.
        if(TextUtils.isEmpty(productId)){
            bindCallback.onCallBack(buildResultWithDeviceId(SmartHomeConstant.paramErrorCode,SmartHomeConstant.paramErrorMessage,""));
            return;
        }

        deviceType = productId;
        // Integer.valueOf throws on a non-numeric product id after deviceType is already stored,
        // so then no setup or countdown starts. The same listener is passed for both setup roles.
        andLinkSdk.startSetup(Integer.valueOf(productId), bindListener, bindListener);
        andLinkSdk.setTimeout(timeout);
        andLinkSdk.startCountdown(bindListener);
        // Cleared after the countdown starts, so a success recorded by a previous bind does not
        // suppress this bind's timeout report.
        bindSucceeded = false;
    }


    private void checkGatewayVersion() {
        // Success lets the app go on to quick-connect with code "0"; failure is reported as code
        // "8", which the existing comment ties to a gateway that may need an upgrade.
        andLinkSdk.queryAndLinkInfo(new IResultListener() {
            @Override
            public void onSuccess(String stage, Map<String, String> params) {
//              获取网关信息成功， 可以直接去快联设备了
                logger.logDebug("jdoe getAndLinkVersion noneed update");
                Utility.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        gatewayCallback.onCallBack(buildResult("0", "可以快连"));
                    }
                });
            }

            @Override
            public void onFailed(String stage, Map<String, String> params) {
//                获取网关版本失败， 可能网关需要升级,在app侧进行提示升级
                logger.logDebug("jdoe getAndLinkVersion need update");
                Utility.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        gatewayCallback.onCallBack(buildResult("8", "需要升级"));
                    }
                });
            }

            @Override
            public void onProgress(String index, Map<String, String> params) {

            }
        });

    }

    /**
     * Serializes the two fields with fastjson, e.g. ("1", msg) gives
     * {"resultCode":"1","resultCodeMessage":msg}.
     */
    private String buildResult(String errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resultCode", errorCode);
        jsonObject.put("resultCodeMessage", errorMsg);
        return jsonObject.toJSONString();
    }

    /**
     * Same as buildResult plus "deviceId", which the failure paths pass as an empty string.
     */
    private String buildResultWithDeviceId(String errorCode, String errorMsg, String deviceId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resultCode", errorCode);
        jsonObject.put("resultCodeMessage", errorMsg);
        jsonObject.put("deviceId", deviceId);
        return jsonObject.toJSONString();
    }

    /**
     * 绑定设备
     */
    private void requestBindDevice(final String deviceId, final String type, List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> paramList) {

        // Sends the device id, type and collected properties to the cloud bind endpoint; results
        // are observed on the main thread and then posted to the UI thread for the bind callback.
        logger.logDebug("requestBindDevice------>");
        List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> params = paramList;
        if (null == params) {
            params = new ArrayList<>();
        }

        // Turns the parameter list into a key-value map, where a repeated key keeps its last
        // value; a null list yields an empty map.
        HashMap<String, String> props = new HashMap<>();
        for (SmartHomeDeviceTypeRequestDataRepository.DeviceParam param : params) {
            props.put(param.getKey(), param.getValue());
        }

        final String tag = "/espapi/cloud/json/devices";
        ObserverTag requestTag = new ObserverTag.ObserverTagBuilder().setTag(tag).build();
        SmDeviceRemoteSource dataRequestSource = new SmDeviceRemoteSource();
        // The third argument is the string "false", and the property map is wrapped into a request
        // body by the Retrofit manager.
        dataRequestSource.bindDevice(deviceId, type, String.valueOf(false), RetrofitManager.buildPropertiesBody(props))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver<SmWrapperBindRspEntity>(requestTag) {
                    @Override
                    protected void onSuccess(SmWrapperBindRspEntity entity, String operationTag) {
                        handleBindResult(entity, operationTag);
                    }

                    protected void handleBindResult(SmWrapperBindRspEntity entity, String operationTag) {
                        logger.logDebug("requestBindDevice------>"+"onSuccess" + operationTag);
                        // Marking success here keeps the countdown from also reporting a timeout
                        // when it reaches zero.
                        bindSucceeded = true;
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                logger.logDebug("jdoe success deviceId=" + deviceId);
                                bindCallback.onCallBack(buildResultWithDeviceId("0", "快联成功", deviceId));
                            }
                        });
                    }

                    @Override
                    protected void onFailed(final int errorCode, final String powerMessage) {
                        super.onFailed(errorCode, powerMessage);
                        logger.logError("requestBindDevice------>"+"onFailed" + powerMessage +",code"+errorCode);
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                logger.logDebug("jdoe success deviceId=" + deviceId);
                                // The server's error code is passed through as the result code,
                                // together with its message and an empty device id.
                                bindCallback.onCallBack(buildResultWithDeviceId(errorCode + "", powerMessage, ""));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        logger.logError("jdoe requestBindDevice------>onError" + throwable.getMessage());
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                logger.logDebug("jdoe Throwable failed");
                                // A transport error is reported with code "1", the same code the
                                // countdown uses for a timeout.
                                bindCallback.onCallBack(buildResultWithDeviceId("1", "连接超时", ""));
                            }
                        });
                    }
                });
    }


}
