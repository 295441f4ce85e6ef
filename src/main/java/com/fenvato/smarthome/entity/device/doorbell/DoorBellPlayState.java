/*
 * Carries a device id, user id and nullable expiry between Android components as a Parcelable,
 * using a presence byte so a null expiry survives the trip.
 */
package com.fenvato.smarthome.entity.device.doorbell;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 猫眼开锁成功之后本地播放门锁开锁音时的时候要获取对应的猫眼的状态
 */
public class DoorBellPlayState implements Parcelable {

    /**
     * device_id	String 设备id
     * user_id	String	用户id
     * exprie	Long	当播放状态失效时键值为null
     */

    public String deviceId;
    public String userId;
    public Long exprie;

    public DoorBellPlayState() {
    }

    protected DoorBellPlayState(Parcel in) {
        deviceId = in.readString();
        userId = in.readString();
        // Byte 0 means no long follows; reading one anyway would consume bytes that belong to
        // whatever comes next in the Parcel.
        if (in.readByte() == 0) {
            exprie = null;
        } else {
            exprie = in.readLong();
        }
    }

    public static final Creator<DoorBellPlayState> CREATOR = new Creator<DoorBellPlayState>() {
        @Override
        public DoorBellPlayState createFromParcel(Parcel in) {
            return new DoorBellPlayState(in);
        }

        @Override
        public DoorBellPlayState[] newArray(int size) {
            return new DoorBellPlayState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(userId);
        if (exprie == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Example: exprie 5000 writes byte 1 then the long 5000; null writes only byte 0.
            dest.writeLong(exprie);
        }
    }
}
