/*
 * Nests the presenter interface for the device list: popular device types and brands each load
 * asynchronously through a listener, and isCacheEmpty reports whether cached data is missing.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;

import java.util.List;

public interface DeviceListContract {
    interface Presenter {

        void getPopularDeviceTypeList(OnRequestDataListener<List<SmartHomeDeviceType>> listener);


        void getDeviceBrandList(OnRequestDataListener<List<SmartHomeDeviceBrand>> listener);

        boolean isCacheEmpty();

    }
}
