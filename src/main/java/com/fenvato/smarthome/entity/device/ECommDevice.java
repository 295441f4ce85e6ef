/*
 * Holds one device's identifiers, platform and type enums, an online code and two message switch
 * flags, and passes them between Android components as a Parcelable. CREATOR sends unparceling
 * through the protected Parcel constructor, which must read fields in the order writeToParcel
 * writes them. The int online code drives both isOnline and the label from showOnlineState, while
 * setMsgSwitch stores the "1"/"0" form that isMsgSwitchOn reads back.
 */
package com.fenvato.smarthome.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

/**
 * 接口返回的基类设备数据
 */
public class ECommDevice implements Parcelable {

    //智能家居 物联 普通类型设备字段
    public String deviceUuid;
    public String deviceSn;
    public String deviceName;
    public String deviceId;
    public String deviceParentId;//父id，挂在其他设备上的子设备，需要这个关联
    /**
     * 网关Sn
     * 门锁相关操作需要，所属网关设备Sn
     */
    public String familyCode;
    /**
     * The Gson exclusion does not reach parceling: writeToParcel and the Parcel constructor still
     * carry secVcode, so a copy passed through a Parcel keeps it.
     */
    @Expose(deserialize = false, serialize = false)//不参与gson序列化和反序列化
    public String secVcode;//鉴权码
    public String secCode;
    public String deviceMac;

    /**
     * 接口 设备列表一般列表接口返回字段
     * 首相回的是 deviceId，没有deviceSn
     */
    public IotPlatformTypeEnums devicePlatform;
    public DeviceTypeEnums deviceType; //设备单品列表 家庭详情 ，门铃的 类型也用这个

    /**
     * 设备列表一般列表接口返回字段,是否在线
     * 0	device_offline 离线状态
     * 1	device_online 在线状态，可以使用
     * 2	休眠状态
     */
    @Expose(deserialize = false, serialize = false)//不参与gson序列化和反序列化
    public int online = 1;

    /**
     * 当前选中的消息开关状态0关 1开
     */
    public String msgSwitch;
    /**
     * 当前选中的用户操作开关状态on或off
     */
    public String userMsgSwitch;

    /**
     * 设备型号，用户OTA功能中需要用到，从接口取
     */
    public String deviceModelNumber;
    public static final Creator<ECommDevice> CREATOR = new Creator<ECommDevice>() {
        @Override
        public ECommDevice createFromParcel(Parcel in) {
            return new ECommDevice(in);
        }

        @Override
        public ECommDevice[] newArray(int size) {
            return new ECommDevice[size];
        }
    };

    /**
     * Leaves every string and enum field null and online at its declared default of 1, so a fresh
     * instance reports isOnline() true.
     */
    public ECommDevice() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value. devicePlatform and deviceType are written
     * last.
     */
    protected ECommDevice(Parcel in) {
        deviceId = in.readString();
        deviceSn = in.readString();
        deviceMac = in.readString();
        deviceName = in.readString();
        deviceParentId = in.readString();
        familyCode = in.readString();
        deviceUuid = in.readString();
        secVcode = in.readString();
        secCode = in.readString();
        online = in.readInt();
        msgSwitch = in.readString();
        userMsgSwitch = in.readString();
        deviceModelNumber = in.readString();
        devicePlatform = (IotPlatformTypeEnums) in.readSerializable();
        deviceType = (DeviceTypeEnums) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(deviceMac);
        dest.writeString(deviceName);
        dest.writeString(deviceParentId);
        dest.writeString(familyCode);
        dest.writeString(deviceUuid);
        dest.writeString(secVcode);
        dest.writeString(secCode);
        dest.writeInt(online);
        dest.writeString(msgSwitch);
        dest.writeString(userMsgSwitch);
        dest.writeString(deviceModelNumber);
        // The enums go through Java serialization, and the constructor casts the results back to
        // IotPlatformTypeEnums and DeviceTypeEnums, so changing either field's type means changing
        // the cast as well.
        dest.writeSerializable(devicePlatform);
        dest.writeSerializable(deviceType);
    }

    /**
     * online 状态 1 在线  2休眠  0下线
     *
     * @return true 表示的是可用，其他的都是不可用
     */
    public boolean isOnline() {
        // Both online (1) and dormant (2) count as usable: online 2 gives true, while 0 or any
        // unlisted code such as 3 gives false.
        return (online == 1 || online == 2);
    }

    public String showOnlineState() {
        switch (online) {
            case 0:
                return ResUtils.getString4(R.string.offline);
            case 1:
                return ResUtils.getString4(R.string.online);
            case 2:
                return ResUtils.getString4(R.string.dormancy);
        }
        // Codes outside 0 to 2 fall through the switch and get the online label.
        return ResUtils.getString4(R.string.online);
    }

    public int getOnline() {
        return online;
    }

    public boolean isMsgSwitchOn() {
        // Anything other than exactly "0" counts as on, null included, so a device whose flag was
        // never set shows messages enabled.
        return !"0".equals(msgSwitch);
    }

    public boolean isUserSwitchOn() {
        // Stricter than isMsgSwitchOn: only the exact lowercase "on" is true; null, "ON" or "off"
        // give false.
        return "on".equals(userMsgSwitch);
    }

    public void setMsgSwitch(boolean b) {
        // After setMsgSwitch(false), isMsgSwitchOn returns false; after setMsgSwitch(true), it
        // returns true.
        msgSwitch=(b?"1":"0");
    }
}
