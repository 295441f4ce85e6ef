/*
 * Family record, including its gateway id, token and status, made Parcelable so Android components
 * can pass it to each other. The order on the wire differs from the order of declaration: id comes
 * first, then nine strings, and the four audit numbers and adminUserId come last. The constructor
 * must mirror writeToParcel exactly. Boxed Longs use a presence byte of 0 or 1, and strings are
 * written as they are.
 */
package com.fenvato.smarthome.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 家庭信息
 * </p>
 *
 */
public class EFamily implements Parcelable {
    /** 编号*/
    public Long id;
    /** 家庭信息编号*/
    public String familyCode;
    /** 家庭名称*/
    public String name;
    /** 地址*/
    public String address;
    /** GPS信息*/
    public String gps;
    /** 网关id*/
    public String gatewayId;
    /** 网关token*/
    public String gatewayToken;
    /** 网关状态*/
    public String gatewayStatus;
    /** 运营商编码*/
    public String operatorCode;
    /** 管理员id*/
    public Long adminUserId;
    /** 备注*/
    public String remark;
    /** 创建时间*/
    public Long createTime;
    /** 创建人*/
    public Long createBy;
    /** 更新时间*/
    public Long updateTime;
    /** 更新人*/
    public Long updateBy;

    /**
     * 地址替换符“---”
     */
    public static final String REPLACE_ADDRESS_CODE = "---";

    /**
     * No-argument constructor; every field starts as null.
     */
    public EFamily() {
    }

    /**
     * Mirrors writeToParcel: id, then nine strings, then createTime, updateTime, createBy,
     * updateBy and adminUserId, with a presence byte before each Long.
     */
    protected EFamily(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        familyCode = in.readString();
        name = in.readString();
        address = in.readString();
        gps = in.readString();
        gatewayId = in.readString();
        gatewayToken = in.readString();
        gatewayStatus = in.readString();
        operatorCode = in.readString();
        remark = in.readString();
        // The order here is createTime, updateTime, createBy, updateBy, which is not the order of
        // declaration. Keep it matched with writeToParcel.
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        if (in.readByte() == 0) {
            updateTime = null;
        } else {
            updateTime = in.readLong();
        }
        if (in.readByte() == 0) {
            createBy = null;
        } else {
            createBy = in.readLong();
        }
        if (in.readByte() == 0) {
            updateBy = null;
        } else {
            updateBy = in.readLong();
        }
        if (in.readByte() == 0) {
            adminUserId = null;
        } else {
            adminUserId = in.readLong();
        }
    }

    /**
     * The platform calls createFromParcel to rebuild an instance; newArray returns an array filled
     * with nulls.
     */
    public static final Creator<EFamily> CREATOR = new Creator<EFamily>() {
        @Override
        public EFamily createFromParcel(Parcel in) {
            return new EFamily(in);
        }

        @Override
        public EFamily[] newArray(int size) {
            return new EFamily[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. For example, a family with only id 7 and a name writes byte 1
     * and long 7, then nine strings (eight of them null), then five 0 bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeString(familyCode);
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(gps);
        parcel.writeString(gatewayId);
        parcel.writeString(gatewayToken);
        parcel.writeString(gatewayStatus);
        parcel.writeString(operatorCode);
        parcel.writeString(remark);
        if (createTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(createTime);
        }
        if (updateTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(updateTime);
        }
        if (createBy == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(createBy);
        }
        if (updateBy == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(updateBy);
        }
        if (adminUserId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(adminUserId);
        }
    }
}
