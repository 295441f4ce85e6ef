/*
 * Holds shared constants for the smart home code: values taken from AppConfig, a fixed list of
 * supported device type ids, default and timeout values, paired error codes and messages, names of
 * customizable parameters, path and action strings, and two enums naming device types and device
 * makers. It runs no logic of its own. Every member is static, so callers read them without an
 * instance. The enums only name cases and attach no codes or ids to their constants.
 */
package com.evrerel.universalapp.smarthome;

import com.evrerel.universalapp.base.AppConfig;

public class SmartHomeConstant {


    /**
     * These three take AppConfig's values once, when this class is initialized, so a later
     * reassignment of the AppConfig fields is not seen here.
     */
    public static final String sharedPrimary = AppConfig.passId;
    public static final String sharedSecondary = AppConfig.sessionId;
    public static final String sharedTertiary = AppConfig.phoneNum;

    /**
     * Seven numeric device type ids, listed as plain ints with no mapping to the DeviceType enum
     * in this class.
     */
    public static final int[] supportedDeviceTypeIds = {
        10072,
        10074,
        20101,
        20102,
        20217,
        12001,
        30187
    };
    /**
     * Unlike the constants above, these fields are not final, so any code can reassign them at run
     * time.
     */
    public static int defaultStatus = 0;
    public static int maxWaitSeconds = 90;
    /**
     * Codes and messages come in pairs: "1001" goes with the network failure message and "1002"
     * with the parameter error message.
     */
    public static String networkFailureCode = "1001";
    public static String paramErrorCode = "1002";
    public static String networkFailureMessage = "网络连接失败";
    public static String paramErrorMessage = "参数错误";
    public static String defaultValue = "";

    //定制的参数名称
    public static String addDeviceUrlPrefixKeyName = "addDeviceURLPrefixKey";
    /**
     * Like the prefix key above, each string here is the name a customized parameter is stored
     * under, not the parameter's value.
     */
    public static String showHeHuiYanKey = "showHeHuiYan";
    public static String showSecurityProvinceKey = "showSecurityProvince";
    public static String fujianSecurityDomainKey = "fujianSecurityDomain";
    public static String nanjingCloudGwKey = "nanjingCloudGW";
    public static String staticFileDomainKey = "staticFileDomain";// "静态文件域名"

    //其他
    public static String hardwarePath = "/hardware/";
    /**
     * hardwarePath already begins and ends with a slash, so it can be joined to a base and a
     * following segment such as this action without adding one.
     */
    public static String bindAction = "bind";

    /**
     * Device categories. TYPE_UNKNOWN is declared first, so it has ordinal 0 and comes first in
     * values().
     */
    public enum DeviceType {
        TYPE_UNKNOWN,

        TYPE_HEMU_CAMERA, // 摄像头
        TYPE_SIREN, // 警号
        TYPE_GAS_SENSOR, // 可燃气
        TYPE_INFRARED_SENSOR, // 红外人体
        TYPE_DOOR_WINDOW_SENSOR, // 门磁
        TYPE_SMOKE_SENSOR, // 烟感
        TYPE_WATER_SENSOR, // 水浸
        TYPE_AIR_SENSOR, // 空气
        TYPE_TABLE_LAMP, // 台灯
        TYPE_COLORFUL_LIGHT, // 彩色灯

        TYPE_MINI_GATEWAY,
        TYPE_TEMPERATURE_HUMIDITY_SENSOR, // 温湿度

