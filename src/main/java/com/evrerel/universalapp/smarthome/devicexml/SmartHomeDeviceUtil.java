/*
 * Classifies smart-home devices by numeric type id and builds or reads their switch values. The
 * parent check combines a fixed id list with attributes from the device-type repository and the
 * DeviceModel from SmartHomeDeviceManager. buildSwitchParam and isSwitchOn encode and decode a
 * per-model on/off value, and the text helpers turn state into display strings. Lookups go through
 * shared singletons, so results follow whatever those managers hold at call time.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrerel.universalapp.sdk.model.Param;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.Property;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

/**
 * 智能家居工具类
 */
public class SmartHomeDeviceUtil {
    /**
     * 根据平台设备类型查询设备卡片类型
     */
    public static SmartHomeConstant.DeviceType getDeviceTypeById(int deviceTypeId) {
        // An absent or empty type string, or one that is not a DeviceType constant name, gives
        // TYPE_UNKNOWN.
        DeviceModel deviceModel = SmartHomeDeviceManager.getInstance().loadDeviceModel(String.valueOf(deviceTypeId));
        SmartHomeConstant.DeviceType deviceType = SmartHomeConstant.DeviceType.TYPE_UNKNOWN;
        if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDeviceType())) {
            try {
                deviceType = SmartHomeConstant.DeviceType.valueOf(deviceModel.getDeviceType());
            } catch (IllegalArgumentException e) {
                // a type this app version does not know stays TYPE_UNKNOWN
            }
        }
        return deviceType;
    }

    /**
     * A fixed set of type ids is always a parent. Otherwise, when the repository knows the type
     * and its cmccAppCategory contains "002005", accessType alone decides: parent only if it is
     * present and not "2". In every other case the answer comes from DeviceModel.isParent, and a
     * missing model means false.
     */
    public static boolean isParentDevice(int deviceType) {
        if (deviceType == 10074 || deviceType == 20101 || deviceType == 20102 || deviceType == 20122
                || deviceType == 12001 || deviceType == 30187 || deviceType == 20801 || deviceType == 30513
                || deviceType == 30138 || deviceType == 30129 || deviceType == 30299 || deviceType == 30417
                || deviceType == 21118 || deviceType == 21101) {
            return true;
        }

        SmartHomeDeviceType smartHomeDeviceType = DeviceRepositoryImpl.getInstance().getDeviceTypeById(deviceType, false);
        if (smartHomeDeviceType != null) {
            String cmccAppCategory = GuideHelper.getAttributeValue(smartHomeDeviceType, "cmccAppCategory");
            String accessType = GuideHelper.getAttributeValue(smartHomeDeviceType, "accessType");
            if (!TextUtils.isEmpty(cmccAppCategory) && cmccAppCategory.contains("002005")) {
                if (!TextUtils.isEmpty(accessType) && !accessType.equals("2")) {
                    AppLogger.getLogger("SmartHomeDeviceUtil").logDebug("jdoe isparent=true");
                    return true;
                } else {
                    return false;
                }
            } else {
                DeviceModel deviceModel = SmartHomeDeviceManager.getInstance().getDeviceModel(deviceType);
                if (deviceModel != null && deviceModel.isParent()) {
                    return true;
                }
            }
        } else {
            DeviceModel deviceModel = SmartHomeDeviceManager.getInstance().getDeviceModel(deviceType);
            if (deviceModel != null && deviceModel.isParent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Direct means the proxy id is null or empty.
     */
    public static boolean isDirectDevice(@NonNull SmartHomeDevice device) {
        return TextUtils.isEmpty(device.getProxyId());
    }

    public static boolean isSpecialDevice(@NonNull SmartHomeDevice device) {
        int deviceType = device.getDeviceTypeId();
        return deviceType == 21602
                || deviceType == 21603;
    }

    /**
     * Returns null when the model or both candidate properties are missing, and the protect
     * property's name wins over the switch property's. Value encoding depends on the model: 20216
     * uses "1" and "2", the 10082 group sends a three-part Param with "0" in the middle, 30396
     * sends a hex colour word, and the rest use "1" and "0".
     */
    public static Param buildSwitchParam(int model, boolean isOpen) {
        Param param;
        DeviceModel deviceModel = SmartHomeDeviceManager.getInstance().getDeviceModel(model);
        if (deviceModel == null) {
            return null;
        }

        Property switchProperty = deviceModel.getDeviceInstantProtectProperty();
        Property alarmProperty = deviceModel.getDeviceInstantSwitchProperty();

        String switchPropertyName;
        if (switchProperty != null) {
            switchPropertyName = switchProperty.getName();
        } else if (alarmProperty != null) {
            switchPropertyName = alarmProperty.getName();
        } else {
            return null;
        }
        switch (model) {
            case 20216:
                param = new Param(switchPropertyName, isOpen ? "1" : "2");
                break;
            case 10082:
            case 30310:
            case 30232:
            case 30223:
                param = new Param(switchPropertyName, "0", isOpen ? "1" : "0");
                break;
            case 30368:
            case 30203:
                param = new Param(switchPropertyName, isOpen ? "1" : "0");
                break;
            case 30396:
                // isSwitchOn reads "0xff000000" back as on and "0x00000000" as off, so these two
                // strings must stay in step with its off list.
                String newStatus = isOpen ? "0xff000000" : "0x00000000";
                param = new Param(switchPropertyName, newStatus);
                param = new Param(switchPropertyName, newStatus);
                break;
            default:
                param = new Param(switchPropertyName, isOpen ? "1" : "0");
                break;
        }
        return param;
    }

    /**
     * coapPath is not consulted; only the model selects the rule, and most models are on only for
     * the exact string "1".
     */
    public static boolean isSwitchOn(int model, String coapPath, String value) {
        boolean isOn = false;
        switch (model) {
            case 30203:
                isOn = "1".equals(value);
                break;
            case 30396:
                // unparsable values other than the known "off" forms count as on
                isOn = true;
                try {
                    long color = 0;
                    // Traces: "0" parses as 0 and gives off. "0xff000000" and "0x00000000" both
                    // throw in the base-10 parse and fall to the catch, where only the second
                    // matches an off form.
                    if (TextUtils.isEmpty(value) && value.contains("0x")) {
                        color = Long.parseLong(value, 16);
                    } else {
                        color = Long.parseLong(value, 10);
                    }
                    isOn = (color > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(value) || "0x00000000".equals(value) || "00000000".equals(value) || "0".equals(value)) {
                        isOn = false;
                    }
                }
                break;
            default:
                isOn = "1".equals(value);
                break;
        }
        return isOn;
    }

    /**
     * 获取属性状态文案
     */
    public static String getStatusText(String coapPath, boolean isOn) {
        // Only the "protectionStatus" path uses arm/disarm wording; every other path gets
        // opened/closed wording.
        if ("protectionStatus".equals(coapPath)) {
            return isOn ? "布防" : "撤防";
        } else {
            return isOn ? "已开启" : "已关闭";
        }
    }

    public static String getOnlineStatus(boolean isOnline, int deviceTypeId){
       String statusText = "";
        // The first group of ids shows no status text at all. The second always shows a
        // network-configured label whatever isOnline says, and every other id shows online or
        // offline.
        switch (deviceTypeId){

            case 11002:
            case 11003:
            case 30584:
            case 21303:
            case 21306:
            case 11004:
            case 31123:
                break;
            case 20501:
            case 30624:
            case 30603:
                statusText = "已配网";
                break;
            default:
                statusText = isOnline ? "在线" : "离线";
        }
        return statusText;
    }

}
