/*
 * Plain public-field holder with no behavior.
 */
package com.fenvato.smarthome.entity.vo;

import android.support.annotation.Keep;

/**
 * 创建家庭的请求
 */
@Keep
public class CreateFamilyVo {

    public String name; //家庭名称

    public String address; //家庭地址
}
