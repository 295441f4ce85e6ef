/*
 * Serializable holder for a response carrying a list of brands and a comma-separated string of
 * popular device type ids, read through two getters.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.model;

import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;

import java.io.Serializable;
import java.util.List;

public class SmartHomeDeviceBrandsAndPopularDeviceTypes implements Serializable {
    private List<SmartHomeDeviceBrand> brands;

    private String hotDeviceTypes;

    public String getHotDeviceTypes() {
        return hotDeviceTypes;
    }

    public List<SmartHomeDeviceBrand> getBrands() {
        return brands;
    }
}
