/*
 * User profile, including family membership details, made Parcelable. The Parcel constructor and
 * writeToParcel share one order: id with a presence byte, then twenty-two strings, then relative
 * with a presence byte. getRelative and getRelativeEnum turn the numeric relative code into a
 * RelativeEnum by using it as a 1-based index into RelativeEnum.values().
 */
package com.fenvato.smarthome.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvato.smarthome.entity.emun.RelativeEnum;

/**
 * <p>
 * 用户
 * </p>
 *
 */
public class EUser implements Parcelable {
    /** 用户id*/
    public Long id;
    /** 名称*/
    public String nickName;
    /** 用户名*/
    public String userName;
    /** 密码*/
    public String password;
    /** 手机 */
    public String mobilePhone;
    /** 邮箱*/
    public String email;
    /** 性别 */
    public String sex;
    /** 头像*/
    public String icon;
    /** 个性签名*/
    public String signature;
    /** gps*/
    public String gps;
    /** 是否共享gps*/
    public String isShareGps;
    /** 备注*/
    public String remark;
    /** 运营商id*/
    public String operatorsId;
    /** 三方id*/
    public String openId;
    /** 状态*/
    public String status;
    /** 登录时间*/
    public String loginTime;
    /** 更新时间*/
    public String updateTime;
    /** 创建人*/
    public String createBy;
    /** 更新人*/
    public String updateBy;
    /**uuid*/
    public String uuid;
    /** 用户角色*/
    public String type;
    /** 家庭备注*/
    public String remarkOfFamily;
    /** 加入家庭时间*/
    public String joinFamilyTime;
    /** 关系标识 */
    public Integer relative;

    /**
     * No-argument constructor; every field starts as null.
     */
    public EUser() {
    }

    /**
     * Reads in the same order writeToParcel writes. Only id and relative have presence bytes; each
     * string is read directly and may come back null.
     */
    protected EUser(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        nickName = in.readString();
        userName = in.readString();
        password = in.readString();
        mobilePhone = in.readString();
        email = in.readString();
        sex = in.readString();
        icon = in.readString();
        signature = in.readString();
        gps = in.readString();
        isShareGps = in.readString();
        remark = in.readString();
        operatorsId = in.readString();
        openId = in.readString();
        status = in.readString();
        loginTime = in.readString();
        updateTime = in.readString();
        createBy = in.readString();
        updateBy = in.readString();
        uuid = in.readString();
        type = in.readString();
        remarkOfFamily = in.readString();
        joinFamilyTime = in.readString();
        if (in.readByte() == 0) {
            relative = null;
        } else {
            relative = in.readInt();
        }
    }

    /**
     * The platform calls createFromParcel to rebuild an instance; newArray returns an array filled
     * with nulls.
     */
    public static final Creator<EUser> CREATOR = new Creator<EUser>() {
        @Override
        public EUser createFromParcel(Parcel in) {
            return new EUser(in);
        }

        @Override
        public EUser[] newArray(int size) {
            return new EUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. A field added here must be read at the same position in the
     * Parcel constructor, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeString(nickName);
        parcel.writeString(userName);
        parcel.writeString(password);
        parcel.writeString(mobilePhone);
        parcel.writeString(email);
        parcel.writeString(sex);
        parcel.writeString(icon);
        parcel.writeString(signature);
        parcel.writeString(gps);
        parcel.writeString(isShareGps);
        parcel.writeString(remark);
        parcel.writeString(operatorsId);
        parcel.writeString(openId);
        parcel.writeString(status);
        parcel.writeString(loginTime);
        parcel.writeString(updateTime);
        parcel.writeString(createBy);
        parcel.writeString(updateBy);
        parcel.writeString(uuid);
        parcel.writeString(type);
        parcel.writeString(remarkOfFamily);
        parcel.writeString(joinFamilyTime);
        if (relative == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(relative);
        }
    }

    /**
     * Returns the id as decimal text, e.g. 1024 gives "1024", or an empty string when id is null.
     */
    public String getUserId(){
        return id == null ? "" : id+"";
    }
    /**
     * Code 9 returns remarkOfFamily, which may be null. Any other code picks values()[relative-1],
     * so relative 1 gives the first constant, and a null relative falls back to Other. A code
     * below 1 or above the number of constants throws ArrayIndexOutOfBoundsException.
     */
    public String getRelative() {
        if (relative != null){
            // 9 表示自定义关系，使用家庭备注
            if (relative == 9){
                return remarkOfFamily;
            }
            return RelativeEnum.values()[relative-1].getValue();
        }else {
            return RelativeEnum.Other.getValue();
        }
    }
    /**
     * Code 9 is not treated specially here and goes through values()[relative-1] like any other
     * code. Null gives Other.
     */
    public RelativeEnum getRelativeEnum(){
        if (relative != null){
            return RelativeEnum.values()[relative-1];
        }else {
            return RelativeEnum.Other;
        }
    }
}
