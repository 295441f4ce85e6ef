/*
 * Serializable description of one page in a guide flow. It carries the heading texts, a page type,
 * an input length, the caption of the next button and a flag for showing a window-period section.
 * A second group of fields describes the page's not-ready state: a description, a list of GuideTip
 * entries and a retry flag. A separate guideTipList holds the page's ordinary tips. Apart from
 * toString, the class only stores and returns values.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.io.Serializable;
import java.util.List;

public class GuidePage implements Serializable {

    String title;
    String subTitle;
    String pageType;
    /**
     * Primitive int, so an unset value reads as 0.
     */
    int inputLength;
    boolean isWindowPeriodShow=false;
    String checkStateDesc;
    String nextButton;
    // notReady页面状态
    String notReadyDesc;
    List<GuideTip> notReadyTips;
    /**
     * Boxed Boolean fields start as false, but their setters accept null. After a null is set, the
     * getters return null, and unboxing that result into a boolean throws NullPointerException.
     */
    Boolean isNotReadyRetryShow=false;
    /**
     * Boxed like isNotReadyRetryShow, with the same null rule for its getter and setter.
     */
    Boolean sendRequest=false;
    List<GuideTip> guideTipList;

    public int getInputLength() {
        return inputLength;
    }

    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getNotReadyDesc() {
        return notReadyDesc;
    }

    public void setNotReadyDesc(String notReadyDesc) {
        this.notReadyDesc = notReadyDesc;
    }

    /**
     * Returns the boxed field as stored, which can be null if null was set.
     */
    public Boolean getNotReadyRetryShow() {
        return isNotReadyRetryShow;
    }

    public void setNotReadyRetryShow(Boolean notReadyRetryShow) {
        isNotReadyRetryShow = notReadyRetryShow;
    }

    public Boolean getSendRequest() {
        return sendRequest;
    }

    public void setSendRequest(Boolean sendRequest) {
        this.sendRequest = sendRequest;
    }

    public String getNextButton() {
        return nextButton;
    }

    public void setNextButton(String nextButton) {
        this.nextButton = nextButton;
    }

    public List<GuideTip> getGuideTipList() {
        return guideTipList;
    }

    public void setGuideTipList(List<GuideTip> guideTipList) {
        this.guideTipList = guideTipList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isWindowPeriodShow() {
        return isWindowPeriodShow;
    }

    public void setWindowPeriodShow(boolean windowPeriodShow) {
        isWindowPeriodShow = windowPeriodShow;
    }

    public String getCheckStateDesc() {
        return checkStateDesc;
    }

    public void setCheckStateDesc(String checkStateDesc) {
        this.checkStateDesc = checkStateDesc;
    }

    public List<GuideTip> getNotReadyTips() {
        return notReadyTips;
    }

    public void setNotReadyTips(List<GuideTip> notReadyTips) {
        this.notReadyTips = notReadyTips;
    }

    /**
     * Prints every field except inputLength. Both tip lists are printed through their own
     * toString, so the output also depends on GuideTip's toString.
     */
    @Override
    public String toString() {
        return "GuidePage{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", pageType='" + pageType + '\'' +
                ", isWindowPeriodShow=" + isWindowPeriodShow +
                ", checkStateDesc='" + checkStateDesc + '\'' +
                ", notReadyTips=" + notReadyTips +
                ", nextButton='" + nextButton + '\'' +
                ", isNotReadyRetryShow=" + isNotReadyRetryShow +
                ", sendRequest=" + sendRequest +
                ", guideTipList=" + guideTipList +
                ", notReadyDesc='" + notReadyDesc + '\'' +
                '}';
    }
}
