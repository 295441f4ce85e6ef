package com.ixnezo.wukit.kitapis;

import com.ixnezo.wukit.kits.BaseKit;

import java.util.ArrayList;

/**
 * Devices are addressed by sn. connectDev overloads its int result: a user handle on success, an
 * error code otherwise, so callers must tell the two apart.
 */
public interface KitCommApi {
    /**
     * 连接设备
     *
     * @param sn  设备的sn
     * @param str_pwd  设备密码
     * @return  成功时为用户handle，失败时为错误码
     */
    int connectDev(String sn, String str_pwd);

    /**
     * 设备是否在线
     * @param sn 设备sn
     * @return true 在线 false 不在线
     */
    boolean isOnline(String sn);

    /**
     * 获取设备类型
     * @param sn 设备的sn
     * @return 设备类型
     */
    BaseKit.DevType getDevType(String sn);

    /**
     * 获取所有设备的sn列表
     * @return 返回所有设备的sn
     */
    ArrayList<String> getAllDevSns();

    /**
     * 断开设备
     * @param sn  设备的sn
     * @return 错误码  0 成功
     */
    int disconnectDev(String sn);

}
