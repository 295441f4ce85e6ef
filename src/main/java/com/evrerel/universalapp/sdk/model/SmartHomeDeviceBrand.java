package com.evrerel.universalapp.sdk.model;

import java.io.Serializable;

/**
 * 设备品牌。
 */
public class SmartHomeDeviceBrand implements Serializable {
    private String brandId;
    private String brandName;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
