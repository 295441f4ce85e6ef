/*
 * Stores one password that a user holds on a lock, with its owner, family, audit fields and the
 * lock-side creation and expiry times, and moves it through an Android Parcel. writeToParcel and
 * the Parcel constructor must stay in step. Each boxed Long is written as a flag byte (0 for null,
 * 1 for present) followed by the value, and strings are written directly. The order is id, userId,
 * lockPasswordId, lockId, passwordName, familyId, createTime, updateBy, updateTime,
 * lockCreateTime, expired.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：用户拥有的锁密码
 */

public class LockPasswordFromUser implements Parcelable {
    public Long id;
    public Long userId;
    public String lockPasswordId;
    public String lockId;
    public String passwordName;
    public Long familyId;
    public Long createTime;
    /**
     * createBy is typed Object and is not written to the parcel, so it is null on any copy made
     * through CREATOR.
     */
    public Object createBy;
    public Long updateBy;
    public Long updateTime;

    public Long lockCreateTime;  // 创建时间
    public Long expired;  // 失效时间

    /**
     * lockCreateTime and expired are returned and set exactly as given, with no defaulting, unlike
     * the getters in ENetopenLockPassword.
     */
    public Long getLockCreateTime() {
        return lockCreateTime;
    }

    public void setLockCreateTime(Long lockCreateTime) {
        this.lockCreateTime = lockCreateTime;
    }

    public Long getExpired() {
        return expired;
    }

    public void setExpired(Long expired) {
        this.expired = expired;
    }

    public LockPasswordFromUser() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. Adding or moving a field on one
     * side without the other shifts every later read and corrupts the values.
     */
    protected LockPasswordFromUser(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readLong();
        }
        // Parcel strings carry their own null marker, so these need no flag byte.
        lockPasswordId = in.readString();
        lockId = in.readString();
        passwordName = in.readString();
        if (in.readByte() == 0) {
            familyId = null;
        } else {
            familyId = in.readLong();
        }
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        if (in.readByte() == 0) {
            updateBy = null;
        } else {
            updateBy = in.readLong();
        }
        if (in.readByte() == 0) {
            updateTime = null;
        } else {
            updateTime = in.readLong();
        }
        if (in.readByte() == 0) {
            lockCreateTime = null;
        } else {
            lockCreateTime = in.readLong();
        }
        if (in.readByte() == 0) {
            expired = null;
        } else {
            expired = in.readLong();
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LockPasswordFromUser> CREATOR = new Creator<LockPasswordFromUser>() {
        @Override
        public LockPasswordFromUser createFromParcel(Parcel in) {
            return new LockPasswordFromUser(in);
        }

        @Override
        public LockPasswordFromUser[] newArray(int size) {
            return new LockPasswordFromUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A 0 flag tells the reader to skip the long and leave the field null.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        if (userId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(userId);
        }
        parcel.writeString(lockPasswordId);
        parcel.writeString(lockId);
        parcel.writeString(passwordName);
        if (familyId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(familyId);
        }
        if (createTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(createTime);
        }
        if (updateBy == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(updateBy);
        }
        if (updateTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(updateTime);
        }
        if (lockCreateTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(lockCreateTime);
        }
        if (expired == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(expired);
        }
    }
}
