/*
 * Holds the current login method as a static LoginType that starts at OTHER. Each constant carries
 * a fixed integer that value() returns.
 */
package com.evrerel.universalapp.login.model;

/**
 * 保存登录方式
 */
public class LoginTypeHelper {

    /**
     * 登录方式枚举
     */
    public static enum LoginType {
        OTHER(0),
        SMS(1),
        HE_PASS(2),
        UP_SMS(3);

        private int value = 0;

        private LoginType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

    }

    private static LoginType loginType = LoginType.OTHER;

    public static LoginType getLoginType() {
        return loginType;
    }

}
