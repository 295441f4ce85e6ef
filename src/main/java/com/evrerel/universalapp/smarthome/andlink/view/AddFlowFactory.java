/*
 * Picks the section implementation for a guide step: guide types 2 and 3 share the connect-device
 * section, and any other type or a null step gives null, which callers must handle.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;

public class AddFlowFactory {

    public static AddFlowContract.Section create(ZBaseActivity activity, AddFlowContract.View2 view, String productKey,
                                                 String secretKey, String deviceId, String ssid, boolean isEdit, IotDevice iotDevice, GuideModel step) {
        if (step == null) {
            return null;
        }
        if (step.getGuideType() == 2 || step.getGuideType() == 3) {
            return new ConnectDeviceSection(view, productKey, secretKey, ssid, isEdit, iotDevice, step);
        } else {
            return null;
        }
    }

}
