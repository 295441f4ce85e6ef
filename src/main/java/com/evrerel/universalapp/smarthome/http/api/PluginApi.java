/*
 * Declares the plugin list call, whose reply is wrapped in the shared CommonHttpResult envelope.
 */
package com.evrerel.universalapp.smarthome.http.api;

import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.smarthome.http.model.SmPluginListEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PluginApi {
    /**
     * The leading slash makes this resolve from the host root rather than below the base URL path.
     */
    @POST(("/base/app/getAppList/{passId}"))
    Observable<CommonHttpResult<SmPluginListEntity>> getPluginList(@Path("passId") String passId, @Body RequestBody body);
}
