package com.fenvato.smarthome.entity.device.doorbell;

import android.text.TextUtils;

import com.fenvato.smarthome.entity.emun.RelativeEnum;

/**
 * 呼叫设置 挂件类型(0: 关闭  1: 板载留影 2:云端留影 3: 铃声)
 * mobilePhone（string，必填）: 家庭成员电话号码
 * relative（integer，可选）: 与家庭成员关系
 * remarkOfFamily（string，可选）: 与家庭成员关系,当relative为其他时，请填写该字段
 */
public class DoorBellInCommingCallSettingVo {
    /**
     * userId (long: 用户id,必填
     * familyId (长号: 家庭号码，必填
     * mobilePhone (字符串: 手机号码,必填
     * switchStatus (字符串: close 挂件关闭不进行拨打  on 挂件开启进行拨打操作，必填
     * deviceId (字符串: 设备uuid，必填
     * doorBellRingStatus (字符串: 挂件类型 ，必填
     */
    public long userId;
    public Long familyId;
    public String mobilePhone;
    public String switchStatus;
    public String deviceId;
    public String doorBellRingStatus;

    public Integer relative;//	Number	relative	与家庭成员关系(不填为其他)
    public String remarkOfFamily;//	String	remark_of_family	家庭关系备注

    /**
     * Code 9 uses remarkOfFamily, or Other when that is empty. Other codes are 1-based, so 1 maps
     * to values()[0]. A code below 1 or past the enum length throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getRelativeName() {
        if (relative != null) {
            if (relative == 9) {
                return TextUtils.isEmpty(remarkOfFamily) ? RelativeEnum.Other.getValue() : remarkOfFamily;
            } else {
                return RelativeEnum.values()[relative - 1].getValue();
            }
        }
        return RelativeEnum.Other.getValue();
    }

    /**
     * 数值 relative  //与家庭成员关系(不填为其他)1: Father	父亲
     * 2: Mother	母亲
     * 3: Son	儿子
     * 4: Daughter	女儿
     * 5: Spouse	配偶
     * 6: Sibling	兄弟姐妹
     * 7: Relation	亲戚
     * 8: Friends	朋友
     *
     * @return 获取枚举类 与家庭成员关系
     */
    public RelativeEnum getRelativeEnum() {
        // Same 1-based lookup as getRelativeName, but 9 is not special-cased here. Null maps to
        // Other.
        if (relative != null) {
            return RelativeEnum.values()[relative - 1];
        }
        return RelativeEnum.Other;
    }
}
