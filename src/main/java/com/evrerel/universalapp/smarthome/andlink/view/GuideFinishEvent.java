/*
 * Immutable event object carrying one string key, set in the constructor.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

/**
 * 引导最后一页完成时发出，同一设备类型打开中的引导页随之关闭
 */
public class GuideFinishEvent {
    private final String key;

    public GuideFinishEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
