/*
 * Plain data holder for doorbell settings and status values: each private field has a get/set pair
 * that stores and returns the value with no checks or conversion, so unset fields stay 0 or null.
 * The value types are mixed, with some flag-style names such as bPirEnable typed int and others
 * such as bBellLight typed String. Callers must compare each field by its declared type. Accessor
 * names keep the field's lowercase prefix after get, as in getbPirEnable and getnTimeZone.
 */
package com.ixnezo.wukit.support_devs.bell.trans;

public class DoorbellBaseData {
        /**
         * Version, CustomerService and WebSite begin with a capital letter, unlike every other
         * field; their setters therefore assign without this, since each parameter name starts in
         * lower case.
         */
        private String Version;
        private int online;
        /**
         * nTimeZone is an int but nTimeFormat below it is a String, so the two are read and
         * compared differently.
         */
        private int nTimeZone;
        private String nTimeFormat;
        /**
         * Both sizes are int, so any ratio of the two needs a cast: 3 / 4 in int arithmetic gives
         * 0, and an nTotalSize of 0 would divide by zero.
         */
        private int nUsedSize;
        private int nTotalSize;
        /**
         * nBatteryVal is a String, kept apart from the int field battery.
         */
        private String nBatteryVal;
        /**
         * Width and height are Strings, so numeric use needs parsing first.
         */
        private String nWidth;
        private String nHeight;
        private int battery;
        /**
         * chip and mcu are int, and each is followed by a String pair of new and old versions;
         * setting one of the pair leaves the other untouched.
         */
        private int chip;
        private String newChipVer;
        private String oldChipVer;
        private int mcu;
        private String newMcuVer;
        private String oldMcuVer;
        /**
         * bCloudStorage and irStat are int, while the neighbouring nStorageResolution, nSceneMode
         * and bSupportThumbnail are String.
         */
        private int bCloudStorage;
        private int irStat;
        private String nStorageResolution;
        private String nSceneMode;
        private String bSupportThumbnail;
        /**
         * bSupportStorageFormat is an int, though bSupportThumbnail just above it is a String.
         */
        private int bSupportStorageFormat;
        /**
         * bBellLight and bStartGuide are Strings, while the bPirEnable, bMDetect and bCoverEn
         * fields that follow are ints.
         */
        private String bBellLight;
        private String bStartGuide;
        private int bPirEnable;
        private int bMDetect;
        private int bCoverEn;
        /**
         * bGsensorEnable is a String, as are CustomerService, WebSite and nRecordTime after it.
         */
        private String bGsensorEnable;
        private String CustomerService;
        private String WebSite;
        private String nRecordTime;
        /**
         * bEnableWdr is an int, but bAutoSwitch and bAlarmType below it are Strings; bSntp returns
         * to int.
         */
        private int bEnableWdr;
        private String bAutoSwitch;
        private String bAlarmType;
        private int bSntp;
        /**
         * From bFriendAlarmEnable through sleep every field is an int, and chipUrl ends the list
         * as a String.
         */
        private int bFriendAlarmEnable;
        private int priAlarmEnable;
        private int friendAlarmTime;
        private int hasSdCard;
        private int nChatMode;
        private int nLanguage;
        private int priTime;
        private int nMobileQuality;
        private int talkEnable;
        private int talkMode;
        private int sleep;
        private String chipUrl;

        /**
         * Accessors do not follow field order: chipUrl, priTime, talkEnable, talkMode and sleep
         * come first, then the rest in a sequence that matches neither the fields nor any grouping
         * by type.
         */
        public String getChipUrl() {
                return chipUrl;
        }

        public void setChipUrl(String chipUrl) {
                this.chipUrl = chipUrl;
        }

        public int getPriTime() {
                return priTime;
        }

        public void setPriTime(int priTime) {
                this.priTime = priTime;
        }

        public int getTalkEnable() {
                return talkEnable;
        }

        public void setTalkEnable(int talkEnable) {
                this.talkEnable = talkEnable;
        }

        public int getTalkMode() {
                return talkMode;
        }

        public void setTalkMode(int talkMode) {
                this.talkMode = talkMode;
        }

        public int getSleep() {
                return sleep;
        }

        public void setSleep(int sleep) {
                this.sleep = sleep;
        }

        /**
         * Every pair from here on, like those above, reads or overwrites the field directly with
         * no range or null check.
         */
        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public int getHasSdCard() {
            return hasSdCard;
        }

        public void setHasSdCard(int hasSdCard) {
            this.hasSdCard = hasSdCard;
        }

        public int getIrStat() {
            return irStat;
        }

        public void setIrStat(int irStat) {
            this.irStat = irStat;
        }

        public int getPriAlarmEnable() {
            return priAlarmEnable;
        }

        public void setPriAlarmEnable(int priAlarmEnable) {
            this.priAlarmEnable = priAlarmEnable;
        }

        public String getbAlarmType() {
            return bAlarmType;
        }

        public void setbAlarmType(String bAlarmType) {
            this.bAlarmType = bAlarmType;
        }

        public int getnTotalSize() {
            return nTotalSize;
        }

        public void setnTotalSize(int nTotalSize) {
            this.nTotalSize = nTotalSize;
        }

        public int getnChatMode() {
            return nChatMode;
        }

