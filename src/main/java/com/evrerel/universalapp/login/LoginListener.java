/*
 * Login outcome callbacks: a user name on success, or a message plus exception text on failure.
 */
package com.evrerel.universalapp.login;

public interface LoginListener {

    void onSuccess(String username);

    void onFailed(String msg, String exception);


}
