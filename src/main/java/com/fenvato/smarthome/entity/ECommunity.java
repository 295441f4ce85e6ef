/*
 * Community record that Android components can pass to each other as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order. Each boxed number
 * is written as a presence byte, 0 for null and 1 otherwise, and its value follows only when it is
 * present. Strings are written directly, since Parcel strings can already carry null. CREATOR lets
 * the platform rebuild single instances and arrays.
 */
package com.fenvato.smarthome.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 小区实体类
 * </p>
 *
 */
public class ECommunity implements Parcelable {
    /** 主键id */
    public Long id;
    /** 运营商id */
    public Long operatorId;
    /** 名称 */
    public String name;
    /** 省份id */
    public Integer provinceId;
    /** 城市id */
    public Integer cityId;
    /**  区域id */
    public Integer districtId;
    /** 路 */
    public String road;
    /** 管理者id */
    public Integer managerId;
    /** 创建用户id */
    public Long createdBy;
    /** 创建时间 */
    public Long creationDate;
    /** 修改用户id */
    public Long lastUpdatedBy;
    /** 修改时间 */
    public Long lastUpdatedDate;
    /** 有效标识 */
    public String enabledFlag;


    /**
     * No-argument constructor; every field starts as null.
     */
    public ECommunity() {
    }


    /**
     * Reads the fields in the order writeToParcel writes them, and any mismatch shifts every later
     * read. For each boxed number, a leading byte of 0 means null and any other byte means the
     * value follows.
     */
    protected ECommunity(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            operatorId = null;
        } else {
            operatorId = in.readLong();
        }
        // Strings have no presence byte because readString returns null when a null string was
        // written.
        name = in.readString();
        if (in.readByte() == 0) {
            provinceId = null;
        } else {
            provinceId = in.readInt();
        }
        if (in.readByte() == 0) {
            cityId = null;
        } else {
            cityId = in.readInt();
        }
        if (in.readByte() == 0) {
            districtId = null;
        } else {
            districtId = in.readInt();
        }
        road = in.readString();
        if (in.readByte() == 0) {
            managerId = null;
        } else {
            managerId = in.readInt();
        }
        if (in.readByte() == 0) {
            createdBy = null;
        } else {
            createdBy = in.readLong();
        }
        if (in.readByte() == 0) {
            creationDate = null;
        } else {
            creationDate = in.readLong();
        }
        if (in.readByte() == 0) {
            lastUpdatedBy = null;
        } else {
            lastUpdatedBy = in.readLong();
        }
        if (in.readByte() == 0) {
            lastUpdatedDate = null;
        } else {
            lastUpdatedDate = in.readLong();
        }
        enabledFlag = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild an instance. newArray only allocates an array
     * of the requested size, filled with nulls.
     */
    public static final Creator<ECommunity> CREATOR = new Creator<ECommunity>() {
        @Override
        public ECommunity createFromParcel(Parcel in) {
            return new ECommunity(in);
        }

        @Override
        public ECommunity[] newArray(int size) {
            return new ECommunity[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. A new field must be added at the same position here and in
     * the Parcel constructor, with a presence byte if it is a boxed number.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For example, id 42 writes byte 1 and then long 42, while a null id writes only byte 0.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        if (operatorId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(operatorId);
        }
        parcel.writeString(name);
        if (provinceId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(provinceId);
        }
        if (cityId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(cityId);
        }
        if (districtId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(districtId);
        }
        parcel.writeString(road);
        if (managerId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(managerId);
        }
        if (createdBy == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(createdBy);
        }
        if (creationDate == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(creationDate);
        }
        if (lastUpdatedBy == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(lastUpdatedBy);
        }
        if (lastUpdatedDate == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(lastUpdatedDate);
        }
        parcel.writeString(enabledFlag);
    }
}
