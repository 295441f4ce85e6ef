/*
 * Contract for reading a device type by its id and pushing an updated definition as a JSON request
 * body.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceTypeEntity;

import okhttp3.RequestBody;

public interface DeviceTypeService {
    /**
     * The id is passed as a string, and both methods return cold Observables.
     */
    io.reactivex.Observable<SmWrapperDeviceTypeEntity> getDeviceType(String deviceTypeId);

    io.reactivex.Observable<SmBaseEntity> updateDeviceType(String deviceTypeId, RequestBody body);
}
