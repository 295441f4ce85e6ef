/*
 * Sends Andlink provisioning requests to a gateway and to devices over CoAP using Californium, and
 * relays CoAP traffic that a local server receives. Most public methods build a fastjson payload,
 * block on a single request, parse the reply and then report to the caller's IResultListener. That
 * report is onSuccess or onFailed with an endpoint tag, plus onProgress "log" lines along the way.
 * Gateway calls all append their path to mGatewayCoapUrlPrefix, which the constructor and
 * setGatewayAddress set. searchDevice sends one multicast request and may report many devices
 * asynchronously. startService binds CoapServerService, and the inner CoapServiceConnection moves
 * each packet it receives onto the main thread before turning it into listener callbacks.
 */
package com.evrerel.universalapp.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.NetInfo;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.model.ResultData;
import com.evrerel.universalapp.smarthome.andlink.model.SearchGWResponse;
import com.evrerel.universalapp.smarthome.andlink.model.UserCredentials;
import com.evrerel.universalapp.util.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.Request;

/**
 * Every public request method takes its own listener rather than storing one, and each callback
 * path tolerates a null listener, so the same instance can serve several flows one after another.
 */
public class AndlinkConnection {
    private static AppLogger MY_LOGGER = AppLogger.getLogger(AndlinkConnection.class.getSimpleName());
    /**
     * Milliseconds for the blocking requests; ping uses 3000 and sendNetinfo uses 20000 instead of
     * this value.
     */
    private static final int STANDARD_TIMEOUT = 30000;
    private String mGatewayCoapUrlPrefix;
    /**
     * Set when the local CoAP service is bound and cleared on disconnect.
     */
    private CoapServerService.LocalBinder mBinder = null;
    private Intent mServiceIntent;
    /**
     * Non-null only between startService and stopService; stopService relies on that to avoid a
     * second unbind.
     */
    private CoapServiceConnection mCoapServiceConnection;

    /**
     * Wire keys for request and response JSON; the access-point list reply is read with the
     * literal keys "Result" and "List" instead.
     */
    private static final String KEY_GATEWAY_ID = "gwId";
    private static final String KEY_DEVICE_MAC = "deviceMac";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_DEVICE_TYPE = "deviceType";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_SSID = "SSID";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ENCRYPT = "encrypt";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_CGW = "CGW";
    private static final String KEY_USER_KEY = "user_key";
    private static final String KEY_GW_ADDRESS = "gwAddress";
    private static final String KEY_GW_ADDRESS_2 = "gwAddress2";
    private static final String KEY_RESULT = "result";
    private static final String KEY_RESPONSE_CODE = "respCode";
    private static final String KEY_RESPONSE_CONTENT = "respCont";
    private static final String KEY_SEARCH_KEY = "searchKey";
    private static final String KEY_SEARCH_ACK = "searchAck";
    private static final String KEY_ANDLINK_VERSION = "andlinkVersion";
    private static final String KEY_RESPONSE_VERSION = "version";

    /**
     * Passing null makes the prefix fall back to the default gateway address from resources.
     */
    public AndlinkConnection() {
        setGatewayAddress(null);
    }

    /**
     * Makes no network request: the listener gets onSuccess with tag "qlink/searchgw" and key
     * "gateway.address" synchronously, before this method returns.
     */
    public void searchGateway(IResultListener resultListener) {
        // the gateway is assumed at its default address (the setting sdk_andlink_gateway_address)
        String address = defaultGatewayAddress();
        outputLog(resultListener, "[search gateway] get gateway address: " + address);

        Map<String, String> result = new ResultData("gateway.address", address)
                .build();
        onSuccess(resultListener, "qlink/searchgw", result);
    }

    /**
     * Reachability check against the gateway prefix with a fixed 3-second timeout; it reports
     * success only when Californium's ping returns true, and it reports failure on false or on any
     * exception.
     */
    public void ping(IResultListener resultListener) {

        String url = mGatewayCoapUrlPrefix + "basic/regist";
        outputLog(resultListener, "[ping] url: " + url);

        CoapClient request = new CoapClient(url);
        boolean result;
        try {
            // Californium's ping blocks the calling thread until the gateway answers or the
            // timeout passes.
            result = request.setTimeout(3000L).ping();
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[ping] " + "ping exception");
            onFailed(resultListener, "ping", null);
            return;
        }

        outputLog(resultListener, "[ping] result: " + result);
        if (result) {
            onSuccess(resultListener, "ping", null);
        } else {
            onFailed(resultListener, "ping", null);
        }

    }

