/*
 * Shared string keys and fixed values for the andlink flow: broadcast action and result names,
 * keys for fields in returned results, two flag strings that mark a device as old or not, and a
 * default time limit.
 */
package com.evrerel.universalapp.sdk.model;

public class AndlinkConstant {

    public static final boolean IS_OUTPUT_DETAIL = true;

    /**
     * andlink广播相关
     */
    // 切换WIFI
    public static final String ACTION_KEY_SWITCH_WIFI = "action.key.switch.wifi";
    /**
     * RESULT_LOG and RESULT_DATA_KEY_LOG have the same value "log", so code that compares only
     * values cannot tell them apart.
     */
    public static final String RESULT_LOG = "log";
    // 当前配置流程结果由于timelimit结束
    public static final String RESULT_TIMEOUT = "timeout";
    // 当前配置流程timelimit更新
    public static final String RESULT_TIME_LEFT_UPDATE = "time.left.update";

    /**
     * andlink返回结果相关
     */
    public static final String RESULT_DATA_KEY_LOG = "log";
    /**
     * Each key below names one field of a returned result and uses a dotted lowercase form.
     */
    public static final String RESULT_DATA_KEY_DEVICE_TYPE = "device.type";
    public static final String RESULT_DATA_KEY_DEVICE_ID = "device.id";
    public static final String RESULT_DATA_KEY_DEVICE_MAC = "device.mac";
    public static final String RESULT_DATA_KEY_SEARCH_KEY = "search.key";
    public static final String RESULT_DATA_KEY_GATEWAY_ADDRESS = "gateway.address";
    public static final String RESULT_DATA_SOURCE_ADDRESS = "source.address";
    public static final String RESULT_DATA_KEY_AVAILABLE_AP_LIST = "available.ap.list";
    public static final String RESULT_DATA_KEY_NET_INFO = "net.info";
    public static final String RESULT_DATA_KEY_TIME_LEFT = "time.left";
    public static final String RESULT_DATA_KEY_IS_OLD_DEVICE = "is.old.device";
    public static final String RESULT_DATA_KEY_GATEWAY_ID = "gateway.id";
    public static final String RESULT_DATA_KEY_ANDLINK_VERSION = "andlink.version";
    /**
     * These two values go with RESULT_DATA_KEY_IS_OLD_DEVICE, "1" for old and "0" for not old;
     * they are strings, so compare them as strings, not as ints.
     */
    public static final String RESULT_DATA_DATA_IS_OLD_DEVICE = "1";
    public static final String RESULT_DATA_DATA_IS_NOT_OLD_DEVICE = "0";
    // 响应码
    static final String RESULT_DATA_KEY_RESP_CODE = "resp.code";
    // 响应的返回内容
    public static final String RESULT_DATA_KEY_RESP_CONT = "resp.cont";
    /**
     * andlink功能控制
     */
    // 默认配置时间
    public static final int DEFAULT_TIME_LIMIT = 60;
}
