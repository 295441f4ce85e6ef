/*
 * Carries a family's editable details between Android components as a Parcelable. writeToParcel
 * and the protected constructor must handle fields in the same order. The nullable Integer
 * housesId is written with a presence byte in front, so null survives the round trip.
 */
package com.fenvato.smarthome.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class UpdateFamilyVo implements Parcelable {

    public String address; //家庭地址
    public String familyCode;
    public String houseResourceType;
    public Integer housesId;
    public String name;

    public UpdateFamilyVo() {
    }

    protected UpdateFamilyVo(Parcel in) {
        address = in.readString();
        familyCode = in.readString();
        houseResourceType = in.readString();
        // A presence byte of 0 means housesId was null and no int follows; any other value means
        // an int follows. For example, a null housesId writes one 0 byte, and the value 7 writes a
        // 1 byte followed by the int 7.
        if (in.readByte() == 0) {
            housesId = null;
        } else {
            housesId = in.readInt();
        }
        name = in.readString();
    }

    public static final Creator<UpdateFamilyVo> CREATOR = new Creator<UpdateFamilyVo>() {
        @Override
        public UpdateFamilyVo createFromParcel(Parcel in) {
            return new UpdateFamilyVo(in);
        }

        @Override
        public UpdateFamilyVo[] newArray(int size) {
            return new UpdateFamilyVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(familyCode);
        dest.writeString(houseResourceType);
        // Mirrors the reader: the flag byte must come before the int, or the constructor would
        // read the int as the flag.
        if (housesId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(housesId);
        }
        dest.writeString(name);
    }
}
