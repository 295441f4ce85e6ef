/*
 * Holds a user key, a secret and a token, serialized by fastjson. The key field appears as
 * user_key in JSON, and the other two fields keep their own names.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UserCredentials {

	@JSONField(name = "user_key")
	private String userKey = "";
	private String secret = "";
	private String token = "";

	public UserCredentials() {
	}

	/**
	 * Arguments are stored as given, so null arguments replace the non-null defaults.
	 */
	public UserCredentials(String userKey, String secret, String token) {
		this.userKey = userKey;
		this.secret = secret;
		this.token = token;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
