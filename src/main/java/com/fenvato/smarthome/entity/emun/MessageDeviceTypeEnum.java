/*
 * Lists the message kinds for device events, each with a type string and a Chinese description,
 * and supplies a greenDAO converter that stores a constant as text. The converter works on name(),
 * not on the type field, so renaming a constant stops rows already stored under the old name from
 * being read back.
 */
package com.fenvato.smarthome.entity.emun;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public enum MessageDeviceTypeEnum {

    DEVICE_ADD("DEVICE_ADD", "设备添加"),
    DOOR_LOCK_EVENT_DOOR_OPENED("DOOR_LOCK_EVENT_DOOR_OPENED", "开锁事件"),
    UNBIND_PASSWORDID_OPENED_DOOR("UNBIND_PASSWORDID_OPENED_DOOR", "关联家庭成员"),
    DOOR_LOCK_EVENT_DOOR_CLOSED("DOOR_LOCK_EVENT_DOOR_CLOSED", "关锁事件"),
    DOOR_LOCK_ALARM_DOOR_NOT_PROPERLY_LOCKED("DOOR_LOCK_ALARM_DOOR_NOT_PROPERLY_LOCKED", "锁未正常关闭"),
    DOOR_LOCK_PROGRAMMING_EVENT("DOOR_LOCK_PROGRAMMING_EVENT", "门锁编程事件"),
    DOOR_LOCK_ALARM_INVALID_ACCESS("DOOR_LOCK_ALARM_INVALID_ACCESS", "开锁失败事件"),
    DOOR_LOCK_ALARM_FORCED_DOOR_OPEN_UNDER_DOOR_LOCKED_CONDITION("DOOR_LOCK_ALARM_FORCED_DOOR_OPEN_UNDER_DOOR_LOCKED_CONDITION", "门锁被暴力破坏"),
    DOOR_LOCK_EVENT_FACTORY_RESET("DOOR_LOCK_EVENT_FACTORY_RESET", "恢复出厂设置"),
    DOOR_LOCK_ALARM_BREAKDOWN("DOOR_LOCK_ALARM_BREAKDOWN", "门锁故障"),
    DOOR_LOCK_ALARM_LOW_PRESS("DOOR_LOCK_ALARM_LOW_PRESS", "欠压报警"),
    DOOR_LOCK_ALARM_PASSWORD_ERRORS("DOOR_LOCK_ALARM_PASSWORD_ERRORS", "多次密码输错报"),
    DOOR_LOCK_PASSWORD_DELETE("DOOR_LOCK_PASSWORD_DELETE", "密码删除级别"),
    DOOR_LOCK_ALARM_HIJACK("DOOR_LOCK_ALARM_HIJACK", "劫持报警"),

    WATER_LOGGING_SENSOR_MOVE_ALARM("WATER_LOGGING_SENSOR_MOVE_ALARM", "移动异常告警"),
    WATER_LOGGING_SENSOR_WATER_LEAKAGE_ALARM("WATER_LOGGING_SENSOR_WATER_LEAKAGE_ALARM", "漏水告警"),

    DOOR_BELL_RING("DOOR_BELL_RING", "门玲响"),
    DOOR_BELL_MANUAL_ALARM("DOOR_BELL_MANUAL_ALARM", "门玲手动报警"),
    DOOR_BELL_MOTIONDETECT_ALARM("DOOR_BELL_MOTIONDETECT_ALARM", "移动侦测报警"),
    DOOR_BELL_PIR_ALARM("DOOR_BELL_PIR_ALARM", "红外热释电报警"),
    DOOR_BELL_COVER_ALARM("DOOR_BELL_COVER_ALARM", "遮挡报警"),
    DOOR_BELL_PROTECT_ALARM("DOOR_BELL_PROTECT_ALARM", "防拆报警"),
    DOOR_BELL_STAY_ALARM("DOOR_BELL_STAY_ALARM", "驻留报警级别"),

    ALARM_LOW_BATTERY("ALARM_LOW_BATTERY", "低电量告警"),
    DEL_USER_FROM_FAMILY("DEL_USER_FROM_FAMILY", "从家庭中移除用户"),
    DEL_DEVICE_FROM_FAMILY("DEL_USER_FROM_FAMILY", "从家庭中删除设备"),
    ;

    /**
     * type and desc are fixed per constant by the constructor and read through getType and
     * getDesc. Neither is used for storage.
     */
    private String type;
    private String desc;

    MessageDeviceTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }
    public String getDesc() {
        return desc;
    }

    public static class MessageDeviceTypeConverter implements PropertyConverter<MessageDeviceTypeEnum, String> {
        @Override
        public MessageDeviceTypeEnum convertToEntityProperty(String databaseValue){
            if(TextUtils.isEmpty(databaseValue))return null;
            for (MessageDeviceTypeEnum e : MessageDeviceTypeEnum.values()){
                if(e.name().equals(databaseValue)){
                    return e;
                }
            }
            return null;
        }
        @Override
        public String convertToDatabaseValue(MessageDeviceTypeEnum entityProperty){
            return entityProperty.name();
        }
    }
}
