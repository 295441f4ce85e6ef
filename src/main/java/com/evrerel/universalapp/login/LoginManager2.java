/*
 * Logs a user in and keeps the resulting session, as a singleton. On the main path, login calls
 * startSdkLogin, which asks the SDK helper for a uid; loginWithUid then posts it to the
 * authentication endpoint with retries. On code 1000000, saveUserInfo stores the encrypted
 * response and fills UserInfo2, initModules wires the web view and JS bridge, and initSdk fetches
 * an API key before onSuccess fires. loginWithMsisdn runs the same success steps from a phone
 * number via createUser. clearLoginState clears the user fields and releases the smart home
 * module.
 */
package com.evrerel.universalapp.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.config.AppConfigManager;
import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.base.http2.HttpManager;
import com.evrerel.universalapp.base.http2.RequestUrlBuilder;
import com.evrerel.universalapp.rx.RetryWithDelay;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.login.model.UserLevelInfo;
import com.evrerel.universalapp.sdk.CmccPublicSdkUtil;
import com.evrerel.universalapp.sdk.LoginCallback;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.jsbridge.SmartHomeJsBridge;
import com.evrerel.universalapp.smarthome.bridge.handler.JsBridgeRegistry;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.ResultCallback;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.CryptoWrapper;
import com.evrerel.universalapp.util.NetworkUtil;
import com.evrerel.universalapp.webview.HttpRequestSender;
import com.evrerel.universalapp.webview.JsBridgeCallback;
import com.evrerel.universalapp.webview.WebViewFactoryImpl;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class LoginManager2 {

    private static final AppLogger LOG = AppLogger.getLogger(LoginManager2.class.getSimpleName());

    /**
     * Created on first use; getInstance is synchronized, so concurrent first calls get the same
     * instance.
     */
    private static LoginManager2 instance;

    public static synchronized LoginManager2 getInstance() {
        if (instance == null) {
            instance = new LoginManager2();
        }
        return instance;
    }

    /**
     * 使用手机号登录
     */
    public void loginWithMsisdn(String msisdn, final LoginCallback listener) {
        // Sends the phone number and the default channel code with a JSON content type. The
        // request runs on an IO thread and its result is handled on the main thread.
        LOG.logDebug("login_process start sdk login");
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        HashMap<String,Object> body = new HashMap<>();
        body.put("msisdn", msisdn);
        body.put("channelId", AppConfig.defaultCode);
        LoginApiProvider.getApi().createUser(headers, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<Response<CommonHttpResult<Object>>>() {
                    @Override
                    public void onNext(Response<CommonHttpResult<Object>> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Response<CommonHttpResult<Object>> response) {
                        try {
                            // The body is read only for a non-null response with a body and a 2xx
                            // status; the business code inside then decides the outcome.
                            if (response != null && response.body() != null && response.isSuccessful()) {
                                CommonHttpResult<Object> commonResult = response.body();
                                String code = commonResult.getCode();
                                String msg = commonResult.getMessage();
                                Object obj = commonResult.getData();
                                // Only 1000000 counts as success. onSuccess is sent later by
                                // initSdk, so if the API key fetch fails the listener gets
                                // onFailed even though the user info has already been saved.
                                if ("1000000".equals(code)) {
                                    LOG.logDebug("login_process login successfully!");
                                    // fastjson converts the data object to a JSONObject. If data
                                    // is null, saveUserInfo throws on json.toJSONString and the
                                    // catch below calls onException.
                                    JSONObject json = (JSONObject) JSONObject.toJSON(obj);
                                    saveUserInfo(json);
                                    UserInfo2.getInstance().setNotifyEnabled(true);
                                    initModules();
                                    initSdk(listener);
                                } else {
                                    // 通用错误处理，登录出错，回调监听，业务方自行处理结果。
                                    if (listener != null) {
                                        // Any other business code goes to onFailed with the
                                        // server's code and message.
                                        listener.onFailed(code, msg);
                                    }
                                    LOG.logError("login failed  code: " + code
                                            + "   msg:" + msg);
                                }
                            } else {
                                // A non-null response with a body but a non-2xx status gives
                                // onException with the HTTP code and reason; a missing response or
                                // body gives a fixed message.
                                if (response != null && response.body() != null) {
                                    if (listener != null) {
                                        listener.onException(String.valueOf(response.code()), response.message());
                                    }
                                    LOG.logError("login_process  服务器异常 response isSuccessful:" + response.isSuccessful() + response.code());
                                } else {
                                    if (listener != null) {
                                        listener.onException("服务器开小差中，请稍后再试！", "server error response null");
                                    }
                                    LOG.logDebug("login_process" + "服务器开小差中，请稍后再试！");
                                }
                                // Returning here means "end login" is logged only after a parsed
                                // response.
                                return;
                            }

                            LOG.logDebug("login_process end login");

                        } catch (Exception e) {
                            LOG.logError(e.getMessage());
                            if (listener != null) {
                                listener.onException("", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The code defaults to "network exception". When the device is offline it
                        // becomes the localized login_error text, otherwise the throwable's
                        // message when there is one; both the code and the raw message go to
                        // onFailed.
                        String msg = t.getMessage();
                        String code = "network exception";
                        if (!NetworkUtil.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                            code = AppContextHolder.getInstance().getContext().getString(R.string.login_error);
                        } else if (msg != null) {
                            code = msg;
                        }
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                        LOG.logError("login failed  code: " + code + "   msg:" + msg);

                    }

                    @Override
                    public void onComplete() {
                        // Disposes the observer once the single response has been handled.
                        dispose();
                    }
                });
    }

    /**
     * Last step of a successful login: onSuccess fires only after SmartHomeDeviceManager returns
     * an API key. A failed fetch passes its text to onFailed with an empty code.
     */
    private void initSdk(final LoginCallback listener) {
        SmartHomeDeviceManager.getInstance().fetchApiKey(new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                LOG.logDebug("SDK init getApikey");
                if (listener != null) {
                    listener.onSuccess("login success");
                }
                // Device data is refreshed after onSuccess, for the location type that
                // saveUserInfo set from provCode.
                DeviceRepositoryImpl.getInstance().refreshDeviceData(UserInfo2.getInstance().getLocationType
                        (), null);
            }

            @Override
            public void onFailure(String s) {
                if (listener != null) {
                    listener.onFailed("", s);
                }
            }
        });
    }

    /**
     * Stores the whole response JSON, encrypted, under "PersonalInfo" using a synchronous commit.
     * It then sets the session id from "sessionId", copies fields into the UserInfo2 singleton and
     * saves it.
     */
    private void saveUserInfo(JSONObject json) {
        SharedPreferences.Editor editor = AppContextHolder.getInstance().getSharedPreferences().edit();
        editor.putString("PersonalInfo", CryptoWrapper.encrypt
                (json.toJSONString())).commit();
        AppContextHolder.getInstance().setSessionId(json.getString("sessionId"));
        UserInfo2 info = UserInfo2.getInstance();
        // An exception stops the copy at the field that failed, but info.saveUserInfo below still
        // runs with the fields already set.
        try {
            // 将用户信息保存
            String tmuserId = json.getString("passId");
            // Each response key goes to the setter on the next line. provCode, city and cityCode
            // each feed two setters, so the two UserInfo2 fields in each pair hold the same value.
            info.setRealName(tmuserId);

            String nickName = json.getString("nickname");
            info.setNickname(nickName);

            String deviceUs = json.getString("mobileNumber");
            info.setUserId(deviceUs);

            String province = json.getString("province");
            info.setProvince(province);

            String provCode = json.getString("provCode");
            info.setLocationType(provCode);

            String deviceType = json.getString("provCode");
            info.setDeviceType(deviceType);

            String city = json.getString("city");
            info.setMobile(city);

            String userType = json.getString("city");
            info.setBirthday(userType);

            String cityCode = json.getString("cityCode");
            info.setEmail(cityCode);

            String remark = json.getString("cityCode");
            info.setAddress(remark);

            String imgHeadServer = json.getString("headImg");
            info.setHeadImg(imgHeadServer);

            String sex = json.getString("sex");
            info.setSex(sex);

            String bob = json.getString("bob");
            info.setBob(bob);

            String location = json.getString("location");
            info.setSecret(location);

            String createTime = json.getString("registerTime");
            info.setOccupation(createTime);

            String modifyTime = json.getString("updateTime");
            info.setHobby(modifyTime);

            String token = json.getString("syncTime");
            info.setToken(token);


            String fid = json.getString("fid");
            info.setFid(fid);

            String fName = json.getString("fname");
            info.setFname(fName);

            // A missing key falls back to a default: firstloginflag false, roleflag 0, both
            // visibility flags 1. Checking for null first avoids unboxing a null.
            boolean firstloginflag = false;
            if (json.getBoolean("firstloginflag") != null) {
                firstloginflag = json.getBoolean("firstloginflag");
            }
            info.setFirstLoginFlag(firstloginflag);

            int roleFlag = 0;
            if (json.getInteger("roleflag") != null) {
                roleFlag = json.getInteger("roleflag");
            }
            info.setRoleFlag(roleFlag);

            String familyId = json.getString("imFamilyId");
            info.setImFamilyId(familyId);

            int locationIsVisible = 1;
            if (json.getInteger("locationIsVisible") != null) {
                locationIsVisible = json.getInteger("locationIsVisible");
            }
            info.setLocationIsVisible(locationIsVisible);

            int deviceIsVisible = 1;
            if (json.getInteger("deviceIsVisible") != null) {
                deviceIsVisible = json.getInteger("deviceIsVisible");
            }
            info.setDeviceIsVisible(deviceIsVisible);

            // userLevelInfo is serialized again and parsed into UserLevelInfo; if the key is
            // absent, the current value stays as it is.
            if (json.getJSONObject("userLevelInfo") != null) {
                UserLevelInfo userLevelInfo = JSON
                        .parseObject(json.getJSONObject("userLevelInfo").toJSONString(), UserLevelInfo.class);
                info.setUserLevelInfo(userLevelInfo);
            }

            // These location fields are set only when their key is present; otherwise UserInfo2
            // keeps whatever it already holds.
            if (json.containsKey("currentLatitude")) {
                info.setCurrentLatitude(json.getDouble("currentLatitude"));
            }
            if (json.containsKey("currentLongitude")) {
                info.setCurrentLongitude(json.getDouble("currentLongitude"));
            }
            if (json.containsKey("provinceCodeByLocation")) {
                info.setProvinceCodeByLocation(json.getString("provinceCodeByLocation"));
            }


        } catch (Exception e) {
            // Logs only when the exception has a message.
            if ((e.getMessage()) != null) {
                LOG.logError(e.getMessage());
            }
        }
        info.saveUserInfo();
    }

    /**
     * Wires web view support to the user info: JsBridgeCallback gets UserInfo2 and an HTTP request
     * sender, both on the default EventBus. WebViewFactoryImpl uses that callback, and the JS
     * bridge registry gets a SmartHomeJsBridge. Both login paths call this after saveUserInfo.
     */
    private void initModules() {
        JsBridgeCallback.init(UserInfo2.getInstance(),
                new HttpRequestSender(HttpManager.getInstance(), EventBus.getDefault()), EventBus.getDefault());
        WebViewFactoryImpl.init(JsBridgeCallback.getInstance(), UserInfo2.getInstance());
        JsBridgeRegistry.setInstance(new SmartHomeJsBridge(AppContextHolder.getInstance().getContext()));
    }


    /**
     * 进行asia的授权接口调用
     */
    private void loginWithUid(String uid, final boolean skipCacheLogin, final LoginCallback listener) {

        // login always passes false, so the previous user's state is cleared and the smart home
        // module released before authenticating.
        if (!skipCacheLogin) {
            clearLoginState();
        }

        // An empty uid gets onException with code -1 before any request is sent.
        if (TextUtils.isEmpty(uid)) {
            if (listener != null) {
                listener.onException("-1", "UID获取失败");
            }
            return;
        } else {
            // AppConfig.apkPath (the uid) is only updated for a non-empty uid.
            AppConfig.apkPath = uid;
        }

        // The body holds the uid, plus isRegisterUser, which is added only when skipCacheLogin is
        // false and is therefore always false.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", uid);
            if (!skipCacheLogin) {
                jsonObject.put("isRegisterUser",skipCacheLogin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON text as the body with a plain application/json type.
        RequestBody requestBody =RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        // Calls run on an IO thread and results come back on the main thread. Errors pass through
        // RetryWithDelay(2, 600) before onError sees them.
        LoginApiProvider.getApi()
                .authenticateAsia(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 600))
                .subscribe(new io.reactivex.observers.DisposableObserver<Response<CommonHttpResult<Object>>>() {
                    @Override
                    public void onNext(Response<CommonHttpResult<Object>> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Response<CommonHttpResult<Object>> response) {
                        try {
                            if (response != null && response.body() != null && response.isSuccessful()) {
                                CommonHttpResult<Object> commonResult = response.body();
                                String code = commonResult.getCode();
                                String msg = commonResult.getMessage();
                                Object obj = commonResult.getData();
                                // When the cache login is not skipped (always the case from
                                // login), code 5201009 counts as success at once, without saving
                                // user info or setting up modules.
                                if (!skipCacheLogin && "5201009".equals(code)) {
                                    if (listener != null) {
                                        listener.onSuccess("login success");
                                    }
                                    return;
                                }
                                // Same success steps as loginWithMsisdn, except that the app
                                // config is fetched before the modules are set up.
                                if ("1000000".equals(code)) {
                                    LOG.logDebug("login_process login successfully!");
                                    JSONObject json = (JSONObject) JSONObject.toJSON(obj);
                                    saveUserInfo(json);
                                    UserInfo2.getInstance().setNotifyEnabled(true);
                                    AppConfigManager.getInstance().fetchAppConfig();
                                    initModules();
                                    initSdk(listener);
                                } else {
                                    // 通用错误处理，登录出错，回调监听，业务方自行处理结果。
                                    if (listener != null) {
                                        listener.onFailed(code, msg);
                                    }
                                    LOG.logError("login failed  code: " + code + "   msg:" + msg);
                                }
                            } else {
                                // Same handling as loginWithMsisdn: a non-2xx response with a body
                                // reports its HTTP code, and a missing body reports a fixed
                                // message.
                                if (response != null && response.body() != null) {
                                    if (listener != null) {
                                        listener.onException(String.valueOf(response.code()), response.message());
                                    }
                                    LOG.logError("login_process  服务器异常 response isSuccessful:" + response.isSuccessful() + response.code());
                                } else {
                                    if (listener != null) {
                                        listener.onException("服务器开小差中，请稍后再试！", "server error response null");
                                    }
                                    LOG.logDebug("login_process" + "服务器开小差中，请稍后再试！");
                                }
                                return;
                            }
                            LOG.logDebug("login_process end login");

                        } catch (Exception e) {
                            LOG.logError(e.getMessage());
                            if (listener != null) {
                                listener.onException("", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same code choice as loginWithMsisdn's onError: the offline text, else
                        // the throwable's message, else "network exception".
                        String msg = t.getMessage();
                        String code = "network exception";
                        if (!NetworkUtil.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                            code = AppContextHolder.getInstance().getContext().getString(R.string.login_error);
                        } else if (msg != null) {
                            code = msg;
                        }
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                        LOG.logError("login failed  code: " + code + "   msg:" + msg);

                    }

                    @Override
                    public void onComplete() {
                        // Disposes once the response has been handled.
                        dispose();
                    }
                });
    }


    /**
     * asia登录入口
     */
    private void startSdkLogin(final boolean skipCacheLogin, final LoginCallback listener) {

        // Builds a URL from HttpConstants values with RequestUrlBuilder. It sends the channel
        // code, that URL as "domain" and the URL with a trailing slash as "url" to checkUid, whose
        // callback pulls out the uid and continues with loginWithUid.
        LOG.logDebug("asiaLogin start sdk login");
        try {
            RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
            String asiaUrl = requestUrlBuilder.setScheme(HttpConstants.userId).
                    setHost(HttpConstants.token).
                    setPort(HttpConstants.platformType).
                    build();
            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("chanelId", AppConfig.defaultCode);
            requestJsonObject.put("domain", asiaUrl);
            requestJsonObject.put("url", asiaUrl + "/");
            LOG.logDebug(requestJsonObject.toJSONString());
            CmccPublicSdkUtil.getInstance().checkUid(requestJsonObject.toJSONString(), new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
                @Override
                public void responseCallBack(String json) {
                    String uid = null;
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSONObject.parseObject(json);
                            // The uid comes from "str" only when status is 1. An empty reply, a
                            // parse failure or any other status leaves it null, which is reported
                            // as code -1.
                            if (jsonObject != null && jsonObject.getIntValue("status") == 1) {
                                uid = jsonObject.getString("str");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        loginWithUid(uid, skipCacheLogin, listener);
                    } else {
                        if (listener != null) {
                            listener.onException("-1", "UID获取失败");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building the request or calling checkUid is reported with code
            // -2; errors inside the callback are handled there.
            e.printStackTrace();
            if (listener != null) {
                listener.onException("-2", "数据异常");
            }
        }
    }


    /**
     * login_process 入口方法
     */
    public void login(LoginCallback listener) {
        // Always runs on the singleton with skipCacheLogin false, so every login first clears the
        // previous state.
        getInstance().startSdkLogin(false, listener);
    }

    /**
     * Turns notifications off, sets the listed UserInfo2 fields to null or false, empties the
     * session id and releases the smart home module if there is one. Fields not listed here, such
     * as token, fid and province, and the encrypted "PersonalInfo" preference keep their values.
     */
    public void clearLoginState() {
        UserInfo2.getInstance().setNotifyEnabled(false);
        UserInfo2.getInstance().setRealName(null);
        UserInfo2.getInstance().setRemark(null);
        UserInfo2.getInstance().setUserId(null);
        UserInfo2.getInstance().setNickname(null);
        UserInfo2.getInstance().setDeviceType(null);
        UserInfo2.getInstance().setMobile(null);
        UserInfo2.getInstance().setEmail(null);
        UserInfo2.getInstance().setHeadImg(null);
        UserInfo2.getInstance().setBob(null);
        UserInfo2.getInstance().setSecret(null);
        UserInfo2.getInstance().setAdminFlag(false);
        UserInfo2.getInstance().setSuperUser(false);
        UserInfo2.getInstance().setOccupation(null);
        UserInfo2.getInstance().setHobby(null);
        UserInfo2.getInstance().setUserLevelInfo(null);
        AppContextHolder.getInstance().setSessionId("");

        SmartHomeModule module = SmartHomeModule.getInstance();
        if (module != null) {
            module.release();
        }
    }
}
