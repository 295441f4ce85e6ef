/*
 * Wraps a discovered device that uses one of three transports (Wi-Fi, cable or Bluetooth),
 * together with a device type id and a payload object for that transport, and makes the whole
 * thing Parcelable. The payload's class name is written ahead of the payload so the reading
 * constructor can find a class loader for it. equals compares transport, type id and payload,
 * while each nested payload class judges equality by one identifier field. hashCode uses only
 * transport and type id, which equal objects always share.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Iot设备的封装
 *
 */
public class IotDevice <T extends Parcelable> implements Parcelable {

    //wifi or cable or bluetooth
    private int iotType;

    /**
     * Part of equality: a null or empty value makes this device equal to nothing.
     */
    private String deviceTypeId;

    //设备的封装的对象,wifi,cable or bluetooth
    private T iotObject;

    //wifi设备
    public static final int IOT_TYPE_WIFI = 1;

    //有线设备
    public static final int IOT_TYPE_CABLE = 2;

    //蓝牙设备
    public static final int IOT_TYPE_BLUETOOTH = 3;

    /**
     * iotType is meant to be one of the IOT_TYPE constants. toString labels any value other than
     * Wi-Fi or cable as Bluetooth.
     */
    public IotDevice(int iotType, String deviceTypeId, T iotObject) {
        this.iotType = iotType;
        this.deviceTypeId = deviceTypeId;
        this.iotObject = iotObject;
    }

