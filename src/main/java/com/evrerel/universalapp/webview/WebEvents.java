/*
 * Event types for the EventBus; StringEvent carries a String result with its status and
 * RequestState, posted by ResponseHandler and received by JsBridgeCallback.
 */
package com.evrerel.universalapp.webview;

import com.evrerel.universalapp.base.network.RequestState;
import com.evrerel.universalapp.base.network.Result;
import com.evrerel.universalapp.base.network.ResultStatus;

public interface WebEvents {

    @SuppressWarnings("rawtypes")
    public class StringEvent extends Result<String> {

        @SuppressWarnings("unchecked")
        public StringEvent(String data, ResultStatus status, RequestState request) {
            super(data, status, request);
        }

    }

}
