/*
 * Lists the kinds of lock password and works out when a password of a given kind ends, either as a
 * formatted date string or as a raw timestamp. Both methods add a fixed span in milliseconds to
 * the start time and default to six hours for any kind they do not list.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import com.fenvato.common.utils.DateUtils;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

public enum LockPasswordTypeEnums {
    /**
     * 一次性密码
     */
    ONCE_TIME,
    /**
     * 时效（密码）
     */
    SCHEDULE,
    /**
     * 每周密码
     */
    SCHEDULE_WEEK,
    /**
     * 每月密码
     */
    SCHEDULE_MONTH,
    /**
     * 每年密码
     */
    SCHEDULE_YEAR,
    /**
     * 长期密码
     */
    MASTER,
    /**
     * 临时密码
     */
    TEMP
    ;

    /**

     * {@link #ONCE_TIME} 加6小时

     * {@link #SCHEDULE_WEEK} 加7天

     * {@link #SCHEDULE_MONTH} 加30天

     * {@link #SCHEDULE_YEAR} 加365天

     * @param time 开启时间

     * @param type 密码类型

     * @return 结束时间

     */

    public static String getEndData(long time, LockPasswordTypeEnums type) {
        long end;

        // Six hours is the default, so SCHEDULE, MASTER, TEMP and a null type all end six hours
        // after time.
        end = time + 21600000L;

        if (type == ONCE_TIME) {
            end = time + 21600000L;
        } else if (type == SCHEDULE_WEEK) {
            end = time + 604800000L;
        } else if (type == SCHEDULE_MONTH) {
            end = time + 2592000000L;
        } else if (type == SCHEDULE_YEAR) {
            end = time + 31536000000L;
        }

        return DateUtils.formatDate(end, "yyyy-MM-dd HH:mm");
    }

    /**
     * Works like getEndData but returns the number, and makes one-time passwords depend on the
     * platform. GAOSHI keeps six hours, HIT and GALAXY_WIND get ten minutes, and any other
     * platform gets six hours. For example, startTime 0 with ONCE_TIME on HIT gives 600000.
     */
    public static long getEndDataByLongType(long startTime, LockPasswordTypeEnums type, IotPlatformTypeEnums iot) {
        long end = startTime + 21600000L;

        if (type == ONCE_TIME) {
            if (IotPlatformTypeEnums.GAOSHI == iot) {
                end = startTime + 21600000L;
            } else if (IotPlatformTypeEnums.HIT == iot) {
                end= startTime + 600000L;
            } else if (IotPlatformTypeEnums.GALAXY_WIND == iot) {
                end= startTime + 600000L;
            }
        } else if (type == SCHEDULE_WEEK) {
            end = startTime + 604800000L;
        } else if (type == SCHEDULE_MONTH) {
            end = startTime + 2592000000L;
        } else if (type == SCHEDULE_YEAR) {
            end = startTime + 31536000000L;
        }

        return end;
    }
}
