/*
 * Plain public-field holder with no behavior.
 */
package com.fenvato.smarthome.entity.vo;

import android.support.annotation.Keep;

/**
 * 绑定家庭所在区域的请求（/family/bindFamilyArea）
 */
@Keep
public class FamilyAddressVo {

    public String familyCode;
    public String address;
}
