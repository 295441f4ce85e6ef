/*
 * Carries the device and fault details sent when a repair is started: which device, its type,
 * name, brand and platform id, the fault description, digest and code, and the contact, family and
 * address to send the repair to. All fields are Strings with plain setters and getters and no
 * checks or defaults, so unset fields read as null. Several fields share names with CommonOrder,
 * but familyId is a String here instead of an int.
 */
package com.fenvato.smarthome.entity.quictfix;

/**
 * 发起维修上传用的设备信息
 */
public class RepireMessage {
    //设备ID
    private String deviceId;
    //设备分类
    private String deviceType;
    //设备名称
    private String deviceName;
    //设备品牌
    private String brandName;
    //设备所属平台设备Id
    private String devicePlatform;
    //故障描述
    private String faultDesc;
    //故障摘要
    private String faultDigest;
    //联系人
    private String contact;
    //联系电话
    private String phone;
    //家庭ID
    private String familyId;
    //家庭地址
    private String address;
    //省份
    private String province;
    //城市
    private String city;
    //区域
    private String district;
    //故障码
    private String faultCode;
    //产品名称
    private String productName;

    /**
     * Setters only store the value; nothing trims or validates it, so empty and null strings reach
     * whatever serialises this object.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setFaultDigest(String faultDigest) {
        this.faultDigest = faultDigest;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
    }

    /**
     * familyId is a String here, so a numeric family id from CommonOrder must be converted with
     * String.valueOf before it is set.
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Unlike CommonOrder.getAddress, this returns null when no address was set, so callers must
     * handle null themselves.
     */
    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getFaultDigest() {
        return faultDigest;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getProvince() {
        return province;
    }

    public String getPhone() {
        return phone;
    }

    public String getContact() {
        return contact;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * faultCode and productName have no counterparts in CommonOrder, so copying an order into this
     * message leaves them null unless they are set separately.
     */
    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
