/*
 * Sends analytics events. Each event becomes a fastjson object holding eventId and, only when
 * params is non-null, a params entry. It is serialized to a JSON string and passed to the host's
 * webtrendsStatistics call, whose reply is only logged at debug level.
 */
package com.evrerel.universalapp.analytics;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.sdk.CmccPublicSdkUtil;
import com.evrerel.universalapp.util.AppLogger;

import java.util.Map;

/**
 * 埋点统计：事件交给宿主应用的统计接口（CmccPublicSdkUtil.webtrendsStatistics）。
 */
public class Analytics {

    private static final AppLogger LOGGER = AppLogger.getLogger(Analytics.class.getSimpleName());

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, ?> params) {
        JSONObject event = new JSONObject();
        event.put("eventId", eventId);
        if (params != null) {
            event.put("params", params);
        }
        // The callback only logs the reply, so callers of onEvent get no result and no failure
        // signal.
        CmccPublicSdkUtil.getInstance().webtrendsStatistics(event.toJSONString(), new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
            @Override
            public void responseCallBack(String json) {
                LOGGER.logDebug("onEvent " + json);
            }
        });
    }
}
