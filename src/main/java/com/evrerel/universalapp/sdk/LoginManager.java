/*
 * Public login entry point kept as a lazily created singleton. Each method forwards directly to
 * LoginManager2, so all login state lives there.
 */
package com.evrerel.universalapp.sdk;

import com.evrerel.universalapp.login.LoginManager2;
import com.evrerel.universalapp.util.AppLogger;

/**
 * 登录管理类，对外提供登录功能。
 *
 * */
public class LoginManager {
	private static LoginManager instance;
	private static final AppLogger LOGGER = AppLogger.getLogger(LoginManager.class.getSimpleName());

	/**
	 * Synchronizing on the class keeps lazy creation to a single instance across threads.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	//登录
	public  void Login(LoginCallback callback){
		LoginManager2.getInstance().login(callback);
	}

	public void sdkLogout(){
		LoginManager2.getInstance().clearLoginState();
	}
	public void oldHewoXinlogin(String msisdn, LoginCallback callback){
		LoginManager2.getInstance().loginWithMsisdn(msisdn, callback);
	}
}
