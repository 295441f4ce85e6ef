/*
 * Callback that receives either the JSON result text or an error message.
 */
package com.evrerel.universalapp.smarthome.http.repository;

public interface ResultCallback {
    void onSuccess(String jsonResult);

    void onFailure(String error);
}
