/*
 * Serializable bean holding one add-device guide: its type, cloud support, a window period, the
 * ordered guide pages, strings that identify the device, help links, and the tips shown when
 * connecting or adding fails. It is filled through setters and read through getters, with no logic
 * of its own. The list fields are typed ArrayList, which implements Serializable; their elements
 * must be serializable too for the whole model to serialize.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加设备引导模型，由 XmlDeviceLoader 从品牌的 *_guide.xml 读出。
 */
public class GuideModel implements Serializable {
    /**
     * Reads 0 until it is set.
     */
    private int guideType;
    private boolean supportCloud;
    /**
     * The int periods (this one and searchDevicePeriod) default to 0 until they are set.
     */
    private int windowPeriod;
    /**
     * Ordered guide pages, null until setPageList is called. The getter returns the stored list
     * itself, so changes a caller makes to it show up in this model.
     */
    private ArrayList<GuidePage> pageList;
    /**
     * Kept as a string here, unlike the int device type id that NewDeviceDialogActivity2 receives.
     */
    private String deviceTypeId;
    private String deviceType;
    private String deviceName;
    private String deviceFactory;
    private String version;
    private String videoUrl;
    private int searchDevicePeriod;
    private boolean permitJoinTag;
    private String guideLink;
    private String guideTestLink;
    /**
     * Tips for the cannot-connect help; each GuideTip may reference a local image, a network
     * image, or both.
     */
    private ArrayList<GuideTip> cannotConnectTips;
    private String cannotConnectDesc;
    private String deviceAddFailedTips;
    /**
     * Reads false until setDeviceAddFailedRetryShow is called.
     */
    private boolean deviceAddFailedRetryShow;

    public int getGuideType() {
        return guideType;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public boolean isSupportCloud() {
        return supportCloud;
    }

    public void setSupportCloud(boolean supportCloud) {
        this.supportCloud = supportCloud;
    }

    public int getWindowPeriod() {
        return windowPeriod;
    }

    public void setWindowPeriod(int windowPeriod) {
        this.windowPeriod = windowPeriod;
    }

    public ArrayList<GuidePage> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<GuidePage> pageList) {
        this.pageList = pageList;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setSearchDevicePeriod(int searchDevicePeriod) {
        this.searchDevicePeriod = searchDevicePeriod;
    }

    public boolean getPermitJoinTag() {
        return permitJoinTag;
    }

    public void setPermitJoinTag(boolean permitJoinTag) {
        this.permitJoinTag = permitJoinTag;
    }

    public String getGuideLink() {
        return guideLink;
    }

    public void setGuideLink(String guideLink) {
        this.guideLink = guideLink;
    }

    public String getGuideTestLink() {
        return guideTestLink;
    }

    public void setGuideTestLink(String guideTestLink) {
        this.guideTestLink = guideTestLink;
    }

    public ArrayList<GuideTip> getCannotConnectTips() {
        return cannotConnectTips;
    }

    public void setCannotConnectTips(ArrayList<GuideTip> cannotConnectTips) {
        this.cannotConnectTips = cannotConnectTips;
    }

    public String getCannotConnectDesc() {
        return cannotConnectDesc;
    }

    public void setCannotConnectDesc(String cannotConnectDesc) {
        this.cannotConnectDesc = cannotConnectDesc;
    }

    public String getDeviceAddFailedTips() {
        return deviceAddFailedTips;
    }

    public void setDeviceAddFailedTips(String deviceAddFailedTips) {
        this.deviceAddFailedTips = deviceAddFailedTips;
    }

    public boolean getDeviceAddFailedRetryShow() {
        return deviceAddFailedRetryShow;
    }

    public void setDeviceAddFailedRetryShow(boolean deviceAddFailedRetryShow) {
        this.deviceAddFailedRetryShow = deviceAddFailedRetryShow;
    }
}
