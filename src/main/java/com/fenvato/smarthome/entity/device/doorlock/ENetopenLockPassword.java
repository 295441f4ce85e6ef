/*
 * Holds one door-lock password as a Parcelable so it can pass between Android components, with
 * getters that fill in missing values. Only the two timestamps and the seven string fields go
 * through a Parcel; the enum fields are not written, so they are null on a copy rebuilt through
 * CREATOR.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import android.os.Parcel;
import android.os.Parcelable;

public class ENetopenLockPassword implements Parcelable {

    public Long createTime;  // 创建时间
    public Long expired;  // 失效时间
    public String password;  // 密码明文
    public String passwordId;  // 密码ID
    public String passwordName;  // 密码名称
    public PasswordSourceEnums passwordSource;  // 密码来源
    public LockPasswordOpenTypeEnums passwordOpenType; // 密码方式
    public String  passwordOpenTypeCn;
    public LockPasswordTypeEnums passwordType;
    public String passwordTypeCn;
    public String passwordRoleCn;
    public String passwordSourceCn;
    public PasswordRoleEnums passwordRole;

    /**
     * When createTime is unset this returns the current clock time, so repeated calls on the same
     * object can give different values.
     */
    public long getCreateTime() {
        if (createTime != null) {
            return createTime;
        }

        return System.currentTimeMillis();
    }

    /**
     * Returns 0 when there is no expiry or when expiry equals the creation time. For example,
     * createTime 5000 with expired 5000 gives 0, while expired 9000 gives 9000. A null createTime
     * never equals a non-null expired.
     */
    public long getExpired() {
        if (expired == null || expired.equals(createTime)) {
            return 0;
        }
        return expired;
    }

    /**
     * A null source is reported as LOCK, which is also what a parcelled copy returns.
     */
    public PasswordSourceEnums getPasswordSource() {
        if (passwordSource == null) {
            return PasswordSourceEnums.LOCK;
        }
        return passwordSource;
    }

    /**
     * Hides a name that only repeats the id: passwordId "7" with passwordName "7" returns null.
     * The concatenation turns a null id into "null", so it does not throw.
     */
    public String getPasswordName() {
        if (("" + passwordId).equals(passwordName)) {
            return null;
        }
        return passwordName;
    }

    public ENetopenLockPassword() {
    }

    protected ENetopenLockPassword(Parcel in) {
        // Each boxed Long is a flag byte, 0 for null and 1 for present, followed by the value.
        // Reads must follow the exact writeToParcel order.
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        if (in.readByte() == 0) {
            expired = null;
        } else {
            expired = in.readLong();
        }
        password = in.readString();
        passwordId = in.readString();
        passwordName = in.readString();
        passwordOpenTypeCn = in.readString();
        passwordRoleCn = in.readString();
        passwordSourceCn = in.readString();
        passwordTypeCn = in.readString();
    }

    public static final Creator<ENetopenLockPassword> CREATOR = new Creator<ENetopenLockPassword>() {
        @Override
        public ENetopenLockPassword createFromParcel(Parcel in) {
            return new ENetopenLockPassword(in);
        }

        @Override
        public ENetopenLockPassword[] newArray(int size) {
            return new ENetopenLockPassword[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (createTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(createTime);
        }
        if (expired == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(expired);
        }
        parcel.writeString(password);
        parcel.writeString(passwordId);
        parcel.writeString(passwordName);
        parcel.writeString(passwordOpenTypeCn);
        parcel.writeString(passwordRoleCn);
        parcel.writeString(passwordSourceCn);
        parcel.writeString(passwordTypeCn);
    }
}
