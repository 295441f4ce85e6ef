/*
 * Holds the total and free storage figures from a disk-size response; the setters store values as
 * given, with no check that free space stays within total.
 */
package com.fenvato.smarthome.entity.device.doorbell;

/**
 * 存储空间信息
 */
public class CloudCommonData {

    /**
     *      "data": {
     "diskSize": 100000,
     "freeDiskSize": 0
     }
     * */
    private long diskSize;
    private long freeDiskSize;

    public void setDiskSize(long diskSize) {
        this.diskSize = diskSize;
    }

    public void setFreeDiskSize(long freeDiskSize) {
        this.freeDiskSize = freeDiskSize;
    }

    public long getDiskSize() {
        return diskSize;
    }

    public long getFreeDiskSize() {
        return freeDiskSize;
    }
}
