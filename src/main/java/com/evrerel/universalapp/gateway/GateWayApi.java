/*
 * Retrofit declaration of the gateway list request: a GET with passId placed in the path,
 * answering a wrapped gateway list as an RxJava Observable.
 */
package com.evrerel.universalapp.gateway;

import com.evrerel.universalapp.base.http.CommonHttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GateWayApi {

    @GET("/device/gateway/{passId}/list")
    Observable<CommonHttpResult<List<GateWayModel>>> getGateWayList(@Path("passId") String passId);

}
