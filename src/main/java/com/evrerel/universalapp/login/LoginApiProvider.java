/*
 * Builds the LoginApi from RetrofitManager's Retrofit on the first call and returns that cached
 * instance afterwards.
 */
package com.evrerel.universalapp.login;

import com.evrerel.universalapp.base.http.retrofit.RetrofitManager;

public class LoginApiProvider {
    private static LoginApi api;

    public static LoginApi getApi() {
        if (api == null) {
            api = RetrofitManager.getRetrofit().create(LoginApi.class);
        }
        return api;
    }
}
