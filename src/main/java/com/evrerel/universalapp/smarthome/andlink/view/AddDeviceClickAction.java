/*
 * Turns a tap on a device-type entry into the start of the add-device guide. A tap is dropped when
 * it comes less than one second after the previous one, timed by a clock value shared by every
 * instance. Otherwise openAddDevice stores the chosen type in the shared holder and sends an
 * analytics event with the brand and type id. It then takes the store link from the type's
 * attributes and hands everything to the guide launcher.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.content.Context;

import com.evrerel.universalapp.analytics.Analytics;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.DeviceTypeHolder;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class AddDeviceClickAction {

    private Context context;

    /**
     * Static, so the one-second window covers all instances: a tap in one list within a second of
     * a tap in another is also dropped.
     */
    private static long lastClickTime;

    public AddDeviceClickAction(Context context) {
        this.context = context;
    }

    /**
     * Item taps always open the guide in add mode, with isEdit false and no existing device.
     */
    public void onItemClick(SmartHomeDeviceType item) {
        if (isDoubleClick()) {
            return;
        }
        openAddDevice(item, false, null);
    }

    // A click within one second of the previous click counts as a double click
    private boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The timestamp is updated even when a tap is rejected, so taps at 0, 800 and 1600 ms let
        // only the first through, since each later one is 800 ms after the one before. The first
        // tap ever passes because the field starts at 0.
        lastClickTime = time;
        if (timeD < 1000) {
            return true;
        }
        return false;
    }

    /**
     * Called directly, for example in edit mode, this skips the double-tap check.
     */
    public void openAddDevice(SmartHomeDeviceType deviceType, boolean isEdit, IotDevice device) {
        if (deviceType == null) {
            return;
        }
        AppLogger.getLogger("AddDeviceOnItemClickAction").logDebug("jdoe onitemclick");
        // The selection is stored before the guide is launched, so it is already in the holder
        // when launchGuide runs.
        DeviceTypeHolder.getInstance().setSelectedDeviceType(deviceType);
        int deviceTypeId = deviceType.getId();
        // The brand is looked up by the type id as text; the "" + id concatenation turns an id of
        // 12 into "12".
        String brandId = SmartHomeDeviceManager.getInstance().getBrandId("" + deviceTypeId);
        Map<String, String> params = new HashMap<>();
        params.put("brandId", brandId);
        params.put("devicetypeId", "" + deviceTypeId);
        Analytics.onEvent("Jtzt_add_DevicetypeId", params);

        // Stays empty when the type has no attributes or none is named storeUrl; the first
        // matching attribute wins.
        String storeUrl = "";
        if (deviceType.getAttributes() != null) {
            for (SmartHomeDeviceType.Attribute attribute : deviceType.getAttributes()) {
                if ("storeUrl".equals(attribute.getName())) {
                    storeUrl = attribute.getValue();
                    break;
                }
            }
        }
        GuideHelper.launchGuide(deviceType, context, storeUrl, isEdit, device);
    }
}
