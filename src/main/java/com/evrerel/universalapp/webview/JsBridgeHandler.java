/*
 * Answers data requests from web page scripts by key. Some keys are answered locally from the
 * logged-in user, the device or the login type. Other keys are forwarded to page script through
 * the bridge and answered later through the event bus. Keys that expose user or device data are
 * answered only when the host of the last URL given to onUrlChanged is in the factory's allowed
 * host list. Failures reply with an empty string. Forwarded requests complete only between onLoad
 * and onDestroy, while this object is registered on the event bus.
 */
package com.evrerel.universalapp.webview;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.network.RequestState;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.index.progress.PlaceholderReplacer;
import com.evrerel.universalapp.login.model.LoginTypeHelper;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.DeviceUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JsBridgeHandler implements com.evrerel.universalapp.index.progress.JsBridgeHandler {
    private JsCallback bridge;

    /**
     * Holds callbacks for forwarded keys under the serial id sent with each script call. An entry
     * is removed when the matching event arrives, so this path answers each callback at most once.
     */
    private Map<String, CallBackFunction>
            pendingCallbacks = new HashMap<>();

    private Context context;
    private EventBus eventBus;

    private TokenInjector tokenRequester;
    private WebViewFactory hostConfig;
    private UserInfo2 loginModel;

    /**
     * Holds the last URL reported by onUrlChanged. Host checks read it at call time, so any
     * guarded request made before a URL is reported is refused.
     */
    private String url;

    public JsBridgeHandler(Context context, JsCallback bridge, WebViewFactory
            hostConfig, EventBus eventBus, UserInfo2 loginModel) {
        this.bridge = bridge;
        this.context = context;
        this.eventBus = eventBus;
        this.hostConfig = hostConfig;
        this.loginModel = loginModel;
        // The token injector receives the session id and real name as they are when this handler
        // is constructed.
        tokenRequester = new TokenInjector(context, AppContextHolder.getInstance().getSessionId(),
                loginModel.getRealName());
    }

    @Override
    public void onLoad() {
        // The isRegistered check makes repeated onLoad calls harmless, since EventBus throws when
        // the same subscriber registers twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onUrlChanged(String url) {
        this.url = url;
    }

    @Override
    public void callHandler(String event, CallBackFunction callback) {
        // Without a callback there is nowhere to reply, so the request is dropped before parsing.
        if (callback == null) {
            return;
        }
        String key;
        // The event must be a JSON object with a "key" field. Any parse failure, including input
        // that parses to null, is caught and answered with an empty string.
        try {
            key = JSON.parseObject(event).getString("key");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack("");
            return;
        }
        if (key == null) {
            callback.onCallBack("");
            return;
        }
        if ("token".equals(key)) {
            fetchToken(callback);
        } else if ("gatewayMAC".equals(key) || "gatewaySN".equals(key)) {
            // 不返回数据
        } else if ("phoneNumber".equals(key)) {
            // Each guarded branch checks the host before it reads user or device data.
            if (!isHostAllowed()) {
                callback.onCallBack("");
                return;
            }
            callback.onCallBack(loginModel.getUserId());
        } else if ("area".equals(key)) {
            if (!isHostAllowed()) {
                callback.onCallBack("");
                return;
            }
            // The reply is a JSON string with the fields provinceCode, province, cityCode and
            // city.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("provinceCode", loginModel.getLocationType());
            jsonObject.put("province", loginModel.getProvince());
            jsonObject.put("cityCode", loginModel.getEmail());
            jsonObject.put("city", loginModel.getMobile());
            callback.onCallBack(jsonObject.toJSONString());
        } else if ("account".equals(key)) {
            // 不返回数据
        } else if ("deviceId".equals(key)) {
            if (!isHostAllowed()) {
                callback.onCallBack("");
                return;
            }
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            callback.onCallBack(deviceId == null ? "" : deviceId);
        } else if ("loginType".equals(key)) {
            // A missing login type gives an empty string; otherwise the reply is the type's
            // numeric value as text.
            LoginTypeHelper.LoginType type = LoginTypeHelper.getLoginType();
            callback.onCallBack(type == null ? "" : String.valueOf(type.value()));
        } else {
            // Any other key goes to page script. The fresh serial id is what lets onEvent match
            // the later StringEvent back to this callback.
            String serialId = DeviceUtil.generateSerialId();
            pendingCallbacks.put(serialId, callback);
            bridge.callScript(serialId, key);
        }
    }

    /**
     * 获取Token
     */
    private void fetchToken(final CallBackFunction callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onCallBack("");
        } else {
            boolean fetchTokenAllowed = isHostAllowed();
            if (fetchTokenAllowed) {
                // The "${token}" placeholder is resolved asynchronously. Success passes the
                // resolved string through, and any error becomes an empty string.
                tokenRequester.replaceAsync("${token}", new PlaceholderReplacer.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onCallBack(result);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onCallBack("");
                    }
                });
            } else {
                callback.onCallBack("");
            }
        }
    }

    /**
     * Allows a request only when the URL has a non-empty host that the allowed host list contains.
     * URLs that fail to parse and URLs with no host return false.
     */
    private boolean isHostAllowed() {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            return !TextUtils.isEmpty(host) && hostConfig.getAllowedHosts().contains(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the main thread. The event tag's URL field carries the serial id sent in
     * callHandler, and events with no tag or an unknown id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebEvents.StringEvent event) {
        RequestState tag = event.getTag();
        if (tag == null) {
            return;
        }
        String serialId = tag.getUrl();
        CallBackFunction pending = pendingCallbacks.remove(serialId);
        if (pending == null) {
            return;
        }
        // Only a status title equal to this literal passes the data through; any other status
        // answers an empty string.
        if ("1000000".equals(event.getStatus().getTitle())) {
            pending.onCallBack(event.getData());
        } else {
            pending.onCallBack("");
        }
    }

}
