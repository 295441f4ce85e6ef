/*
 * Holds a string key and value with getters, plus a tag that the two-argument constructor sets to
 * an empty string and that has no accessor in this class.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

/**
 * 键值对持有类
 */
public class KeyValueHolder {
    public static class KeyValue {
        private String key;
        private String value;
        private String tag;

        public KeyValue(String key, String value) {
            this(key,value,"");
        }

        public KeyValue(String key, String value, String tag) {
            this.key = key;
            this.value = value;
            this.tag = tag;
        }


        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
