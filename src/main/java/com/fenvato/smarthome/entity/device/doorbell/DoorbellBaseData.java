/*
 * Holds a doorbell's settings and status as one flat set of private fields, each read and written
 * through its own getter and setter with no checks or conversion. Site, version, sizes and several
 * flags are kept as strings, while counters, modes and other flags are ints, so callers must use
 * the type each accessor declares. Version pairs, chip and mcu values, and the two battery fields
 * are stored independently and never compared or synced here.
 */
package com.fenvato.smarthome.entity.device.doorbell;

/**
 * DoorbellDevice data protocol  转json 实体
 */
public class DoorbellBaseData {


    /**
     * These three fields start with a capital letter, unlike the rest; their setters assign
     * without this., which works because the parameters are named in lower case.
     */
    private String WebSite;
    private String CustomerService;
    private String Version;
    /**
     * Flags and sizes in this group are strings, so a test must compare text rather than numbers;
     * each is null until set.
     */
    private String bAutoSwitch;
    private String bAlarmType;
    private String bStartGuide;
    private String bSupportThumbnail;
    private String bGsensorEnable;
    private String nHeight;
    private String nWidth;
    private String nSceneMode;
    private String nRecordTime;
    private String bBellLight;
    /**
     * Separate from the int battery field below; setting one leaves the other unchanged.
     */
    private String nBatteryVal;
    private String nStorageResolution;
    /**
     * Used and total size arrive as strings; any arithmetic, such as free space from total minus
     * used, needs parsing and a null check by the caller.
     */
    private String nUsedSize;
    private String nTotalSize;
    private String nTimeFormat;
    /**
     * Old and new version strings sit side by side; nothing in this class compares them or decides
     * that an update is due.
     */
    private String oldMcuVer;
    private String newMcuVer;
    private String oldChipVer;
    private String newChipVer;
    private int battery; //SControlItem "Subtype": "SControlBattery" 电池电量 0 - 100%
    /**
     * Int fields default to 0, so on a fresh instance getNTimeZone(), getPirTime() and the rest
     * return 0 until set.
     */
    private int nTimeZone;
    private int pirTime;//pir感应间隔时间
    private int friendAlarmTime;
    private int nChatMode;
    private int bCoverEn;
    private int nLanguage; //0:中文 1:英文
    private int nMobileQuality;
    private int bEnableWdr;
    private int bFriendAlarmEnable;
    private int bPirEnable;
    private int bSntp;
    private int bMDetect;
    private int bSupportStorageFormat;
    private int bCloudStorage;
    private int chip;
    private int mcu;

    /**
     * These two accessors keep a lowercase b, unlike getBPirEnable and the others, so callers must
     * use this exact spelling.
     */
    public int getbCloudStorage() {
        return bCloudStorage;
    }

    public void setbCloudStorage(int bCloudStorage) {
        this.bCloudStorage = bCloudStorage;
    }

    public String getNewChipVer() {
        return newChipVer;
    }

    public void setNewChipVer(String newChipVer) {
        this.newChipVer = newChipVer;
    }

    public String getOldChipVer() {
        return oldChipVer;
    }

    public void setOldChipVer(String oldChipVer) {
        this.oldChipVer = oldChipVer;
    }

    public String getNewMcuVer() {
        return newMcuVer;
    }

    public void setNewMcuVer(String newMcuVer) {
        this.newMcuVer = newMcuVer;
    }

    public String getOldMcuVer() {
        return oldMcuVer;
    }

    public void setOldMcuVer(String oldMcuVer) {
        this.oldMcuVer = oldMcuVer;
    }

    public int getBattery() {
        return battery;
    }

    /**
     * Stores the value unchanged; nothing keeps it inside the 0 to 100 range noted on the field.
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Most accessor names capitalize the letter after the prefix, as setBAlarmType does for
     * bAlarmType, so they differ from the field name by one letter's case.
     */
    public void setBAlarmType(String bAlarmType) {
        this.bAlarmType = bAlarmType;
    }

    public void setNTotalSize(String nTotalSize) {
        this.nTotalSize = nTotalSize;
    }

    public void setNChatMode(int nChatMode) {
        this.nChatMode = nChatMode;
    }

    public void setCustomerService(String customerService) {
        CustomerService = customerService;
    }

    public void setFriendAlarmTime(int friendAlarmTime) {
        this.friendAlarmTime = friendAlarmTime;
    }

    public void setBSupportThumbnail(String bSupportThumbnail) {
        this.bSupportThumbnail = bSupportThumbnail;
    }

    public void setBFriendAlarmEnable(int bFriendAlarmEnable) {
        this.bFriendAlarmEnable = bFriendAlarmEnable;
    }

    public void setNWidth(String nWidth) {
        this.nWidth = nWidth;
    }

