/*
 * Message categories, with a greenDAO converter that stores each one as its constant name and
 * returns null for empty or unknown text when reading.
 */
package com.fenvato.smarthome.entity.emun;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public enum MessageTypeEnum {
    /**
     * 设备增加类型
     */
    EQP_MSG,
    /**
     * 家庭增加类型
     */
    FMY_MSG,
    /**
     * 系统增加类型
     */
    SYS_MSG,

    SCENE_MSG;


    public static class MessageTypeConverter implements PropertyConverter<MessageTypeEnum, String> {
        @Override
        public MessageTypeEnum convertToEntityProperty(String databaseValue){
            // Scans values() in order and matches case exactly, so "eqp_msg" gives null.
            if(TextUtils.isEmpty(databaseValue))return null;
            for (MessageTypeEnum e : MessageTypeEnum.values()){
                if(e.name().equals(databaseValue)){
                    return e;
                }
            }
            return null;
        }
        @Override
        public String convertToDatabaseValue(MessageTypeEnum entityProperty){
            return entityProperty.name();
        }
    }
}
