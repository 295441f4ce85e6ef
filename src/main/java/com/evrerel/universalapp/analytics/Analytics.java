package com.evrerel.universalapp.analytics;

import com.evrerel.universalapp.util.AppLogger;

import java.util.Map;

/**
 * 埋点统计：记录事件名和参数
 */
public class Analytics {

    private static final AppLogger LOGGER = AppLogger.getLogger("Analytics");

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        LOGGER.logDebug("event " + eventId + (params == null ? "" : " " + params));
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }
}
