/*
 * Holds one order's evaluation: ratings for repair speed, repair quality and delivery quality,
 * plus free-text and other comments. Every field is a String passed through a plain setter and
 * getter with no checks, so any value, null included, is stored and returned unchanged.
 */
package com.fenvato.smarthome.entity.quictfix;

/**
 * 订单评价
 */
public class CommonEvaluate {
    //订单ID
    private String orderId;
    //维修速度评级
    private String wxSpeed;
    //维修质量评级
    private String wxQuality;
    //物流配送质量评级
    private String wlQuality;
    //评价信息
    private String evaluateInfo;
    //其他评价
    private String otherComment;


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setWxSpeed(String wxSpeed) {
        this.wxSpeed = wxSpeed;
    }

    public void setEvaluateInfo(String evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }

    public void setWxQuality(String wxQuality) {
        this.wxQuality = wxQuality;
    }

    public void setWlQuality(String wlQuality) {
        this.wlQuality = wlQuality;
    }

    public void setOtherComment(String otherComment) {
        this.otherComment = otherComment;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Ratings are Strings, so this class enforces no range or format; callers decide what a valid
     * rating looks like.
     */
    public String getWxSpeed() {
        return wxSpeed;
    }

    public String getEvaluateInfo() {
        return evaluateInfo;
    }

    public String getWxQuality() {
        return wxQuality;
    }

    public String getWlQuality() {
        return wlQuality;
    }

    public String getOtherComment() {
        return otherComment;
    }
}
