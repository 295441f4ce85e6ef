/*
 * Declares an asynchronous brand lookup that answers through a listener, and a check of whether
 * cached data is empty.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;

import java.util.List;

public interface DeviceBrandContract {
    void getDeviceBrands(OnRequestDataListener<List<SmartHomeDeviceBrand>> listener);

    boolean isCacheEmpty();
}
