/*
 * Describes one album item: a catalog name, content id and size, several image URL variants, an
 * upload time, and a content type and suffix. Every field is a private value with a matching
 * setter and getter. The class picks no URL and checks nothing, so the caller decides which
 * variant to show and how to handle missing ones.
 */
package com.fenvato.smarthome.entity.device.doorbell;

/**
 * 挂件留影信息
 * 根据业务需求公共云相册划分 0========全部   1======挂件留影    2=====抓拍
 *
 * 挂件内置摄像头：
 *  presentURL":"挂件内置摄像头拍摄的jpeg格式照片
 挂件内置摄像头拍摄的 tiff格式照片
 presentLURL":"挂件内置摄像头拍摄的缩略图jpeg"
 没有“uploadTime更新时间”
 没有contentType
 没有contentSuffix
 * */
public class RowsEntity {
    private String catalogName;
    private String contentID;
    /**
     * Size is an int, so it holds values only up to Integer.MAX_VALUE; it reads 0 when never set.
     */
    private int contentSize;
    private String bigthumbnailURL;
    private String presentHURL;
    private String presentLURL;
    /**
     * The upload time stays a string and is not parsed here; items without it return null from
     * getUploadTime.
     */
    private String uploadTime;
    private String contentType;
    private String contentSuffix;
    /**
     * Unset URLs read back as null, so each one needs a check before it is loaded.
     */
    private String presentURL;
    private String thumbnailURL;

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setPresentLURL(String presentLURL) {
        this.presentLURL = presentLURL;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setBigthumbnailURL(String bigthumbnailURL) {
        this.bigthumbnailURL = bigthumbnailURL;
    }

    public void setPresentHURL(String presentHURL) {
        this.presentHURL = presentHURL;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setPresentURL(String presentURL) {
        this.presentURL = presentURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getPresentLURL() {
        return presentLURL;
    }

    public int getContentSize() {
        return contentSize;
    }

    public String getContentID() {
        return contentID;
    }

    public String getBigthumbnailURL() {
        return bigthumbnailURL;
    }

    public String getPresentHURL() {
        return presentHURL;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String getPresentURL() {
        return presentURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }
}
