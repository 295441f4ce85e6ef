/*
 * Routes the user to the add-device guide for a device type. launchGuide shows a progress dialog
 * when given an Activity and asks SmartHomeDeviceManagerXml for the GuideModel. dispatchGuide then
 * picks a native screen by guide type or falls back to a web guide. The web URL comes from a
 * build-status switch or the hardware config, and parent gateway details are appended. Those
 * details are found by reading the type's dependencyDeviceTypes attribute and looking up devices
 * in DeviceTypeHolder. Every method is static and no state is kept between calls.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.config.AppConfigManager;
import com.evrerel.universalapp.base.router.Router;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.PublicDirectConnectWifiDeviceGuideActivity;
import com.evrerel.universalapp.smarthome.andlink.view.XMLGuideNoGatewayActivity;
import com.evrerel.universalapp.smarthome.andlink.view.XMLZigbeeGuideActivity;
import com.evrerel.universalapp.smarthome.devicexml.DeviceTypeHolder;
import com.evrerel.universalapp.smarthome.guide.andlink.view.AddAndlink3DeviceActivity;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.model.listener.GuideModelListener;
import com.evrerel.universalapp.smarthome.view.DownloadProgressDialog;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.webview.IndexWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideHelper {

    /**
     * Only delegates, so every launch goes through the guide-model fetch before any screen opens.
     */
    public static void launchGuide(SmartHomeDeviceType deviceType, Context context, String storeUrl, boolean isSubDevice, IotDevice iotDevice) {
        fetchGuideModel(deviceType, context, storeUrl, isSubDevice, iotDevice);
    }

    private static void openH5Guide(final SmartHomeDeviceType deviceType, final Context context) {
        AppLogger.getLogger("alex").logDebug("alex deviceTypeId为 gotoH5");
        // depIds is null when the type has no dependencyDeviceTypes value, and then no parent
        // parameters are appended.
        String[] depIds = getDependencyDeviceTypeIds(deviceType);

        String link = buildH5Url(deviceType.getId());

        // If no dependency type maps to a known device, only the first type is passed. For
        // example, "101,102" with no devices gives "&parentType=101".
        if (depIds != null && depIds.length > 0) {
            Map<String, String> deviceTypeNameMap = getDependencyNameMap(depIds);
            if (deviceTypeNameMap == null || deviceTypeNameMap.size() == 0) {
                link += "&parentType=" + depIds[0];
            } else {
                // Otherwise the first dependency type, in attribute order, that has a device wins.
                // With only 102 mapped to "abc", the link gains "&parentId=abc&parentType=102".
                // The map holds only non-empty ids for these same keys, so the loop always finds
                // one when the map is non-empty.
                for (String depId : depIds) {
                    String uuid = deviceTypeNameMap.get(depId);
                    if (!TextUtils.isEmpty(uuid)) {
                        link += "&parentId=" + uuid + "&parentType=" + depId;
                        break;
                    }
                }
            }
        }
        AppLogger.getLogger("alex").logDebug("link=" + link);
        Router.getInstance()
                .newBuilder(IndexWebViewActivity.class)
                .putExtra("url", link)
                .navigate(context);
    }

    /**
     * Status values 1, 2 and 3 pick a fixed base, and any other value reads the hardware config
     * key. For base B and type id 30 the result is "B/?deviceType=30", so later parameters are
     * joined with "&".
     */
    private static String buildH5Url(int deviceTypeId) {
        String link = "";
        switch (SmartHomeConstant.defaultStatus) {
            case 1:
                link = "http://203.0.113.5:1080/ioe/h5/andlink";
                break;
            case 2:
                link = "https://open.smarthome.example/ioe/h5/andlink";
                break;
            case 3:
                link = "http://203.0.113.6:8086/ioe/h5/andlink";
                break;

            default:
                link = getHardwareConfig(SmartHomeConstant.addDeviceUrlPrefixKeyName);
                break;
        }
        // Covers both a missing and an empty config value.
        if (TextUtils.isEmpty(link)) {
            link = SmartHomeConstant.defaultValue;
        }
        link = link + "/?deviceType=" + deviceTypeId;
        return link;
    }

    /**
     * Returns null for an empty key, missing HARDWARE module JSON, an absent key or a parse
     * failure. Otherwise it returns the key's value as a string.
     */
    private static String getHardwareConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String data = AppConfigManager.getInstance().getModuleJson(AppConfigManager.Module.HARDWARE);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null && jsonObject.containsKey(key)) {
                return jsonObject.getString(key);
            }
        } catch (Exception e) {
            // A malformed config is logged and treated the same as no config.
            e.printStackTrace();
            return null;
        }

        return null;
    }

    private static void fetchGuideModel(final SmartHomeDeviceType deviceType, final Context context, final String storeUrl, final boolean isSubDevice, final IotDevice iotDevice) {
        final DownloadProgressDialog dialog;
        // A dialog is shown only for Activity contexts. For any other context it stays null and is
        // passed to the fetch as null.
        if (context instanceof Activity) {
            dialog = new DownloadProgressDialog(context);
            dialog.show();
            dialog.setProgress(0);
        } else dialog = null;
        // The type id is sent as its decimal string.
        SmartHomeDeviceManagerXml.getInstance().fetchGuideModel(deviceType.getId() + "", dialog, new GuideModelListener() {
            @Override
            public void getGuideModel(GuideModel model) {
                // The same instanceof check as above guarantees dialog is non-null when it is
                // dismissed here.
                if (context instanceof Activity) {
                    dialog.dismiss();
                }
                // model may be null, in which case dispatchGuide falls back to the H5 guide.
                dispatchGuide(model, deviceType, context, storeUrl, isSubDevice, iotDevice);
            }
        });
    }

    public static void openGuideLink(SmartHomeDeviceType deviceType, Context context, GuideModel model) {
        String link;
        // Builds whose buildType contains "xianshang" use the guide link, and every other build
        // uses the test link.
        if (AppConfig.buildType.contains("xianshang")) {
            link = model.getGuideLink();
        } else {
            link = model.getGuideTestLink();
        }

        // An empty link or the marker "lightapp" means the model has no page of its own, so the
        // generated H5 guide is used.
        if (TextUtils.isEmpty(link) || link.equals("lightapp")) {
            openH5Guide(deviceType, context);
            return;
        }

        // Unlike the H5 guide, this passes an empty title extra.
        Router.getInstance()
                .newBuilder(IndexWebViewActivity.class)
                .putExtra("url", link)
                .putExtra("title", "")
                .navigate(context);
    }

    /**
     * Maps guide types to screens. Types 2 and 3 depend on cloud support, 1 is the Zigbee guide, 7
     * and 8 always use the Andlink3 screen, and 10 or any unlisted type opens the model's link. A
     * null model goes straight to the H5 guide.
     */
    public static void dispatchGuide(GuideModel guideModel, SmartHomeDeviceType deviceType, Context context, String storeUrl, boolean isSubDevice, IotDevice iotDevice) {
        if (guideModel != null) {
            switch (guideModel.getGuideType()) {
                case 2:
                case 3:
                    // Cloud-capable types open the Andlink3 screen, and the rest open the
                    // direct-connect Wi-Fi guide with name and store URL.
                    if (guideModel.isSupportCloud()) {
                        AddAndlink3DeviceActivity.start(context,deviceType.getId(),isSubDevice,iotDevice,guideModel);
                    }else{
                        PublicDirectConnectWifiDeviceGuideActivity.start(context, deviceType.getId() + "", deviceType.getName(), storeUrl, isSubDevice, iotDevice, guideModel);
                    }
                    break;
                case 1: // ZIGBEE子设备引导
                    AppLogger.getLogger("alex").logDebug("alex deviceTypeId为GUIDE_TYPE_ZIGBEE");
                    launchZigbeeGuide(deviceType, guideModel, context, storeUrl, isSubDevice, iotDevice);
                    break;
                case 7:
                case 8:
                    AddAndlink3DeviceActivity.start(context,deviceType.getId(),isSubDevice,iotDevice,guideModel);
                    break;

                case 10:
                default:
                    openGuideLink(deviceType, context, guideModel);
                    break;
            }
        } else {
            openH5Guide(deviceType, context);
        }
    }

    /**
     * Without any dependency types this returns without opening a screen. With at least one
     * existing device of a required type, it opens the Zigbee guide. Otherwise it opens the
     * no-gateway screen.
     */
    public static void launchZigbeeGuide(SmartHomeDeviceType deviceType, GuideModel guide, Context context, String storeUrl, boolean isSubDevice, IotDevice iotDevice) {
        String[] depIds = getDependencyDeviceTypeIds(deviceType);
        String dependencyDeviceType = getDependencyDeviceTypes(deviceType);
        if (depIds == null || depIds.length == 0) {
            return;
        }
        // Ids of devices already present for the required types, possibly empty.
        ArrayList<String> depDeviceIds = getDependencyNames(depIds);
        AppLogger.getLogger("alex").logDebug("alex deviceTypeId为deviceType.getId()" + deviceType.getId());
        if (depDeviceIds != null && depDeviceIds.size() > 0) {
            AppLogger.getLogger("alex").logDebug("alex deviceTypeId为deviceType.getId()");
            XMLZigbeeGuideActivity.start(context, guide, 0, depDeviceIds);
        } else {
            AppLogger.getLogger("alex").logDebug("alex deviceTypeId为XMLGuideNoGatewayActivity");
            // The raw comma-separated dependency list is passed, not the split ids.
            Intent intent = new Intent(context, XMLGuideNoGatewayActivity.class);
            intent.putExtra("top.device.type.id", dependencyDeviceType);
            intent.putExtra("sub.device.name", deviceType.getName());
            intent.putExtra("storeUrl", storeUrl);
            intent.putExtra("is.self.discovered", isSubDevice);
            intent.putExtra("iot.device", iotDevice);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Splits on commas only, so "101,102" gives ["101","102"]. It returns null rather than an
     * empty array when the attribute is missing or empty.
     */
    public static String[] getDependencyDeviceTypeIds(SmartHomeDeviceType deviceType) {
        AppLogger.getLogger("manager").logDebug("alex deviceTypeId为 getDeviceTypeIds");
        String deviceIds = getAttributeValue(deviceType, "dependencyDeviceTypes");
        if (!TextUtils.isEmpty(deviceIds)) {
            return deviceIds.split(",");
        }
        return null;
    }

    /**
     * Same attribute, returned unsplit and as "" when absent.
     */
    public static String getDependencyDeviceTypes(SmartHomeDeviceType deviceType) {
        AppLogger.getLogger("manager").logDebug("alex deviceTypeId为 getDeviceTypeIds");
        return getAttributeValue(deviceType, "dependencyDeviceTypes");
    }

    /**
     * 通过设备类型ID获取设备ID列表
     */
    public static ArrayList<String> getDependencyNames(String[] depDeviceTypes) {
        // Each type id must parse as an int; parseInt throws on spaces or other non-digits, so
        // "101, 102" fails on " 102". Types without a known device are skipped, so the list can be
        // shorter than the input or empty, but it is not null.
        ArrayList<String> result = new ArrayList<>();
        if (depDeviceTypes != null) {
            for (String typeId : depDeviceTypes) {
                String deviceId = DeviceTypeHolder.getInstance().getDeviceIdByType(Integer.parseInt(typeId));
                if (!TextUtils.isEmpty(deviceId)) {
                    result.add(deviceId);
                }
            }
        }
        return result;
    }


    /**
     * map (deviceType,deviceId);
     * 通过设备类型ID获取设备ID
     */
    public static Map<String, String> getDependencyNameMap(String[] depDeviceTypes) {
        // Same lookup as getDependencyNames, keyed by the type id string. A repeated type id
        // collapses into one entry.
        Map<String, String> result = new HashMap<>();
        if (depDeviceTypes != null) {
            for (String typeId : depDeviceTypes) {
                String deviceId = DeviceTypeHolder.getInstance().getDeviceIdByType(Integer.parseInt(typeId));
                if (!TextUtils.isEmpty(deviceId)) {
                    result.put(typeId, deviceId);
                }
            }
        }
        return result;
    }


    public static String getAttributeValue(SmartHomeDeviceType deviceType, String attributeName) {
        // Returns "" when the type, its attribute map or the attribute is missing, so callers test
        // with TextUtils.isEmpty.
        String value = "";
        if (deviceType != null && deviceType.getAttributeMap() != null) {
            SmartHomeDeviceType.Attribute attribute = deviceType.getAttributeMap().get(attributeName);
            if (attribute != null) {
                value = attribute.getValue();
            }
        }
        AppLogger.getLogger("manager").logDebug("alex deviceTypeId为" + attributeName + "=" + value);
        return value;
    }


    public static GuidePage findGuidePage(@NonNull GuideModel guideModel, @NonNull String guidePageType) {
        // Despite the annotations, null inputs return null. Otherwise it returns the first page
        // whose type matches exactly, or null if none does.
        if (guideModel == null || guideModel.getPageList() == null) {
            return null;
        }
        for (GuidePage guidePage : guideModel.getPageList()) {
            if (guidePage.getPageType() != null && guidePage.getPageType().equals(guidePageType)) {
                return guidePage;
            }
        }
        return null;
    }
}
