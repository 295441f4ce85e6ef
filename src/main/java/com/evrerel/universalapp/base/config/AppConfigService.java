/*
 * Retrofit endpoint that POSTs a config request with the user's id in the path and returns the
 * server's key and value pair.
 */
package com.evrerel.universalapp.base.config;

import com.evrerel.universalapp.base.config.model.ConfigPair;
import com.evrerel.universalapp.base.http.CommonHttpResult;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppConfigService {

    @POST("/appconfig/appconfig/getAppConfig/{passId}")
    Observable<CommonHttpResult<ConfigPair>> getAppConfig(@Path("passId") String passId, @Body HashMap<String, Object> data);

}
