package com.fenvato.smarthome.entity;

/**
 * 文件上传结果
 */
public class EFileUpload {

    /**
     * 文件地址（相对文件服务器的路径）
     */
    public String fileUrl;
}
