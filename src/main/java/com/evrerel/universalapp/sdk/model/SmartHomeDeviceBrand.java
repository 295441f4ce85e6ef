/*
 * Serializable brand entry (id and name) whose natural order compares brand names with a
 * China-locale Collator, so sorting a list of brands uses locale collation rather than raw
 * character codes.
 */
package com.evrerel.universalapp.sdk.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * 设备品牌，按品牌名排序（中文按拼音）。
 */
public class SmartHomeDeviceBrand implements Serializable, Comparable<SmartHomeDeviceBrand> {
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

    @Override
    public int compareTo(SmartHomeDeviceBrand other) {
        // Null names on either side compare as empty strings, so a missing brand name does not
        // throw.
        String a = brandName == null ? "" : brandName;
        String b = other.brandName == null ? "" : other.brandName;
        return Collator.getInstance(Locale.CHINA).compare(a, b);
    }
}
