/*
 * Declares the key login call, which exchanges an API key for the account's key entity.
 */
package com.evrerel.universalapp.smarthome.http.api;

import com.evrerel.universalapp.smarthome.http.model.SmWrapperApiKeyEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface LoginApi {
    /**
     * cloudName is fixed in the URL and keyType is added after it. HttpHeaderInterceptor keeps the
     * API_KEY passed here instead of overwriting it with the stored token.
     */
    @GET("espapi/cloud/json/loginByKey?cloudName=CMCC")
    Observable<SmWrapperApiKeyEntity> loginByKey(@Header("API_KEY") String authToken, @Query("keyType")  int keyType);
}