    public void setNMobileQuality(int nMobileQuality) {
        this.nMobileQuality = nMobileQuality;
    }

    public void setNSceneMode(String nSceneMode) {
        this.nSceneMode = nSceneMode;
    }

    public void setPirTime(int pirTime) {
        this.pirTime = pirTime;
    }

    public void setNTimeZone(int nTimeZone) {
        this.nTimeZone = nTimeZone;
    }

    public void setBSntp(int bSntp) {
        this.bSntp = bSntp;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setNTimeFormat(String nTimeFormat) {
        this.nTimeFormat = nTimeFormat;
    }

    public void setBPirEnable(int bPirEnable) {
        this.bPirEnable = bPirEnable;
    }

    public void setNRecordTime(String nRecordTime) {
        this.nRecordTime = nRecordTime;
    }

    public void setBEnableWdr(int bEnableWdr) {
        this.bEnableWdr = bEnableWdr;
    }

    public void setBMDetect(int bMDetect) {
        this.bMDetect = bMDetect;
    }

    public void setBAutoSwitch(String bAutoSwitch) {
        this.bAutoSwitch = bAutoSwitch;
    }

    /**
     * Any int is accepted, not only the two values listed on the field.
     */
    public void setNLanguage(int nLanguage) {
        this.nLanguage = nLanguage;
    }

    public void setBSupportStorageFormat(int bSupportStorageFormat) {
        this.bSupportStorageFormat = bSupportStorageFormat;
    }

    public void setBCoverEn(int bCoverEn) {
        this.bCoverEn = bCoverEn;
    }

    public void setBBellLight(String bBellLight) {
        this.bBellLight = bBellLight;
    }

    public void setBStartGuide(String bStartGuide) {
        this.bStartGuide = bStartGuide;
    }

    public void setNUsedSize(String nUsedSize) {
        this.nUsedSize = nUsedSize;
    }

    public void setBGsensorEnable(String bGsensorEnable) {
        this.bGsensorEnable = bGsensorEnable;
    }

    public void setNStorageResolution(String nStorageResolution) {
        this.nStorageResolution = nStorageResolution;
    }

    public void setNBatteryVal(String nBatteryVal) {
        this.nBatteryVal = nBatteryVal;
    }

    public void setWebSite(String webSite) {
        WebSite = webSite;
    }

    public void setNHeight(String nHeight) {
        this.nHeight = nHeight;
    }




    public String getBAlarmType() {
        return bAlarmType;
    }

    public String getNTotalSize() {
        return nTotalSize;
    }

    public int getNChatMode() {
        return nChatMode;
    }

    public String getCustomerService() {
        return CustomerService;
    }

    public int getFriendAlarmTime() {
        return friendAlarmTime;
    }

    public String getBSupportThumbnail() {
        return bSupportThumbnail;
    }

    public int getBFriendAlarmEnable() {
        return bFriendAlarmEnable;
    }

    public String getNWidth() {
        return nWidth;
    }

    public int getNMobileQuality() {
        return nMobileQuality;
    }

    public String getNSceneMode() {
        return nSceneMode;
    }

    public int getPirTime() {
        return pirTime;
    }

    public int getNTimeZone() {
        return nTimeZone;
    }

    public int getBSntp() {
        return bSntp;
    }

    public String getVersion() {
        return Version;
    }

    public String getNTimeFormat() {
        return nTimeFormat;
    }

    public int getBPirEnable() {
        return bPirEnable;
    }

    public String getNRecordTime() {
        return nRecordTime;
    }

    public int getBEnableWdr() {
        return bEnableWdr;
    }

    public int getBMDetect() {
        return bMDetect;
    }

    public String getBAutoSwitch() {
        return bAutoSwitch;
    }

    public int getNLanguage() {
        return nLanguage;
    }

    public int getBSupportStorageFormat() {
        return bSupportStorageFormat;
    }

    public int getBCoverEn() {
        return bCoverEn;
    }

    public String getBBellLight() {
        return bBellLight;
    }

    public String getBStartGuide() {
        return bStartGuide;
    }

    public String getNUsedSize() {
        return nUsedSize;
    }

    public String getBGsensorEnable() {
        return bGsensorEnable;
    }

    public String getNStorageResolution() {
        return nStorageResolution;
    }

    public String getNBatteryVal() {
        return nBatteryVal;
    }

    public String getWebSite() {
        return WebSite;
    }

    public String getNHeight() {
        return nHeight;
    }

    /**
     * chip and mcu are plain ints kept apart from the version strings; this class does not relate
     * them.
     */
    public int getChip() {
        return chip;
    }

    public void setChip(int chip) {
        this.chip = chip;
    }

    public int getMcu() {
        return mcu;
    }

    public void setMcu(int mcu) {
        this.mcu = mcu;
    }
}
