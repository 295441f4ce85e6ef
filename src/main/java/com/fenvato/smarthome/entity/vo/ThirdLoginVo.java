/*
 * Carries a third-party login identity between Android components as a Parcelable, along with the
 * phone and verification code used to bind it. Only openType, openId, nickName and avatar pass
 * through the parcel. CREATOR and the protected constructor rebuild the object from the parcel.
 */
package com.fenvato.smarthome.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdLoginVo implements Parcelable {

    public String openType;
    public String openId;
    public String nickName;
    public String avatar;  //头像

    public String checkCode;//验证码
    public String mobilePhone; //手机


    public ThirdLoginVo() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering one side alone
     * would shift values into the wrong fields.
     */
    protected ThirdLoginVo(Parcel in) {
        openType = in.readString();
        openId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
    }

    public static final Creator<ThirdLoginVo> CREATOR = new Creator<ThirdLoginVo>() {
        @Override
        public ThirdLoginVo createFromParcel(Parcel in) {
            return new ThirdLoginVo(in);
        }

        @Override
        public ThirdLoginVo[] newArray(int size) {
            return new ThirdLoginVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four fields are written, so checkCode and mobilePhone are null on an object
        // rebuilt from the parcel.
        dest.writeString(openType);
        dest.writeString(openId);
        dest.writeString(nickName);
        dest.writeString(avatar);
    }


    @Override
    public String toString() {
        // Lists the same four parcelled fields and leaves out checkCode and mobilePhone.
        return "ThirdLoginVo{" +
                "openType='" + openType + '\'' +
                ", openId='" + openId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
