package com.evrerel.universalapp.base.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于{@link Map}封装的一个专门用于响应消息的bean。
 */
public class ResultMessageMap {
    /**
     * 唯一实列
     */
    private static ResultMessageMap instance;

    /**
     * Filled only in the constructor. getInstance passes empty arrays, so the map stays empty and
     * getMessage returns defaultMessage for every code.
     */
    private Map<String, String> messages;

    /**
     * Creates the single instance lazily, with double-checked locking on the class.
     */
    public static ResultMessageMap getInstance() {
        if (instance == null) {
            synchronized (ResultMessageMap.class) {
                if (instance == null) {
                    instance = new ResultMessageMap(new String[]{}, new String[]{});
                }
            }
        }

        return instance;
    }

    /**
     * 私有化构造方法
     *
     * @param codes    响应错误码列表
     * @param messages 响应错误提示信息列表
     */
    private ResultMessageMap(String[] codes, String[] messages) {
        if (codes == null || messages == null) {
            throw new IllegalArgumentException("code or message must be not null.");
        }

        if (messages.length != codes.length) {
            throw new IllegalArgumentException("code and message' length is not match.");
        }

        this.messages = Collections.synchronizedMap(new HashMap<String, String>());

        // Codes pair with messages by index, and a repeated code keeps the later message.
        for (int i = 0; i < messages.length; i++) {
            this.messages.put(codes[i], messages[i]);
        }
    }

    public String getMessage(String code, String defaultMessage) {
        String msg = messages.get(code);

        return msg != null ? msg : defaultMessage;
    }
}
