/*
 * greenDAO entity whose fields DBMessageDao binds to and reads from the DBMESSAGE table; the two
 * enum fields are stored as text through their converters. The data column holds JSON that
 * getPushedDevice parses with Gson on first use and caches in a field that is not persisted.
 */
package com.fenvato.smarthome.entity.db;

import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;
import com.fenvato.smarthome.entity.message.PushedDevice;
import com.google.gson.Gson;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 消息记录（服务端同步或推送收到的消息），保存在本地数据库
 */
@Entity
public class DBMessage {

    /**
     * 服务端消息 id
     */
    @Id
    public Long id;
    /**
     * 消息所属用户
     */
    public long userId;
    /**
     * 消息所属家庭，为空时属于所有家庭
     */
    public Long familyId;
    /**
     * Stored in a TEXT column; the DAO runs values through its own converter instance in both
     * directions.
     */
    @Convert(converter = MessageTypeEnum.MessageTypeConverter.class, columnType = String.class)
    public MessageTypeEnum msgType;
    @Convert(converter = MessageDeviceTypeEnum.MessageDeviceTypeConverter.class, columnType = String.class)
    public MessageDeviceTypeEnum subType;
    public Integer level;
    public String title;
    public String description;
    /**
     * 事件时间（毫秒）
     */
    public Long eventTime;
    /**
     * 已读
     */
    public boolean read;
    /**
     * 已查看（在列表中展开过）
     */
    public boolean see;
    /**
     * 设备消息的设备信息，PushedDevice 的 JSON
     */
    public String data;

    @Transient
    private transient PushedDevice pushedDevice;

    /**
     * Argument order follows the column order, which DBMessageDao.readEntity depends on.
     */
    public DBMessage(Long id, long userId, Long familyId, MessageTypeEnum msgType, MessageDeviceTypeEnum subType,
                     Integer level, String title, String description, Long eventTime, boolean read, boolean see,
                     String data) {
        this.id = id;
        this.userId = userId;
        this.familyId = familyId;
        this.msgType = msgType;
        this.subType = subType;
        this.level = level;
        this.title = title;
        this.description = description;
        this.eventTime = eventTime;
        this.read = read;
        this.see = see;
        this.data = data;
    }

    public DBMessage() {
    }

    /**
     * data 解析成的设备信息，data 为空时返回空对象
     */
    public PushedDevice getPushedDevice() {
        // Parsed once; changing data afterwards leaves the cached object as it was.
        if (pushedDevice == null) {
            // Null data, or JSON that Gson maps to null, yields an empty PushedDevice, so callers
            // never get null; malformed JSON throws.
            PushedDevice parsed = data == null ? null : new Gson().fromJson(data, PushedDevice.class);
            pushedDevice = parsed == null ? new PushedDevice() : parsed;
        }
        return pushedDevice;
    }

    public String getDeviceName() {
        // May be null even though the device object never is.
        return getPushedDevice().deviceName;
    }

    public Long getId() {
        return this.id;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getTitle() {
        return this.title;
    }

    public Long getEventTime() {
        return this.eventTime;
    }

    public Integer getLevel() {
        return this.level;
    }

    public boolean getSee() {
        return this.see;
    }

    public String getData() {
        return this.data;
    }
}
