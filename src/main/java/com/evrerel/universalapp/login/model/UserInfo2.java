/*
 * Keeps the signed-in user's profile, tokens and settings in one process-wide object reached
 * through getInstance(). Most accessors store and return values as given. saveUserInfo merges a
 * subset of these fields into the encrypted JSON record kept in shared preferences under
 * "PersonalInfo", so it only updates a record that already exists. A few accessors normalize
 * values: setSex maps letter codes, setImFamilyId turns null into an empty string, and the device
 * and location type getters fall back to "99".
 */
package com.evrerel.universalapp.login.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.CryptoWrapper;

/**
 * 个人信息
 *
 */
public class UserInfo2 {

    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * this one object and its field values.
     */
    private static UserInfo2 instance = new UserInfo2();
    private String userId;// 用户ID
    private String fid; // 家庭共享ID
    private String imFamilyId;//用于im家庭共享
    /**
     * Stays -1 until setRoleFlag is called, and is written to the saved record under roleflag.
     */
    private int roleFlag = -1; // 角色标识
    private String fname; // 家庭名称
    private String nickname; // 昵称
    private String headImg; // 头像
    private String bob;
    private String realName;
    private boolean firstLoginFlag;
    private boolean loggedIn = false;

    private String sex;// 性别
    private String birthday;// 生日
    private String address;// 地址
    private String email;// 邮箱
    private String occupation; // 职业
    private String hobby; //爱好
    private String province;// 省份
    private Bitmap avatar = null;
    private String remark = null;
    private boolean verified = false;//是否实名认证
    private boolean vip = false;//是否是vip用户
    private boolean valuableOrder = false;//是否是重单客户
    private String token;
    private String secret;

    private int locationIsVisible;// 是否位置隐私
    private int deviceIsVisible;// 是否设备隐私
    private String mobile; // 手机号码

    private boolean notifyEnabled;// 是否开启消息推送

    private String locationType; // 为空时按99处理
    private String deviceType; // 为空时按99处理
    private double currentLatitude;// 上报当前位置纬度
    private double currentLongitude;// 上报当前位置经度
    private String provinceCodeByLocation;// 根据位置得到的省份编码
    private boolean adminFlag = false;//是否是管理员
    private boolean superUser = false;//是否是超级用户
    private UserLevelInfo userLevelInfo;//用户等级信息

    private UserInfo2() {

    }

    public static UserInfo2 getInstance() {
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setRoleFlag(int roleFlag) {
        this.roleFlag = roleFlag;
    }

    public void setProvinceCodeByLocation(String provinceCodeByLocation){
        this.provinceCodeByLocation = provinceCodeByLocation;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setImFamilyId(String imFamilyId) {
        // Null is stored as an empty string. After this setter has run, saveUserInfo writes ""
        // rather than null under imFamilyId.
        this.imFamilyId = imFamilyId == null ? "" : imFamilyId;
    }

    public void setFirstLoginFlag(boolean firstLoginFlag) {
        this.firstLoginFlag = firstLoginFlag;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        // Codes are matched ignoring case. "M" becomes 男, "F" becomes 女, and "U" becomes an empty
        // string. Any other value, including null, is stored unchanged.
        if ("U".equalsIgnoreCase(sex)) {
            this.sex = "";
        } else if ("M".equalsIgnoreCase(sex)) {
            this.sex = "男";
        } else if ("F".equalsIgnoreCase(sex)) {
            this.sex = "女";
        } else {
            this.sex = sex;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getBob() {
        return bob;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Performs a read-modify-write of the stored profile: it decrypts the saved string, parses it,
     * overwrites the listed keys from this object, then re-encrypts and commits. Keys not written
     * here, such as token, mobile or email, keep whatever the stored record already held.
     */
    public void saveUserInfo() {
        // Without an application context there are no preferences to read, so the method does
        // nothing.
        if (AppContextHolder.getInstance().getContext() == null) {
            return;
        }

        String decryptPersonInfo = CryptoWrapper.decrypt(AppContextHolder.getInstance().getSharedPreferences().getString("PersonalInfo", null));
        // If there is no saved record, or it decrypts to nothing, there is nothing to merge into,
        // and the current fields are not saved as a new record.
        if (TextUtils.isEmpty(decryptPersonInfo)) {
            return;
        }

        JSONObject jsonObject = JSONObject.parseObject(decryptPersonInfo);
        if (jsonObject == null) {
            return;
        }

        // Some keys differ in case from their fields, such as firstloginflag and roleflag. Readers
        // of the record must use these exact keys.
        jsonObject.put("nickname", this.nickname);
        jsonObject.put("headImg", this.headImg);
        jsonObject.put("fid", this.fid);
        jsonObject.put("fname", this.fname);
        jsonObject.put("firstloginflag", this.firstLoginFlag);
        jsonObject.put("sex", this.sex);
        jsonObject.put("roleflag", this.roleFlag);

        jsonObject.put("bob", this.bob);
        jsonObject.put("imFamilyId", this.imFamilyId);

        jsonObject.put("locationIsVisible", this.locationIsVisible);
        jsonObject.put("deviceIsVisible", this.deviceIsVisible);
        jsonObject.put("currentLatitude",this.currentLatitude);
        jsonObject.put("currentLongitude",this.currentLongitude);
        jsonObject.put("provinceCodeByLocation",this.provinceCodeByLocation);
        jsonObject.put("valuableOrder",this.valuableOrder);
        // The UserLevelInfo object is stored as a value and is serialized by fastjson when
        // toJSONString runs below.
        jsonObject.put("userLevelInfo",this.userLevelInfo);

        // commit() writes synchronously, so the record is stored by the time the method returns.
        AppContextHolder.getInstance().getSharedPreferences().edit().putString("PersonalInfo", CryptoWrapper.encrypt(jsonObject.toJSONString())).commit();
    }

    public void setBob(String bob) {
        this.bob = bob;
    }

    public void setLocationIsVisible(int locationIsVisible) {
        this.locationIsVisible = locationIsVisible;
    }

    public void setDeviceIsVisible(int deviceIsVisible) {
        this.deviceIsVisible = deviceIsVisible;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public String getDeviceType() {
        // Null and empty both read as "99". setDeviceType stores the raw value, so the field can
        // hold null while the getter reports "99".
        if (deviceType == null || deviceType.isEmpty()) {
            return "99";
        }
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLocationType() {
        // Uses the same rule as getDeviceType: null or empty reads as "99".
        if (locationType == null || locationType.isEmpty()){
            return "99";
        }
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public void setUserLevelInfo(UserLevelInfo userLevelInfo) {
        this.userLevelInfo = userLevelInfo;
    }

    public void setAdminFlag(boolean adminFlag) {
        this.adminFlag = adminFlag;
    }


    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
