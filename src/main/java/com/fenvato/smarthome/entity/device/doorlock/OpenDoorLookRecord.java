/*
 * Models one door-opening record whose details sit either in data or as JSON text in description.
 * getData turns the text into a Des the first time it is needed.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import com.fenvato.common.utils.JsonUtils;

/**
 * description：开门记录
 */
public class OpenDoorLookRecord {

    public Long id;
    public String description;
    public String type;
    public Long createdBy;
    public String creationDate;
    public Long lastUpdatedBy;
    public String lastUpdatedDate;
    public String level;
    public Boolean hasProcessed;
    public Long deviceId;
    public String enabledFlag;
    public Des data;


    public OpenDoorLookRecord(Des data, String creationDate) {
        this.data = data;
        this.creationDate = creationDate;
    }

    public OpenDoorLookRecord() {

    }

    /**
     * Parses description only while data is null and then stores the result, so later calls reuse
     * it. A record built with the two-argument constructor never parses.
     */
    public Des getData() {
        if(data == null) {
            data = JsonUtils.fromJson(description, Des.class);
        }
        return data;
    }

    public static class Des {
        /**
         * 类型
         */
        public String type;

        /**
         * 名称
         */
        public String name;

        /**
         * 密码ID
         */
        public String passwordId;


        public Des(String type, String name, String passwordId) {
            this.type = type;
            this.name = name;
            this.passwordId = passwordId;
        }


        public Des() {
        }

        /**
         * Returns null when name just repeats passwordId, for example passwordId "3" with name
         * "3".
         */
        public String getName() {
            if (("" + passwordId).equals(name)){
                return null;
            }
            return name;
        }
    }
}
