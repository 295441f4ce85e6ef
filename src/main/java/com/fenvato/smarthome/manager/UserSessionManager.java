/*
 * Handles login, logout, push binding and third-party account linking, and stores the session
 * token in AppSp and on HeadInterceptor. After a successful login it sets the current user and
 * token, then calls loginAndLink and bindPush and syncs messages, in that order. This matters
 * because both helpers read the current user from SessionManager. bindPush uses the bindingPush
 * flag to keep only one bind request in flight.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.evrerel.universalapp.sdk.LoginCallback;
import com.evrerel.universalapp.sdk.LoginManager;
import com.evrerel.universalapp.sdk.model.GetResultListener;
import com.igexin.sdk.PushManager;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.vo.LoginResultVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

/**
 * @apiNote 用户会话管理者类
 */
public class UserSessionManager {

  private static final String TAG = "g";
  /**
   * True while a push-bind request is in flight; each exit path in bindPush resets it.
   */
  private boolean bindingPush = false;

  private UserSessionManager() {
  }

  public static UserSessionManager getInstance() {
    return UserSessionManager.InstanceHolder.instance;
  }

  /**
   * 登录接口
   *
   * @param mobilePhone 手机号
   * @param password 密码
   */
  public void login(String mobilePhone, String password,
      HttpCallback<DataResult<LoginResultVo>> callback) {
    // The phone number is stored before the request, so it stays saved even if login fails.
    AppSp.putString("phone", mobilePhone);
    SzsUserService.login2(mobilePhone, password, new HttpCallback<DataResult<LoginResultVo>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<LoginResultVo> t) {
        onLoginResponse(t);
      }

      public void onLoginResponse(DataResult<LoginResultVo> result) {
        LoginResultVo loginResult = result.data;
        if (result.isSuccess()) {
          HttpUtils.setFileApi(loginResult.fileServerUrl);
          HeadInterceptor.token = loginResult.token;
          // Operator 1 is selected only when there is more than one operator and the first one's
          // id is not 1. For ids [3, 1] this picks 1; for [1, 3] or a single operator the login
          // result is used directly.
          boolean needSelectOperator =
              loginResult.operators != null && loginResult.operators.size() > 1
                  && 1L != loginResult.operators.get(0).operatorsId;
          if (needSelectOperator) {
            SzsUserService.selectOperator(1, new HttpCallback<DataResult<LoginResultVo>>() {
              @Override
              public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                // Choosing an operator failed, so the stored token is blanked; HeadInterceptor
                // keeps the login token set above.
                AppSp.putString("token", "");
                callback.onError(e);
              }

              @Override
              public void onResponse(DataResult<LoginResultVo> t) {
                onOperatorSelected(t);
              }

              public void onOperatorSelected(DataResult<LoginResultVo> operatorResult) {
                if (operatorResult.isSuccess() && operatorResult.data != null) {
                  SessionManager.setCurrentUser(operatorResult.data.user);
                  String token = operatorResult.data.token;
                  HeadInterceptor.token = token;
                  if (!TextUtils.isEmpty(token)) {
                    AppSp.putString("token", token);
                    loginAndLink();
                    bindPush(null);
                    MessageManager.getInstance().syncMessages(null);
                    // 回调登录接口的结果
                    callback.onResponse(result);
                    return;
                  }
                }
                // This is reached when the operator call did not succeed, returned no data, or
                // returned an empty token.
                callback.onError(new AppException("-400"));
              }
            });

          } else {
            SessionManager.setCurrentUser(loginResult.user);
            AppSp.putString("token", loginResult.token);
            HeadInterceptor.token = loginResult.token;
            loginAndLink();
            bindPush(null);
            MessageManager.getInstance().syncMessages(null);
            callback.onResponse(result);
          }
        } else {
          onError(new AppException("-400"));
        }
      }
    });
  }

  /**
   * 绑定推送
   */
  synchronized public void bindPush(HttpCallback<DataResult<Void>> callback) {
    // synchronized makes the check and set of bindingPush atomic between callers. It returns at
    // once if push was already bound (loggedIn) or a bind is in progress, without calling the
    // callback.
    if (SessionManager.loggedIn || bindingPush) {
      return;
    }
    String token = PushManager.getInstance().getClientid(ResUtils.getApp());
    bindingPush = true;
    // With no client id from the push SDK, the caller gets a "-400" error and the flag is cleared.
    if (TextUtils.isEmpty(token)) {
      bindingPush = false;
      if (callback != null) {
        callback.onError(new AppException("-400"));
      }
      return;
    }

    // Without a current user the method returns silently, and the callback is not called.
    if (SessionManager.getCurrentUser() == null) {
      bindingPush = false;
      return;
    }

    CommenService.bindPushToService(token, new HttpCallback<DataResult<Void>>() {
      @Override
      public void onError(AppException e) {
        bindingPush = false;
        LogUtils.error(TAG, "bindPushToService onError:" + e.getMessage());
        if (callback != null) {
          callback.onError(e);
        }
      }

      @Override
      public void onResponse(DataResult<Void> t) {
        onPushBound(t);
      }

      public void onPushBound(DataResult<Void> result) {
        bindingPush = false;
        LogUtils.debug(TAG, "bindPushToService success");
        // loggedIn is set only after the server confirms, so later bindPush calls become no-ops.
        SessionManager.loggedIn = true;
        if (callback != null) {
          callback.onResponse(result);
        }
      }
    });
  }


  /**
   * 登录并关联第三方
   */
  public void loginAndLink() {
    // Linking needs a current user, since the SDK login uses that user's mobile phone.
    if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
      return;
    }
    LoginManager.getInstance()
        .oldHewoXinlogin(SessionManager.getCurrentUser().mobilePhone, new LoginCallback() {
          @Override
          public void onSuccess(String reason) {
            SmartHomeDeviceManager.fetchApiKey(
                (GetResultListener<String>) result -> linkApiKey(result));
          }

          /**
           * 绑定到用户中心
           *
           * @param apiKey apikey
           */
          private void linkApiKey(final String apiKey) {
            LogUtils.debug(TAG, "getRemoteApikey:" + apiKey);
            // An empty key ends linking quietly; otherwise the key is kept in the session and in
            // AppSp under "andlink_key" before the server bind is sent.
            if (TextUtils.isEmpty(apiKey)) {
              return;
            }
            SessionManager.lastAccount = apiKey;
            AppSp.putString("andlink_key", apiKey);
            SzsUserService.bindAndlink(apiKey, new HttpCallback<DataResult<Void>>() {
              @Override
              public void onError(AppException e) {
                // Bind failures are only logged; no caller is notified and the stored key stays.
                LogUtils.error(TAG, "bindAndlink error " + e.getMessage());
              }

              @Override
              public void onResponse(DataResult<Void> t) {
                onAndlinkBound(t);
              }

              public void onAndlinkBound(DataResult<Void> result) {
                LogUtils.debug(TAG, "bindAndlink success apiKey :" + apiKey);
              }
            });
          }

          @Override
          public void onFailed(String errorCode, String errorMsg) {
            // SDK login failures and exceptions are only logged; nothing is retried and nothing
            // reports back to a caller.
            LogUtils.error(TAG,
                "loginInAndLink onFailed code:" + errorCode + ",msg:" + errorMsg);
          }

          @Override
          public void onException(String errorCode, String errorMsg) {
            LogUtils.error(TAG,
                "loginInAndLink onException code:" + errorCode + ",msg:" + errorMsg);
          }
        });
  }

  /**
   * 退出登录
   *
   * @param callback 注销结果回调
   */
  public void logout(HttpCallback<DataResult<Void>> callback) {
    // The server result is only forwarded; local session data and the stored token are not cleared
    // here.
    SzsUserService.logout(new HttpCallback<DataResult<Void>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<Void> t) {
        onLoggedOut(t);
      }

      public void onLoggedOut(DataResult<Void> result) {
        callback.onResponse(result);
      }
    });
  }

  /**
   * The instance is created once, lazily, when getInstance first loads this holder class.
   */
  private static class InstanceHolder {
    private static UserSessionManager instance = new UserSessionManager();
  }
}
