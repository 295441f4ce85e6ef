/*
 * Retrofit declarations for two gateway calls: one checks whether a gateway can be used for a
 * given device id, the other fetches the gateway address with no parameters.
 */
package com.evrerel.universalapp.smarthome.http.api;

import com.evrerel.universalapp.smarthome.http.model.SmAndlinkGwAddressEntity;
import com.evrerel.universalapp.smarthome.http.model.SmCheckGatewayAvailabilityEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AndlinkApi {
    /**
     * deviceId goes out as a query parameter; Retrofit leaves out a query whose value is null.
     */
    @GET("integration/app/gatewayChoose")
    Observable<SmCheckGatewayAvailabilityEntity> checkGatewayAvailability(
            @Query("deviceId") String deviceId
    );

    @GET("espapi/m2m/rest/devices/cgw")
    Observable<SmAndlinkGwAddressEntity> getGatewayAddress();
}
