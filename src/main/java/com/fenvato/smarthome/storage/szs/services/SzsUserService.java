/*
 * Wraps account endpoints (login, registration, password reset and change, profile and address
 * updates, third-party login, operator selection and account checks) as static methods that each
 * send one HttpUtils request and report through the caller's callback. The session token is the
 * only shared state read. logout takes it from AppSp under the "token" key and selectOperator from
 * the static HeadInterceptor.token, both read at the moment of the call. The two login variants
 * send the same body through post and post2 respectively.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.emun.AccountTypeEnum;
import com.fenvato.smarthome.entity.vo.FoundPasswordVo;
import com.fenvato.smarthome.entity.vo.LoginResultVo;
import com.fenvato.smarthome.entity.vo.RegisterVo;
import com.fenvato.smarthome.entity.vo.ThirdLoginVo;
import com.fenvato.smarthome.entity.vo.UserAddressVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SzsUserService {
    /**
     * 登陆接口
     *
     * @param mobile
     * @param password
     * @param callback
     */
    public static void login(String mobile, String password, HttpCallback<DataResult<LoginResultVo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobilePhone", mobile);
        // The password is put into the body as given; no hashing or trimming happens here.
        map.put("password", password);

        HttpUtils.post("/user/login", map).build().enqueue(callback);
    }

    /**
     * 登录接口2
     *
     * @param mobile   手机
     * @param password 密码
     * @param callback 回调
     */
    public static void login2(String mobile, String password, HttpCallback<DataResult<LoginResultVo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobilePhone", mobile);
        map.put("password", password);

        // Same body and path as login; only the HttpUtils entry point differs (post2).
        HttpUtils.post2("/user/login", map).build().enqueue(callback);
    }

    /**
     * 选择运营商
     *
     * @param id
     * @param callback
     */
    public static void selectOperator(int id, HttpCallback<DataResult<LoginResultVo>> callback) {
        Map<String, Object> map = new HashMap<>();
        // The token header is read from HeadInterceptor.token when this runs, so it carries
        // whatever value that static field holds at that moment; id is passed positionally to
        // get2.
        HttpUtils.get2("/operator/selectOperator", id).addHeader("token", HeadInterceptor.token).build().enqueue(callback);
    }

    /**
     * 注册接口
     *
     * @param mobile
     * @param password
     * @param checkCode
     * @param callback
     */
    public static void registerUser(String mobile, String password, String checkCode, HttpCallback<DataResult<Void>> callback) {
        // RegisterVo is filled by direct field assignment; any other fields keep their defaults.
        RegisterVo registerVo = new RegisterVo();
        registerVo.mobilePhone = mobile;
        registerVo.password = password;
        registerVo.checkCode = checkCode;

        HttpUtils.post("/user/registerUser", registerVo).build().enqueue(callback);
    }

    /**
     * 检查用户是否注册
     *
     * @param signAccount
     * @param accountTypeEnum
     * @param callback
     */
    public static void checkHasUser(String signAccount, AccountTypeEnum accountTypeEnum, HttpCallback<DataResult<Boolean>> callback) {
        // The enum's getValue() is sent, not the enum; a null accountTypeEnum throws
        // NullPointerException before the request is built.
        HttpUtils.get("/user/check", signAccount, accountTypeEnum.getValue()).build().enqueue(callback);
    }

    public static void logout(HttpCallback<DataResult<Void>> callback) {
        // The token is read from AppSp on every call, so logout uses whatever value is stored at
        // that time.
        HttpUtils.get("/user/logout", AppSp.getString("token")).build().enqueue(callback);
    }

    public static void registerUserAndLogin(RegisterVo registerVo, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("/user/registerUserAndLogin", registerVo).build().enqueue(callback);
    }

    public static void findUserPassword(String signAccount, String newPassword, String checkCode, HttpCallback<DataResult<Void>> callback) {
        FoundPasswordVo foundPasswordVo = new FoundPasswordVo();
        foundPasswordVo.checkCode = checkCode;
        foundPasswordVo.password = newPassword;
        foundPasswordVo.mobilePhone = signAccount;
        // prePassword is filled with the same newPassword, so the confirmation field always
        // matches; updatePassword does the same.
        foundPasswordVo.prePassword = newPassword;
        HttpUtils.post("/user/findUserPassword", foundPasswordVo).build().enqueue(callback);
    }

    public static void updateUser(EUser EUser, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("/user/updateUser", EUser).build().enqueue(callback);
    }

    //修改用户密码
    public static void updatePassword(String mobile, String oldPwd, String newPwd, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("mobilePhone", mobile);
        kv.put("oldPassword", oldPwd);
        kv.put("password", newPwd);
        kv.put("prePassword", newPwd);
        HttpUtils.post("/user/updatePassword", kv).build().enqueue(callback);
    }

    /**
     * 绑定地址
     *
     * @param addressVo
     * @param callback
     */
    public static void bindUserAddresss(UserAddressVo addressVo, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("/user/bindUserAddress", addressVo).build().enqueue(callback);
    }


    public static void thirdLogin(ThirdLoginVo thirdLoginVo, HttpCallback<DataResult<LoginResultVo>> httpCallback) {
        // Login and registration through a third party share the ThirdLoginVo body and differ only
        // in path.
        HttpUtils.post("/tp/login", thirdLoginVo).build().enqueue(httpCallback);
    }

    public static void thirdRegister(ThirdLoginVo thirdLoginVo, HttpCallback<DataResult<LoginResultVo>> httpCallback) {
        HttpUtils.post("/tp/bindTpAcount2System", thirdLoginVo).build().enqueue(httpCallback);
    }

    //andlink与用户绑定
    public static void bindAndlink(String userId, HttpCallback<DataResult<Void>> httpCallback) {
        HashMap<String, String> kv = new HashMap<>(4);
        // userId is sent under the apiKey key.
        kv.put("apiKey", userId);
        HttpUtils.post("/device/cmcc/app/andlink", kv).build().enqueue(httpCallback);
    }


    /**
     * 检查用户
     * @param phone    手机号
     * @param callback 回调
     */
    public static void checkUser(String phone, HttpCallback<DataResult<Void>> callback) {
          // Uses get2 with the phone number passed positionally.
          HttpUtils.get2("/user/checkUser", phone).build().enqueue(callback);
    }
}