        public void setnChatMode(int nChatMode) {
            this.nChatMode = nChatMode;
        }

        public String getCustomerService() {
            return CustomerService;
        }

        /**
         * No this. is needed: the field CustomerService and the parameter customerService differ
         * only in case.
         */
        public void setCustomerService(String customerService) {
            CustomerService = customerService;
        }

        public int getFriendAlarmTime() {
            return friendAlarmTime;
        }

        public void setFriendAlarmTime(int friendAlarmTime) {
            this.friendAlarmTime = friendAlarmTime;
        }

        public String getbSupportThumbnail() {
            return bSupportThumbnail;
        }

        public void setbSupportThumbnail(String bSupportThumbnail) {
            this.bSupportThumbnail = bSupportThumbnail;
        }

        public int getbFriendAlarmEnable() {
            return bFriendAlarmEnable;
        }

        public void setbFriendAlarmEnable(int bFriendAlarmEnable) {
            this.bFriendAlarmEnable = bFriendAlarmEnable;
        }

        public String getnWidth() {
            return nWidth;
        }

        public void setnWidth(String nWidth) {
            this.nWidth = nWidth;
        }

        public int getnMobileQuality() {
            return nMobileQuality;
        }

        public void setnMobileQuality(int nMobileQuality) {
            this.nMobileQuality = nMobileQuality;
        }

        public String getnSceneMode() {
            return nSceneMode;
        }

        public void setnSceneMode(String nSceneMode) {
            this.nSceneMode = nSceneMode;
        }

        public int getnTimeZone() {
            return nTimeZone;
        }

        public void setnTimeZone(int nTimeZone) {
            this.nTimeZone = nTimeZone;
        }

        public int getbSntp() {
            return bSntp;
        }

        public void setbSntp(int bSntp) {
            this.bSntp = bSntp;
        }


        public String getVersion() {
            return Version;
        }

        /**
         * Same pattern as setCustomerService: Version and version differ only in case.
         */
        public void setVersion(String version) {
            Version = version;
        }

        public String getnTimeFormat() {
            return nTimeFormat;
        }

        public void setnTimeFormat(String nTimeFormat) {
            this.nTimeFormat = nTimeFormat;
        }

        public int getbPirEnable() {
            return bPirEnable;
        }

        public void setbPirEnable(int bPirEnable) {
            this.bPirEnable = bPirEnable;
        }

        public String getnRecordTime() {
            return nRecordTime;
        }

        public void setnRecordTime(String nRecordTime) {
            this.nRecordTime = nRecordTime;
        }

        public int getbEnableWdr() {
            return bEnableWdr;
        }

        public void setbEnableWdr(int bEnableWdr) {
            this.bEnableWdr = bEnableWdr;
        }

        public int getbMDetect() {
            return bMDetect;
        }

        public void setbMDetect(int bMDetect) {
            this.bMDetect = bMDetect;
        }

        public String getbAutoSwitch() {
            return bAutoSwitch;
        }

        public void setbAutoSwitch(String bAutoSwitch) {
            this.bAutoSwitch = bAutoSwitch;
        }

        public int getnLanguage() {
            return nLanguage;
        }

        public void setnLanguage(int nLanguage) {
            this.nLanguage = nLanguage;
        }

        public int getbSupportStorageFormat() {
            return bSupportStorageFormat;
        }

        public void setbSupportStorageFormat(int bSupportStorageFormat) {
            this.bSupportStorageFormat = bSupportStorageFormat;
        }

        public int getbCoverEn() {
            return bCoverEn;
        }

        public void setbCoverEn(int bCoverEn) {
            this.bCoverEn = bCoverEn;
        }

        public String getbBellLight() {
            return bBellLight;
        }

        public void setbBellLight(String bBellLight) {
            this.bBellLight = bBellLight;
        }

        public String getbStartGuide() {
            return bStartGuide;
        }

        public void setbStartGuide(String bStartGuide) {
            this.bStartGuide = bStartGuide;
        }

        public int getnUsedSize() {
            return nUsedSize;
        }

        public void setnUsedSize(int nUsedSize) {
            this.nUsedSize = nUsedSize;
        }

        public String getbGsensorEnable() {
            return bGsensorEnable;
        }

        public void setbGsensorEnable(String bGsensorEnable) {
            this.bGsensorEnable = bGsensorEnable;
        }

        public String getnStorageResolution() {
            return nStorageResolution;
        }

        public void setnStorageResolution(String nStorageResolution) {
            this.nStorageResolution = nStorageResolution;
        }

        public String getnBatteryVal() {
            return nBatteryVal;
        }

        public void setnBatteryVal(String nBatteryVal) {
            this.nBatteryVal = nBatteryVal;
        }

        public String getWebSite() {
            return WebSite;
        }

        /**
         * Same again for WebSite and webSite.
         */
        public void setWebSite(String webSite) {
            WebSite = webSite;
        }

        public String getnHeight() {
            return nHeight;
        }

        public void setnHeight(String nHeight) {
            this.nHeight = nHeight;
        }

        public int getBattery() {
            return battery;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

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

        public int getbCloudStorage() {
            return bCloudStorage;
        }

        public void setbCloudStorage(int bCloudStorage) {
            this.bCloudStorage = bCloudStorage;
        }
}
