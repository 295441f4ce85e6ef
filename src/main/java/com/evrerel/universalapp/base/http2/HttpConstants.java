/*
 * Holds static values shared by the whole HTTP layer. HttpEngine reads prefix to choose hostname
 * verification, and RequestType pairs a name with a numeric code.
 */
package com.evrerel.universalapp.base.http2;

public class HttpConstants {
    public static String imei;
    public static String channel;
    public static int platformType;
    /**
     * Empty by default, so HttpEngine uses the default hostname verifier until prefix is set.
     */
    public static String prefix = "";

    public static String serverUrl;
    public static String token;
    public static String userId;
    
    public static class RequestType{
        public static RequestType PLATFORM_INFORMATION = new RequestType("HTTP_REQ_TYPE_PLATFORM_INFORMATION", 0);

        private String name;
        private int code;
        public RequestType(String name, int code){
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }
    }
}