        TYPE_POWER_SOCKET, //普通插座
        TYPE_POWER_STRIP, //插排
        TYPE_WEIGHT_MACHINE, //体重机
        TYPE_EMERGENCY_BUTTON, //紧急按钮
        TYPE_XHY_EMERGENCY_BUTTON,
        TYPE_LOCK, //门锁
        TYPE_BLOODPRESS, //血压计
        TYPE_BLOODOXY, //血氧仪
        TYPE_TRANSPONDER, //遥控器
        TYPE_AIR_CLEANER,
        TYPE_WATER_PURIFIER,
        TYPE_COOKER,
        TYPE_AIR_CONDITIONER_PARTNER,
        TYPE_DOORBELL,
        TYPE_HAND,
        TYPE_PM,
        TYPE_JD_SOCKET,
        TYPE_CLEANING_ROBOT,
        TYPE_LOCK_CONNECTOR,
        TYPE_HEMU_GATEWAY, // 和目网关
        TYPE_RSD_GATEWAY, // 睿视达网关
        TYPE_ZTE_GATEWAY, // 中兴网关
        TYPE_ZHONGLEI_GATEWAY, // 中雷网关
        TYPE_JIANGSUTIETONG_GATEWAY, // 江苏铁通盒子
        TYPE_HAIXIN_GATEWAY, // 海信盒子
        TYPE_HONYAR_GATEWAY,
        TYPE_WIRELESS_SWITCH, //开关
        TYPE_MULTI_SWITCH, //多开开关
        TYPE_AI_ROBOT,//AI语音交互机器人
        TYPE_CURTAIN, //窗帘
        TYPE_SWITCHBOARD,//电箱
        TYPE_BLOOD_GLUCOSE,//血糖仪
        TYPE_SPEAKER,//音箱
        TYPE_XHY_GATEWAY,
        TYPE_XM_GATE_WAY,
        TYPE_WATER_HEATER,//热水器
        TYPE_AIR_CONDITIONER,//空调
        TYPE_FLOOR_AIR_CONDITIONER,
        TYPE_KANGJIA_AIR_CONDITIONER,
        TYPE_HAIXIN_AIR_CONDITIONER,//海信空调
        TYPE_REFRIGERATOR,//冰箱
        TYPE_NAS, // NAS
        TYPE_FENGHUO_GATEWAY, // 烽火网关
        TYPE_LIFESMART_GATEWAY,
        TYPE_COLORFUL_LIGHT_SLICE, // 彩色灯片
        TYPE_WIFI_SOCKET, //wifi插座
        TYPE_LIGHT_BULB, // 灯泡
        TYPE_TUMBLE_SENSOR, // 撞击
        TYPE_PM_TEMPERATURE_HUMIDITY_SENSOR, // PM2.5， 温湿度
        TYPE_CMCCTIETONG_GATEWAY, // 移动铁通盒子
        TYPE_HEMU_CATEYE, // 猫眼
        TYPE_HK_NSA, // 海康NSA
    }

    /**
     * Device makers. Unlike DeviceType, the unknown case FACTORY_UNKNOWN is declared last, after
     * 31 named makers, so its ordinal is 31. ZHEJIANG lacks the FACTORY_ prefix the others share.
     */
    public enum DeviceFactory {
        FACTORY_CHANG_HONG, // 长虹
        FACTORY_NJWULIAN,
        FACTORY_NJWULIAN_BD,
        FACTORY_HEMU, // 和目
        FACTORY_CMCC_WULIAN,
        FACTORY_JD, //京东
        FACTORY_XIAOMI, //小米设备
        FACTORY_HAIER, // 海尔
        FACTORY_ROYALSTAR,
        FACTORY_HUAWEI, //华为
        ZHEJIANG,
        FACTORY_LIFESENSE,
        FACTORY_ROKID,
        FACTORY_ZTE, //中兴
        FACTORY_CMHI_HEALTH,
        FACTORY_XHY,//西合意
        FACTORY_BROADLINK,//博联
        FACTORY_HONYAR,
        FACTORY_TIETONG,
        FACTORY_JIANGSUTIETONG,//江苏铁通
        FACTORY_KONKA, //康佳
        FACTORY_FIBER_HOME, //烽火
        FACTORY_LIFESMART,
        FACTORY_YOUPIN,
        FACTORY_HAOLUOWEI,
        FACTORY_ZHONGLEI, // 中雷
        FACTORY_XIAOBEI,
        FACTORY_HAIXIN, // 海信
        FACTORY_HIKVISION, // 海康威视
        FACTORY_HENGKUN,
        // 米护智能
        FACTORY_MIHU_HOME,
        FACTORY_UNKNOWN,

    }

}
