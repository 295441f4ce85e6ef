/*
 * Holds the four values read from a scanned doorbell code (id, password, serial and MAC) and
 * passes them between components as a Parcelable; the Parcel constructor reads the strings in
 * exactly the order writeToParcel writes them.
 */
package com.fenvato.smarthome.entity.device.doorbell;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门铃扫描的结果
 */
public class DoorbellQRcode implements Parcelable {
    /**
     * Field names keep their all-caps form, as do the accessors built from them.
     */
    private String DEVICEID;
    private String DEVICEPWD;
    private String DEVICESN;
    private String DEVICEMAC;

    public String getDEVICEMAC() {
        return DEVICEMAC;
    }

    public void setDEVICEMAC(String DEVICEMAC) {
        this.DEVICEMAC = DEVICEMAC;
    }

    public String getDEVICEID() {
        return DEVICEID;
    }

    public void setDEVICEID(String DEVICEID) {
        this.DEVICEID = DEVICEID;
    }

    public String getDEVICEPWD() {
        return DEVICEPWD;
    }

    public void setDEVICEPWD(String DEVICEPWD) {
        this.DEVICEPWD = DEVICEPWD;
    }

    public String getDEVICESN() {
        return DEVICESN;
    }

    public void setDEVICESN(String DEVICESN) {
        this.DEVICESN = DEVICESN;
    }

    public static final Creator<DoorbellQRcode> CREATOR = new Creator<DoorbellQRcode>() {
        @Override
        public DoorbellQRcode createFromParcel(Parcel in) {
            return new DoorbellQRcode(in);
        }

        @Override
        public DoorbellQRcode[] newArray(int size) {
            return new DoorbellQRcode[size];
        }
    };

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public DoorbellQRcode() {
    }

    /**
     * The order is id, password, serial, MAC; since all four are strings, a swap would not fail
     * but would put each value in the wrong field.
     */
    protected DoorbellQRcode(Parcel in) {
        DEVICEID = in.readString();
        DEVICEPWD = in.readString();
        DEVICESN = in.readString();
        DEVICEMAC = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DEVICEID);
        dest.writeString(DEVICEPWD);
        dest.writeString(DEVICESN);
        dest.writeString(DEVICEMAC);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
