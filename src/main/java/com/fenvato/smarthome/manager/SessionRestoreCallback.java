/*
 * Applies a successful session-restore result in the same order as a direct login: it sets the
 * user, stores and applies the token, sets the file server, links the account, binds push and
 * syncs messages. Only then does it notify the caller. Failure reaches the caller as a "-400"
 * error.
 */
package com.fenvato.smarthome.manager;

import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.vo.LoginResultVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

/**
 * UserSessionManager's callback for restoring a session. Both callback and manager must be set
 * before a response arrives, since every path dereferences them.
 */
class SessionRestoreCallback extends HttpCallback<DataResult<LoginResultVo>> {

  /**
   * callback is notified last, after all session state is set; manager supplies loginAndLink and
   * bindPush.
   */
  HttpCallback callback; UserSessionManager manager;

  @Override
  public void onError(AppException e) {
    callback.onError(e);
  }

  @Override
  public void onResponse(DataResult<LoginResultVo> t) {
    onSessionRestored(t);
  }

  public void onSessionRestored(DataResult<LoginResultVo> result) {
    if (result.isSuccess()) {
      SessionManager.setCurrentUser(result.data.user);
      AppSp.putString("token", result.data.token);
      // The token is both stored in AppSp and set on HeadInterceptor, so it applies to requests in
      // this run and can be read again from storage later.
      HeadInterceptor.token = result.data.token;
      HttpUtils.setFileApi(result.data.fileServerUrl);
      manager.loginAndLink();
      manager.bindPush(null);
      MessageManager.getInstance().syncMessages(null);
      callback.onResponse(result);
    } else {
      onError(new AppException("-400"));
    }
  }
}
