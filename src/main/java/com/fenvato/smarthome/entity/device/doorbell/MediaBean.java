/*
 * Serializable value for one photo or video, so instances can be carried in Intent or Bundle
 * extras; it has no setters and is fixed once built.
 */
package com.fenvato.smarthome.entity.device.doorbell;

import java.io.Serializable;

/**
 * 云端/设备上的一张照片或一段录像
 */
public class MediaBean implements Serializable {

    private String path;
    private int size;
    private String time;
    private String displayName;

    public MediaBean(String path, int size, String time, String displayName) {
        this.path = path;
        this.size = size;
        this.time = time;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public String getDisplayName() {
        return displayName;
    }
}