    /**
     * The read order must mirror writeToParcel: type id, type int, class name, then payload. If
     * the class lookup or read throws, the stack trace is printed and iotObject stays null.
     */
    protected IotDevice(Parcel in) {
        this.deviceTypeId = in.readString();
        this.iotType = in.readInt();
        String clazz = in.readString();
        try {
            this.iotObject = in.readParcelable(Class.forName(clazz).getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceTypeId);
        dest.writeInt(this.iotType);
        // Writing the class name calls getClass, so iotObject has to be non-null when this object
        // is parcelled.
        dest.writeString(this.iotObject.getClass().getName());
        dest.writeParcelable(this.iotObject, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<IotDevice> CREATOR = new Creator<IotDevice>() {
        @Override
        public IotDevice createFromParcel(Parcel in) {
            return new IotDevice(in);
        }

        @Override
        public IotDevice[] newArray(int size) {
            return new IotDevice[size];
        }
    };

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getIotType() {
        return iotType;
    }

    public void setIotType(int iotType) {
        this.iotType = iotType;
    }

    public T getIotObject() {
        return iotObject;
    }

    public void setIotObject(T iotObject) {
        this.iotObject = iotObject;
    }

    public boolean isWifiDevice() {
        return IOT_TYPE_WIFI == iotType;
    }

    public boolean isCableDevice() {
        return IOT_TYPE_CABLE == iotType;
    }

    public boolean isBluetoothDevice () { return IOT_TYPE_BLUETOOTH == iotType; }

    @Override
    public String toString() {
        // Wi-Fi devices print only a label, while the other types also print the type id and the
        // payload.
        if (isWifiDevice()) {
            return "Wifi设备";
        } else {
            return (isCableDevice() ? "有线设备" : "蓝牙设备") + "-" + deviceTypeId + " " + "{" + iotObject.toString() + "}";
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof IotDevice)) {
            return false;
        }
        boolean ret = false;
        IotDevice other = (IotDevice) object;
        // Transport, non-empty type id and payload equality are all required. An object with an
        // empty type id or a null payload is not equal even to itself.
        if (this.iotType == other.getIotType()
                && !TextUtils.isEmpty(this.deviceTypeId)
                && this.deviceTypeId.equals(other.getDeviceTypeId())
                && this.iotObject != null
                && this.iotObject.equals(other.getIotObject())) {
            ret = true;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // For example, "A".hashCode() is 65, so a cable device (type 2) with type id "A" hashes to
        // 31*2+65 = 127, whatever its payload.
        return 31 * iotType + (deviceTypeId == null ? 0 : deviceTypeId.hashCode());
    }

    /**
     * Wifi设备
     */
    public static class WifiDevice implements Parcelable {

        /**
         * Not part of equality or hashCode; two Wi-Fi payloads with different SSIDs but the same
         * identifier are equal.
         */
        private String ssid;

        private String deviceIdentifier;

        public WifiDevice(String ssid, String deviceIdentifier) {
            this.ssid = ssid;
            this.deviceIdentifier = deviceIdentifier;
        }

        /**
         * Reads in the same order writeToParcel writes: SSID, then identifier.
         */
        protected WifiDevice(Parcel in) {
            ssid = in.readString();
            deviceIdentifier = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ssid);
            dest.writeString(deviceIdentifier);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WifiDevice> CREATOR = new Creator<WifiDevice>() {
            @Override
            public WifiDevice createFromParcel(Parcel in) {
                return new WifiDevice(in);
            }

            @Override
            public WifiDevice[] newArray(int size) {
                return new WifiDevice[size];
            }
        };

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getDeviceIdentifier() {
            return deviceIdentifier;
        }

        public void setDeviceIdentifier(String deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
        }

        @Override
        public String toString() {
            return "ssid: " + ssid + ", " + "deviceIdentifier: " + deviceIdentifier;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null || !(object instanceof WifiDevice)) {
                return false;
            }
            boolean ret = false;
            WifiDevice other = (WifiDevice) object;
            // Only deviceIdentifier is compared, and an empty or null identifier never matches.
            if (!TextUtils.isEmpty(this.deviceIdentifier)
                    && this.deviceIdentifier.equals(other.getDeviceIdentifier())) {
                ret = true;
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return deviceIdentifier == null ? 0 : deviceIdentifier.hashCode();
        }

    }

    /**
     * 有线设备
     */
    public static class CableDevice implements Parcelable {

        /**
         * The only field, and it alone decides equality and hash.
         */
        private String deviceSourceAddress;

        public CableDevice(String deviceSourceAddress) {
            this.deviceSourceAddress = deviceSourceAddress;
        }

        protected CableDevice(Parcel in) {
            deviceSourceAddress = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceSourceAddress);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CableDevice> CREATOR = new Creator<CableDevice>() {
            @Override
            public CableDevice createFromParcel(Parcel in) {
                return new CableDevice(in);
            }

            @Override
            public CableDevice[] newArray(int size) {
                return new CableDevice[size];
            }
        };

        public String getDeviceSourceAddress() {
            return deviceSourceAddress;
        }

        public void setDeviceSourceAddress(String deviceSourceAddress) {
            this.deviceSourceAddress = deviceSourceAddress;
        }

        @Override
        public String toString() {
            return "deviceSourceAddress: " + deviceSourceAddress;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null || !(object instanceof CableDevice)) {
                return false;
            }
            boolean ret = false;
            CableDevice other = (CableDevice) object;
            // An empty or null address makes this payload equal to nothing.
            if (!TextUtils.isEmpty(this.deviceSourceAddress)
                    && this.deviceSourceAddress.equals(other.getDeviceSourceAddress())) {
                ret = true;
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return deviceSourceAddress == null ? 0 : deviceSourceAddress.hashCode();
        }
    }

    /**
     * 蓝牙设备
     */
    public static class BluetoothDevice implements Parcelable {

        /**
         * Written and read as a nested Parcelable, using BleDevice's class loader on the way back.
         */
        private BleDevice bleDevice;

        private String deviceIdentifier;

        public BluetoothDevice(String deviceIdentifier, BleDevice bleDevice) {
            this.deviceIdentifier = deviceIdentifier;
            this.bleDevice = bleDevice;
        }

        /**
         * Read order mirrors writeToParcel: bleDevice first, then the identifier.
         */
        protected BluetoothDevice(Parcel in) {
            bleDevice = in.readParcelable(BleDevice.class.getClassLoader());
            deviceIdentifier = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(bleDevice, flags);
            dest.writeString(deviceIdentifier);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BluetoothDevice> CREATOR = new Creator<BluetoothDevice>() {
            @Override
            public BluetoothDevice createFromParcel(Parcel in) {
                return new BluetoothDevice(in);
            }

            @Override
            public BluetoothDevice[] newArray(int size) {
                return new BluetoothDevice[size];
            }
        };

        public BleDevice getBleDevice() {
            return bleDevice;
        }

        public void setBleDevice(BleDevice bleDevice) {
            this.bleDevice = bleDevice;
        }

        public String getDeviceIdentifier() {
            return deviceIdentifier;
        }

        public void setDeviceIdentifier(String deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
        }

        @Override
        public String toString() {
            // Calls bleDevice.toString directly, so bleDevice has to be non-null when printed.
            return "deviceIdentifier: " + deviceIdentifier + ", " + "bleDevice: " + bleDevice.toString();
        }

        @Override
        public boolean equals(Object object) {
            if (object == null || !(object instanceof BluetoothDevice)) {
                return false;
            }
            boolean ret = false;
            BluetoothDevice other = (BluetoothDevice) object;
            // Only deviceIdentifier is compared; two payloads with the same identifier are equal
            // even if their bleDevice values differ.
            if (!TextUtils.isEmpty(this.deviceIdentifier)
                    && this.deviceIdentifier.equals(other.getDeviceIdentifier())) {
                ret = true;
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return deviceIdentifier == null ? 0 : deviceIdentifier.hashCode();
        }

    }

}
