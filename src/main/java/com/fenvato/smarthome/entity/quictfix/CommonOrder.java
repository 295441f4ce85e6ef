/*
 * Carries one repair order: its internal and external order keys, the owning family, user and
 * operator, the service location and contact, who created and last changed it and when, and the
 * device and fault being repaired. Each field has a plain setter and getter with no validation.
 * Values pass through unchanged, with one exception: getAddress turns a null address into an empty
 * string. Numeric fields read as 0 and String fields as null until they are set.
 */
package com.fenvato.smarthome.entity.quictfix;

/**
 * 订单信息类
 */
public class CommonOrder {
    //订单主键
    private String orderId;
    //外部系统订单号
    private String extOrderCode;
    //家庭ID
    private int familyId;
    //用户ID
    private String userUuid;
    //运营商ID
    private int operatorsId;
    //所在省份
    private String province;
    //所在城市
    private String city;
    //所在地区
    private String district;
    //维修方
    private String repairuser;
    //详细维修地址
    private String address;
    //联系人
    private String contact;
    //联系电话
    private String phone;
    //订单创建人
    private int createBy;
    //创建时间
    private long createTime;
    //订单状态
    private String orderStauts;
    //最后一次修改人
    private int updateBy;
    //最后修改时间
    private long updateTime;
    //设备唯一ID
    private String deviceId;
    //所属平台设备Id
    private String devicePlatform;
    //设备分类
    private String deviceType;
    //设备名称
    private String deviceName;
    //故障摘要
    private String faultDigest;
    //维修员电话
    private String repairphone;
    //故障描述
    private String faultDesc;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRepairphone(String repairphone) {
        this.repairphone = repairphone;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRepairuser(String repairuser) {
        this.repairuser = repairuser;
    }

    /**
     * The audit fields are independent: setting any other field does not touch updateTime or
     * updateBy, so the caller must set them explicitly.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setFaultDigest(String faultDigest) {
        this.faultDigest = faultDigest;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    /**
     * The status is a free String with no allowed values or transition checks here; the name is
     * used as spelled throughout.
     */
    public void setOrderStauts(String orderStauts) {
        this.orderStauts = orderStauts;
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
     * familyId is an int here but a String in RepireMessage, so moving a value between the two
     * needs an explicit parse or String.valueOf.
     */
    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateBy(int updateBy) {
        this.updateBy = updateBy;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setOperatorsId(int operatorsId) {
        this.operatorsId = operatorsId;
    }

    public void setExtOrderCode(String extOrderCode) {
        this.extOrderCode = extOrderCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAddress() {
        // This is the only getter here that substitutes a default: a null address comes back as an
        // empty string, so callers can concatenate or display it without a null check.
        return address==null?"":address;
    }

    /**
     * repairphone is kept apart from phone, so reading one never falls back to the other; either
     * can be null on its own.
     */
    public String getRepairphone() {
        return repairphone;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCity() {
        return city;
    }

    public String getRepairuser() {
        return repairuser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getFaultDigest() {
        return faultDigest;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getOrderStauts() {
        return orderStauts;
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

    /**
     * An order whose family was never set reports 0 here rather than null, because the field is a
     * primitive int.
     */
    public int getFamilyId() {
        return familyId;
    }

    public int getCreateBy() {
        return createBy;
    }

    public String getProvince() {
        return province;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Like updateTime, this reads 0 when never set, so 0 cannot be told apart from an unset time.
     */
    public long getCreateTime() {
        return createTime;
    }

    public int getUpdateBy() {
        return updateBy;
    }

    public String getContact() {
        return contact;
    }

    public String getDistrict() {
        return district;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public int getOperatorsId() {
        return operatorsId;
    }

    public String getExtOrderCode() {
        return extOrderCode;
    }
}
