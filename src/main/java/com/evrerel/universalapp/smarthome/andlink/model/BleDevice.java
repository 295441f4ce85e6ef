/*
 * Parcelable record of one Bluetooth scan hit, holding the system device, its signal strength and
 * the raw advertisement bytes, so it can be written to and rebuilt from a Parcel. Name and MAC are
 * read through the wrapped BluetoothDevice, and both return null when no device is held.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫描到的蓝牙设备：系统设备对象、信号强度和广播数据。
 */
public class BleDevice implements Parcelable {
    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (device, rssi, then
     * scanRecord); changing one side without the other makes the read return wrong values.
     */
    protected BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        scanRecord = in.createByteArray();
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
    }
}
