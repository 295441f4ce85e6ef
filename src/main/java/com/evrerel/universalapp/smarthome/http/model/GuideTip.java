/*
 * Serializable tip with one text and two image references, a local one and a network one, each of
 * which may be null. Nothing here chooses between them, so the code that displays the tip decides
 * which image to load.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.io.Serializable;

/**
 * 引导提示：提示文字和图片（本地或网络）。
 */
public class GuideTip implements Serializable {
    private String mainTips;
    private String imageUrl;
    private String imageHttpUrl;

    public String getMainTips() {
        return mainTips;
    }

    public void setMainTips(String mainTips) {
        this.mainTips = mainTips;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageHttpUrl() {
        return imageHttpUrl;
    }

    public void setImageHttpUrl(String imageHttpUrl) {
        this.imageHttpUrl = imageHttpUrl;
    }
}
