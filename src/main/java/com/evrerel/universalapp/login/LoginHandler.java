/*
 * Holds one pluggable login implementation: setInstance installs it, getInstance returns it (null
 * until set), and subclasses supply login.
 */
package com.evrerel.universalapp.login;

public abstract class LoginHandler {
    private static LoginHandler instance;

    public static LoginHandler getInstance() {
        return instance;
    }

    public static void setInstance(LoginHandler instance) {
        LoginHandler.instance = instance;
    }

    public abstract void login(String phoneNumber, String code, LoginListener listener);

}
