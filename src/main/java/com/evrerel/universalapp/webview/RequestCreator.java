/*
 * Sends a request described by a RequestState, a user name and form data, returning the resulting
 * HttpTask.
 */
package com.evrerel.universalapp.webview;

import com.evrerel.universalapp.base.http2.HttpTask;
import com.evrerel.universalapp.base.network.RequestState;

public interface RequestCreator {

    HttpTask sendRequest(RequestState requestState, String userName, String fromData);
}