    /**
     * Registers credentials with the gateway; success requires both result == 1 and a non-empty
     * gwId in the reply, which is returned under "gateway.id".
     */
    public void registGateway(String userId, String password,
                              IResultListener resultListener) {

        String url = mGatewayCoapUrlPrefix + "basic/regist";
        outputLog(resultListener, "[regist gateway] url: " + url);

        JSONObject data = new JSONObject();
        data.put("userId", userId);
        data.put(KEY_PASSWORD, password);

        String postData = data.toJSONString();
        // The log line masks the password, while postData, built just above from the same object,
        // still carries the real value.
        outputLog(resultListener, "[regist gateway] post data: " + maskPassword(data));

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            // Blocking POST; 50 is the CoAP content-format number for application/json, and it is
            // used on every POST in this class.
            response = request.setTimeout((long) STANDARD_TIMEOUT).post(postData, 50);
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[regist gateway] "
                    + "response exception");
            onFailed(resultListener, "basic/regist", null);
            return;
        }

        // A null response means no reply arrived before the timeout, so it is treated like an
        // exception.
        if (null == response) {
            outputLog(resultListener, "[regist gateway] "
                    + "response is null");
            MY_LOGGER.logDebug("jlee registGateway failed null");
            onFailed(resultListener, "basic/regist", null);
            return;
        }

        String responseData = response.getResponseText();
        outputLog(resultListener, "[regist gateway] get response text: "
                + responseData);

        try {
            JSONObject json = JSONObject.parseObject(responseData);
            // getInteger returns an Integer; if "result" is absent, unboxing it into int throws,
            // and the catch below reports failure.
            int result = json.getInteger(KEY_RESULT);
            String gatewayId = json.getString(KEY_GATEWAY_ID);
            // Example: {"result":1,"gwId":"abc"} gives success with gateway.id=abc, while
            // {"result":1} or {"result":0,"gwId":"abc"} gives failure.
            if (1 == result && !TextUtils.isEmpty(gatewayId)) {
                Map<String, String> netInfo = new ResultData(
                        "gateway.id", gatewayId).build();

                onSuccess(resultListener, "basic/regist", netInfo);
            } else {

                MY_LOGGER.logDebug("jlee registGateway failed");
                onFailed(resultListener, "basic/regist", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MY_LOGGER.logDebug("jlee registGateway failed Exception");
            onFailed(resultListener, "basic/regist", null);

        }
    }

    /**
     * Posts a fixed wlantest payload; any non-empty reply text counts as success, and its contents
     * are never parsed.
     */
    public void sendWlantest(IResultListener resultListener) {

        String url = mGatewayCoapUrlPrefix + "qlink/wlantest";
        outputLog(resultListener, "[send wlantest] url: " + url);

        JSONObject data = new JSONObject();
        // Values are fixed numbers, not the caller's network; SSID here is the integer 4, not a
        // network name.
        data.put("SSID", 4);
        data.put("Enable", 1);
        data.put("adEnable", 1);

        String postData = data.toJSONString();
        outputLog(resultListener, "[send wlantest] post data: " + postData);

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            response = request.setTimeout((long) STANDARD_TIMEOUT).post(postData, 50);
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[send wlantest] "
                    + "response exception");
            onFailed(resultListener, "qlink/wlantest", null);
            return;
        }

        if (null == response) {
            outputLog(resultListener, "[send wlantest] "
                    + "response is null.");
            onFailed(resultListener, "qlink/wlantest", null);
            return;
        }

        String responseData = response.getResponseText();
        outputLog(resultListener, "[send wlantest] get response text: "
                + responseData);

        // An empty reply text counts as a failure even though a response arrived.
        if (TextUtils.isEmpty(responseData)) {
            onFailed(resultListener, "qlink/wlantest", null);
            return;
        }

        onSuccess(resultListener, "qlink/wlantest", null);
    }

    /**
     * Acknowledges a device by id and type; success needs only a non-null response, and its body
     * is not read.
     */
    public void sendAck(String deviceId, String deviceType,
                        IResultListener resultListener) {

        String url = mGatewayCoapUrlPrefix + "qlink/ack";
        outputLog(resultListener, "[send ack] url: " + url);

        JSONObject data = new JSONObject();
        data.put(KEY_DEVICE_ID, deviceId);
        data.put(KEY_DEVICE_TYPE, deviceType);

        String postData = data.toJSONString();
        outputLog(resultListener, "[send ack] post data: " + postData);

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            response = request.setTimeout((long) STANDARD_TIMEOUT).post(postData, 50);
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[send ack] " + "response exception");
            onFailed(resultListener, "qlink/ack", null);
            return;
        }

        if (null == response) {
            outputLog(resultListener, "[send ack] " + "response is null");
            onFailed(resultListener, "qlink/ack", null);
            return;
        }

        outputLog(resultListener, "[send ack] " + "ok");
        onSuccess(resultListener, "qlink/ack", null);
    }


    /**
     * Queries the gateway's Andlink version with a GET and succeeds only for version 2.1 or later.
     */
    public void getAndLinkInfo(IResultListener resultListener) {
        String url = mGatewayCoapUrlPrefix + "device/command/data?version";
        outputLog(resultListener, "[andlink version] url: " + url);

        JSONObject data = new JSONObject();


        String postData = data.toJSONString();
        outputLog(resultListener, "[andlink version] post data: " + postData);

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            // GET carries no payload, so the JSON logged above is not sent.
            response = request.setTimeout((long) STANDARD_TIMEOUT).get();
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[andlink version] " + "response exception");
            onFailed(resultListener, "device/command/data?version", null);
            return;
        }

        if (null == response) {
            outputLog(resultListener, "[andlink version] " + "response is null");
            onFailed(resultListener, "device/command/data?version", null);
            return;
        }

        String responseData = response.getResponseText();
        outputLog(resultListener, "jlee [andlink version] get response text: " + responseData);

        try {
            JSONObject json = JSONObject.parseObject(responseData);
            String version = json.getString(KEY_RESPONSE_VERSION);

            // A missing or empty "version" key is a failure, and so is a body that is not JSON,
            // through the catch.
            if (!TextUtils.isEmpty(version)) {
                double v;
                String ver = version;
                // Only the first three characters are compared, e.g. "2.10.5" becomes "2.1" → 2.1
                // and passes, and "3.0.1" becomes "3.0" and passes.
                if (ver.length() > 3) {
                    ver = ver.substring(0, 3);
                }

                try {
                    // Unparseable prefixes such as "V3" fall to 0, so they fail the 2.1 check
                    // rather than throwing.
                    v = Double.parseDouble(ver);
                } catch (Exception e) {
                    v = 0;
                }
                // Example: "2.0" → 2.0 < 2.1 → onFailed; "2.1" → not less → onSuccess.
                if (v < 2.1) {
                    onFailed(resultListener, "device/command/data?version", null);
                    return;
                }
                onSuccess(resultListener, "device/command/data?version", null);
                return;
            } else {
                onFailed(resultListener, "device/command/data?version", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailed(resultListener, "device/command/data?version", null);
        }
    }

    /**
     * cmdData is appended verbatim as the query string, so the caller must supply it already
     * formatted.
     */
    public void getAvailableApList(String cmdData,
                                   IResultListener resultListener) {

        String url = mGatewayCoapUrlPrefix + "qlink/wlantest" + "?"
                + cmdData;
        outputLog(resultListener, "[get available ap list] url: " + url);

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            response = request.setTimeout((long) STANDARD_TIMEOUT).get();
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[get available ap list] "
                    + "response exception");
            onFailed(resultListener, "qlink/wlantest", null);
            return;
        }

        if (null == response) {
            outputLog(resultListener, "[get available ap list] "
                    + "response is null.");
            onFailed(resultListener, "qlink/wlantest", null);
            return;
        }

        String responseData = response.getResponseText();
        outputLog(resultListener,
                "[get available ap list] get response text: " + responseData);

        Map<String, String> result;
        try {
            JSONObject json = JSONObject.parseObject(responseData);
            // This endpoint signals success with "Result" == 0, unlike the other replies in this
            // class where 1 means success; a missing key throws on unboxing and ends in the catch.
            int flag = json.getInteger("Result");
            if (0 == flag) {
                List<?> apList = (List<?>) json
                        .get("List");

                outputLog(resultListener, "[get available ap list] "
                        + "get available ap list success.");
                // The list is re-serialized to a JSON string because ResultData results carry only
                // String values.
                result = new ResultData("available.ap.list",
                        JSON.toJSONString(apList)).build();

                onSuccess(resultListener, "qlink/wlantest", result);
            } else {
                outputLog(resultListener, "[get available ap list] "
                        + "get available ap list failed.");
                onFailed(resultListener, "qlink/wlantest", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[get available ap list] "
                    + "exception occurred.");
            onFailed(resultListener, "qlink/wlantest", null);
        }

    }

    /**
     * Sends Wi-Fi and gateway credentials to the gateway; the JSON layout matches formatNetInfo,
     * which builds the same shape from a NetInfo.
     */
    public void sendNetinfo(boolean isSetCgw, String ssid,
                            String Password, String encrypt, int channel,
                            String cgwUserKey, String cgwAddress,
                            String cgwAddress2, Map<String, String> extra,
                            IResultListener resultListener) {

        String url = mGatewayCoapUrlPrefix + "qlink/netinfo";
        outputLog(resultListener, "[send netinfo] url: " + url);

        JSONObject data = new JSONObject();
        // With an empty ssid, password, encrypt and channel are all omitted, so a call can send
        // only the CGW and extra parts.
        if (!TextUtils.isEmpty(ssid)) {
            data.put(KEY_SSID, ssid);
            data.put(KEY_PASSWORD, Password);
            data.put(KEY_ENCRYPT, encrypt);
            data.put(KEY_CHANNEL, channel);
        }

        // The CGW block is added when isSetCgw is false and left out when it is true.
        if (!isSetCgw) {
            JSONObject gsn = new JSONObject();

            gsn.put(KEY_USER_KEY, cgwUserKey);
            gsn.put(KEY_GW_ADDRESS, cgwAddress);
            gsn.put(KEY_GW_ADDRESS_2, cgwAddress2);

            data.put(KEY_CGW, gsn);
        }
        // Extra entries go into a nested "extra" object, and an empty or null map adds nothing.
        if (null != extra && extra.size() > 0) {

            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            data.put(KEY_EXTRA, obj);
        }

        String postData = data.toJSONString();
        // Only the top-level "password" is masked in the log; the CGW user key is logged as is.
        outputLog(resultListener, "[send netinfo] post data: " + maskPassword(data));

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            // Uses a 20-second timeout rather than STANDARD_TIMEOUT.
            response = request.setTimeout((long) 20000).post(postData, 50);
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[send netinfo] " + "response exception");
            onFailed(resultListener, "qlink/netinfo", null);
            return;
        }

        if (null == response) {
            outputLog(resultListener, "[send netinfo] " + "response is null");
            onFailed(resultListener, "qlink/netinfo", null);
            return;
        }

        String responseData = response.getResponseText();
        outputLog(resultListener, "[send netinfo] get response text: "
                + responseData);

        // Gateways may answer with "result" or with "respCode", and "result" wins when both are
        // present. If neither key is present, result stays 0 and the call fails.
        try {
            JSONObject json = JSONObject.parseObject(responseData);
            int result = 0;
            if (json.containsKey(KEY_RESULT)) {
                result = json.getInteger(KEY_RESULT);
            } else if (json.containsKey(KEY_RESPONSE_CODE)) {
                result = json.getInteger(KEY_RESPONSE_CODE);
            }

            if (1 == result) {
                onSuccess(resultListener, "qlink/netinfo", null);
            } else {
                onFailed(resultListener, "qlink/netinfo", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[send netinfo] "
                    + "response data error");
            onFailed(resultListener, "qlink/netinfo", null);
        }

    }

    /**
     * Chains two requests: ping first, then a GET of "qlink/wlantest?1" only if ping succeeds.
     * Every outcome is reported under tag "qlink/wlantest?1".
     */
    public void getNetInfo(final IResultListener resultListener) {

        final String url = mGatewayCoapUrlPrefix + "qlink/wlantest"
                + "?1";
        outputLog(resultListener, "[get net info] url: " + url);

        // ping calls this listener synchronously, so the GET runs on the caller's thread before
        // getNetInfo returns. Because the listener's onProgress is empty, ping's own log lines
        // never reach resultListener.
        ping(new IResultListener() {

            // The ping listener's result parameter is reused below to hold the net-info map.
            @Override
            public void onSuccess(String tag, Map<String, String> result) {
                CoapClient request = new CoapClient(url);
                CoapResponse response;
                try {
                    response = request.setTimeout((long) STANDARD_TIMEOUT).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    outputLog(resultListener, "[get net info] "
                            + "response exception");
                    // The outer helper needs the AndlinkConnection.this qualifier. This anonymous
                    // class declares its own onFailed and onSuccess, which hide the outer methods
                    // of the same name, and outputLog needs no qualifier because nothing hides it.
                    AndlinkConnection.this.onFailed(resultListener, "qlink/wlantest?1",
                            null);
                    return;
                }

                if (null == response) {
                    outputLog(resultListener, "[get net info] "
                            + "response is null");
                    AndlinkConnection.this.onFailed(resultListener, "qlink/wlantest?1",
                            null);
                    return;
                }

                String responseData = response.getResponseText();
                outputLog(resultListener,
                        "[get net info] get response text: " + responseData);

                try {
                    JSONObject json = JSONObject.parseObject(responseData);
                    String ssid = json.getString("SSID");
                    String password = json.getString("password");
                    String encrypt = json.getString("encrypt");
                    NetInfo netInfo = new NetInfo(ssid, password, encrypt);
                    // The password goes into the NetInfo result, but the log line prints asterisks
                    // in its place.
                    outputLog(resultListener,
                            "[get net info] get netinfo: [SSID]" + ssid
                                    + " [password]" + "******" + " [encrypt]"
                                    + encrypt);

                    // NetInfo is serialized as a JSON string under "net.info", so its field names
                    // follow fastjson's bean rules.
                    result = new ResultData("net.info",
                            JSONObject.toJSONString(netInfo)).build();

                    AndlinkConnection.this.onSuccess(resultListener, "qlink/wlantest?1",
                            result);
                } catch (Exception e) {
                    e.printStackTrace();
                    outputLog(resultListener, "[get net info] "
                            + "response data error");
                    AndlinkConnection.this.onFailed(resultListener, "qlink/wlantest?1",
                            null);
                }
            }

            // Any ping failure becomes a failure of the whole chain, and no GET is attempted.
            @Override
            public void onFailed(String tag, Map<String, String> result) {
                AndlinkConnection.this.onFailed(resultListener, "qlink/wlantest?1",
                        null);
            }

            @Override
            public void onProgress(String tag, Map<String, String> result) {

            }
        });
    }

    /**
     * Answers a device directly at its IP on CoAP port 5683 rather than through the gateway
     * prefix.
     */
    public void sendSearchAck(@NonNull String deviceIp, String user_key, String uid, String appid,
                              IResultListener resultListener) {
        String url = "coap://" + deviceIp + ":5683/qlink/searchack";
        outputLog(resultListener, "[send searchAck] url: " + url);
        // The body is the serialized SearchGWResponse, which carries the fixed "ANDLINK-GW" and
        // "V3" strings together with the caller's key, uid and appid.
        SearchGWResponse ack = new SearchGWResponse("ANDLINK-GW", "V3", new UserCredentials(user_key, uid, appid));

        String postData = JSON.toJSONString(ack);
        outputLog(resultListener, "[send searchAck] post data: " + postData);

        CoapClient request = new CoapClient(url);
        CoapResponse response;
        try {
            response = request.setTimeout((long) STANDARD_TIMEOUT).post(postData, 50);
        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[send searchAck] "
                    + "response exception");
            onFailed(resultListener, "qlink/searchack", null);
            return;
        }

        if (null == response) {
            outputLog(resultListener, "[send searchAck] "
                    + "response is null");
            onFailed(resultListener, "qlink/searchack", null);
            return;
        }

        String responseData = response.getResponseText();
        outputLog(resultListener, "[send searchAck] get response text: "
                + responseData);

        // Uses the same reply rule as sendNetinfo: "result", else "respCode", else 0, and only 1
        // succeeds.
        try {
            JSONObject json = JSONObject.parseObject(responseData);
            int result = 0;
            if (json.containsKey(KEY_RESULT)) {
                result = json.getInteger(KEY_RESULT);
            } else if (json.containsKey(KEY_RESPONSE_CODE)) {
                result = json.getInteger(KEY_RESPONSE_CODE);
            }

            if (1 == result) {
                onSuccess(resultListener, "qlink/searchack", null);
            } else {
                onFailed(resultListener, "qlink/searchack", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            outputLog(resultListener, "[send searchAck] "
                    + "response data error");
            onFailed(resultListener, "qlink/searchack", null);
        }
    }

    /**
     * Discovers devices on the local subnet. One NON request goes out and onSuccess fires once per
     * valid reply, so a listener may get many successes and never a final completion callback. The
     * timeout limits how long replies are awaited.
     */
    public void searchDevice(long timeout, final IResultListener resultListener){

        // Without a broadcast address the search ends at once with a failure, and nothing is sent.
        String ip = WifiUtil.getBroadcastAddress();
        if(TextUtils.isEmpty(ip)){
            outputLog(resultListener, "[search device] get broadcast address null.");
            onFailed(resultListener, "qlink/searchdevice", null);
            return;
        }

        // The URL has no port, so the CoAP default 5683 applies.
        String url = "coap://" + ip + "/qlink/searchdevice";
        outputLog(resultListener, "[search device] url: " + url);

        JSONObject data = new JSONObject();
        data.put(KEY_SEARCH_KEY, "ANDLINK-APP");
        data.put(KEY_ANDLINK_VERSION, "V3");

        String postData = data.toJSONString();
        outputLog(resultListener, "[search device] post data: " + postData);

        CoapClient request = new CoapClient(url);
        // advanced(handler, request) sends asynchronously and returns at once; results arrive
        // later through onLoad. The payload is serialized again for the request, while postData
        // was only used for the log.
        request.useNONs().setTimeout(timeout).advanced(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse c2dResponse) {
                // The device is identified by the sender's IP, taken from the CoAP exchange; the
                // reply body does not supply it.
                String sourceAddress = c2dResponse.advanced().getSource().getHostAddress();
                String payload = c2dResponse.getResponseText();
                outputLog(resultListener, "[search device] get response text from " + sourceAddress + ": " + payload);

                // Replies that are empty or lack searchAck "ANDLINK-DEVICE" are dropped without
                // any callback, so unrelated responders never produce a failure.
                if(TextUtils.isEmpty(payload)){
                    return;
                }

                try {
                    JSONObject json = JSONObject.parseObject(payload);
                    String searchAck = json.getString(KEY_SEARCH_ACK);
                    if(!"ANDLINK-DEVICE".equals(searchAck)){
                        return;
                    }
                    String deviceTypeId = json.getString(KEY_DEVICE_TYPE);
                    // Despite the variable name, this holds the source IP address, and it is
                    // reported as "source.address".
                    String deviceMac = sourceAddress;

                    if(!TextUtils.isEmpty(deviceTypeId) && !TextUtils.isEmpty(deviceMac)){
                        outputLog(resultListener, "[search device] get device response: deviceTypeId[" + deviceTypeId + "] sourceAddress[" + deviceMac + "]");
                        Map<String, String> result = new ResultData("device.type", deviceTypeId)
                                .add("source.address", deviceMac).build();
                        // An address that answers twice yields two onSuccess calls, because
                        // nothing here removes duplicates.
                        onSuccess(resultListener, "qlink/searchdevice", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    outputLog(resultListener, "[search device] convert response data to json object error.");
                }

            }

            // Transport errors are only logged; the listener gets no onFailed from this path.
            @Override public void onError() {
                outputLog(resultListener, "error");
            }
        }, multicastPost(url, data.toJSONString(), 50));


    }

    /** A NON multicast POST of payload in the given content format, answered by every device. */
    private static Request multicastPost(String url, String payload, int contentFormat) {
        Request post = Request.newPost();
        post.setURI(url);
        post.setPayload(payload);
        post.getOptions().setContentFormat(contentFormat);
        // Marked as multicast, so the client accepts the replies that come back from individual
        // device addresses to this broadcast request.
        post.setMulticast(true);
        return post;
    }

    // Device hotspots are named "CMQLINK-<deviceTypeId>-<mac>".
    public static IotDevice checkSsidIfFromDevice(String ssid){
        // Only SSIDs starting with "CMQLINK" are considered; null or empty input returns null.
        if(TextUtils.isEmpty(ssid) || !ssid.startsWith("CMQLINK")){
            return null;
        }

        // Exactly three hyphen-separated parts are required, so a MAC written with hyphens makes
        // the split longer and returns null.
        String arr[] = ssid.split("-");
        if(arr.length != 3){
            return null;
        }

        String deviceTypeId = arr[1];
        String mac = arr[2];

        try {
            // The type id must parse as a positive int. For example, "CMQLINK-12-a1b2" gives type
            // 12 and mac "a1b2", "CMQLINK-0-x" gives null, and "CMQLINK-ab-x" throws
            // NumberFormatException, which the catch turns into null.
            if (TextUtils.isEmpty(deviceTypeId) || Integer.parseInt(deviceTypeId) <= 0 || TextUtils.isEmpty(mac)) {
                return null;
            }
            return new IotDevice(1, deviceTypeId, new IotDevice.WifiDevice(ssid, mac));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every log line goes to the class logger, and when a listener is present it also goes to that
     * listener as onProgress with tag "log" and the text under key "log".
     */
    private void outputLog(IResultListener resultListener, String log) {
        MY_LOGGER.logDebug(log);
        if (null != resultListener) {
            resultListener.onProgress("log",
                    generateOutputLog(log));
        }
    }

    private Map<String, String> generateOutputLog(String log) {
        return new ResultData("log", log).build();
    }

    // Copy of the payload with the password masked, for logging only.
    private static String maskPassword(JSONObject data) {
        // Payloads without a top-level password are logged unchanged.
        if (!data.containsKey(KEY_PASSWORD)) {
            return data.toJSONString();
        }
        // The top-level entries are copied into a new map, so masking does not change data, which
        // callers still serialize or send afterwards.
        JSONObject masked = new JSONObject(new HashMap<String, Object>(data));
        masked.put(KEY_PASSWORD, "******");
        return masked.toJSONString();
    }

    /**
     * The onSuccess, onFailed and onProgress helpers all drop the callback when the listener is
     * null, which lets every public method accept a null listener.
     */
    private void onSuccess(IResultListener resultListener, String tag,
                           Map<String, String> result) {
        if (null != resultListener) {
            resultListener.onSuccess(tag, result);
        }
    }

    private void onFailed(IResultListener resultListener, String tag,
                          Map<String, String> result) {
        if (null != resultListener) {
            resultListener.onFailed(tag, result);
        }
    }

    private void onProgress(IResultListener resultListener, String tag,
                            Map<String, String> result) {
        if (null != resultListener) {
            resultListener.onProgress(tag, result);
        }
    }

    /**
     * A null or empty address restores the default from resources. The new prefix applies to later
     * calls only, because each request method reads the field when it builds its URL.
     */
    public void setGatewayAddress(String address) {
        String defaultAddress = defaultGatewayAddress();
        mGatewayCoapUrlPrefix = "coap://"
                + (TextUtils.isEmpty(address) ? defaultAddress : address) + "/";
    }

    /** 默认网关地址，取自设置 sdk_andlink_gateway_address */
    private static String defaultGatewayAddress() {
        // Returns null when AppContextHolder has no application context yet.
        Context context = AppContextHolder.getInstance().getAppContext();
        return context == null ? null : context.getString(R.string.sdk_andlink_gateway_address);
    }

    /**
     * Returns the same JSON shape that sendNetinfo posts, built from a NetInfo without sending it.
     * The returned string is unmasked, while the masked copy goes only to the logger because the
     * listener is null.
     */
    public String formatNetInfo(boolean isSetCgw, NetInfo netInfo) {
        JSONObject data = new JSONObject();
        if (!TextUtils.isEmpty(netInfo.getSsid())) {
            data.put(KEY_SSID, netInfo.getSsid());
            data.put(KEY_PASSWORD, netInfo.getPassword());
            data.put(KEY_ENCRYPT, netInfo.getEncrypt());
            data.put(KEY_CHANNEL, netInfo.getChannel());
        }

        if (!isSetCgw) {
            JSONObject gsn = new JSONObject();

            // When isSetCgw is false, netInfo.getCgw() must be non-null. The user key, secret and
            // token are written under user_key, gwAddress and gwAddress2.
            gsn.put(KEY_USER_KEY, netInfo.getCgw().getUserKey());
            gsn.put(KEY_GW_ADDRESS, netInfo.getCgw().getSecret());
            gsn.put(KEY_GW_ADDRESS_2, netInfo.getCgw().getToken());

            data.put(KEY_CGW, gsn);
        }

        Map<String, String> extra = netInfo.getExtra();
        if (null != extra && extra.size() > 0) {

            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            data.put(KEY_EXTRA, obj);
        }

        String result = data.toJSONString();
        outputLog(null, "format netinfo: " + maskPassword(data));
        return result;
    }

    /**
     * Binds CoapServerService with BIND_AUTO_CREATE. Binding is asynchronous, so incoming packets
     * reach the listener only after onServiceConnected has registered the data listener.
     */
    public void startService(Context context, IResultListener resultListener) {
        mServiceIntent = new Intent(context, CoapServerService.class);
        mCoapServiceConnection = new CoapServiceConnection(resultListener);
        context.bindService(mServiceIntent, mCoapServiceConnection,
                Context.BIND_AUTO_CREATE);

        // This message is logged right after bindService is requested, before the service has
        // actually connected.
        outputLog(resultListener, "[start service] service started at localhost:5683");

    }

    /**
     * Unbinds only if a connection exists and then clears it, so repeated calls after the first do
     * nothing.
     */
    public synchronized void stopService(Context context, IResultListener resultListener) {
        if (null != mCoapServiceConnection) {
            context.unbindService(mCoapServiceConnection);
            mCoapServiceConnection = null;
            outputLog(resultListener, "[stop service] service stopped.");
        }
    }

    /**
     * Bridges packets received by the local CoAP server to the listener given to startService.
     * Californium's callback packs path, text and source address into a Message, and handleMessage
     * on the main looper turns them into onSuccess, onFailed or onProgress by path.
     */
    private class CoapServiceConnection implements ServiceConnection {
        private IResultListener mListener;
        private final static String LOG_KEY = "[coap server] ";
        private final static String DATA_KEY_PATH = "path";
        private final static String DATA_KEY_DATA = "data";
        private final static String DATA_KEY_SOURCE_ADDRESS = "source";
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String path = msg.getData().getString(DATA_KEY_PATH);
                String data = msg.getData().getString(DATA_KEY_DATA);
                String source = msg.getData().getString(DATA_KEY_SOURCE_ADDRESS);
                outputLog(mListener, LOG_KEY + "receive data from " + source + "/" + path + " :\n" + data);

                int result;
                JSONObject json;
                // Paths are compared without a leading slash, in the form that getUriPathString
                // produces.
                switch (path) {
                    case "qlink/success":
                        try {
                            json = JSONObject.parseObject(data);
                            // New-style devices report deviceMac and deviceType and are marked
                            // is.old.device "0". Devices that send only deviceId are marked "1",
                            // and a payload with neither fails.
                            if (json.containsKey(KEY_DEVICE_MAC)) {
                                String deviceMac = json.getString(KEY_DEVICE_MAC);
                                String deviceTypeId = json.getString(KEY_DEVICE_TYPE);
                                Map<String, String> info = new ResultData(
                                        "device.mac",
                                        deviceMac).add("device.type", deviceTypeId).add("is.old.device", "0")
                                        .build();

                                onSuccess(mListener, "qlink/success", info);
                            } else if (json.containsKey(KEY_DEVICE_ID)) {
                                String id = json.getString(KEY_DEVICE_ID);
                                Map<String, String> info = new ResultData(
                                        "device.id", id).add("is.old.device", "1")
                                        .build();
                                onSuccess(mListener, "qlink/success", info);
                            } else {
                                onFailed(mListener, "qlink/success", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailed(mListener, "qlink/success", null);
                        }
                        break;
                    case "qlink/regist":
                        try {
                            json = JSONObject.parseObject(data);
                            // A missing respCode throws on unboxing and fails with a null result.
                            // Otherwise a code other than 1 still passes respCont, the device id
                            // and the type to onFailed.
                            result = json.getInteger(KEY_RESPONSE_CODE);
                            String respCont = json.getString(KEY_RESPONSE_CONTENT);
                            String deviceId = json.getString(KEY_DEVICE_ID);
                            String deviceTypeId = json.getString(KEY_DEVICE_TYPE);
                            ResultData resultData = new ResultData(
                                    "resp.cont",
                                    respCont).add("device.id", deviceId)
                                    .add("device.type", deviceTypeId);

                            if (1 == result) {
                                onSuccess(mListener, "qlink/regist", resultData.build());
                            } else {
                                onFailed(mListener, "qlink/regist",
                                        resultData.build());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailed(mListener, "qlink/regist", null);
                        }
                        break;
                    case "qlink/searchgw":
                        try {
                            json = JSONObject.parseObject(data);
                            String searchKey = json.getString(KEY_SEARCH_KEY);
                            String andlinkVersion = json.getString(KEY_ANDLINK_VERSION);
                            String deviceTypeId = json.getString(KEY_DEVICE_TYPE);
                            ResultData progressData = new ResultData(
                                    "search.key", searchKey).add("andlink.version", andlinkVersion)
                                    .add("device.type", deviceTypeId).add("source.address", source);

                            // A gateway search request from a device is reported as progress, not
                            // success, together with the sender's address, so the listener can
                            // answer it, for example with sendSearchAck.
                            onProgress(mListener, "qlink/searchgw", progressData.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                            outputLog(mListener, LOG_KEY + "data error.");
                        }
                        break;
                    default:
                        outputLog(mListener, LOG_KEY + "no need to handle " + path + " message");
                        break;
                }
            }
        };


        /**
         * The listener is fixed for the life of this binding; calling startService again creates a
         * new connection with its own listener.
         */
        CoapServiceConnection(IResultListener resultListener) {
            mListener = resultListener;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // The cast assumes the service runs in the same process and returns its LocalBinder.
            mBinder = (CoapServerService.LocalBinder) binder;
            mBinder.getService().setListener(new CoapServerService.DataChangedListener() {
                @Override
                public void dataChanged(org.eclipse.californium.core.server.resources.CoapExchange coapPacket) {
                    // Only strings cross to the main thread, so the CoapExchange itself is never
                    // touched after this callback returns.
                    Message message = new Message();
                    Bundle extra = new Bundle();
                    extra.putString(DATA_KEY_PATH, coapPacket.advanced().getRequest().getOptions().getUriPathString());
                    extra.putString(DATA_KEY_DATA, coapPacket.getRequestText());
                    extra.putString(DATA_KEY_SOURCE_ADDRESS, coapPacket.getSourceAddress().getHostAddress());
                    message.setData(extra);
                    handler.sendMessage(message);
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the binder reference is cleared; handling of incoming packets resumes only when
            // the service connects again and onServiceConnected registers a new listener.
            mBinder = null;
        }
    }
}
