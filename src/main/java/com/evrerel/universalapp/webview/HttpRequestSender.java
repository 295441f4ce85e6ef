/*
 * Sends a GET request for the platform-information request type and routes its response to a
 * ResponseHandler, which posts the result on the EventBus given at construction.
 */
package com.evrerel.universalapp.webview;

import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.base.http2.HttpManager;
import com.evrerel.universalapp.base.http2.HttpRequest;
import com.evrerel.universalapp.base.http2.HttpTask;
import com.evrerel.universalapp.base.http2.RequestUrlBuilder;
import com.evrerel.universalapp.base.network.RequestFactory;
import com.evrerel.universalapp.base.network.RequestState;

import org.greenrobot.eventbus.EventBus;

public class HttpRequestSender implements RequestCreator {

    private HttpManager httpClient;
    private EventBus eventBus;

    public HttpRequestSender(HttpManager httpClient,EventBus eventBus) {
        super();
        this.httpClient = httpClient;
        this.eventBus = eventBus;
    }

    @Override
    public HttpTask sendRequest(RequestState requestState, String userName, String postData) {
        HttpConstants.RequestType type = null;
        // PLATFORM_INFORMATION is a static enum constant, so reading it through the null variable
        // never dereferences it.
        type = type.PLATFORM_INFORMATION;
        requestState.setTag(type);
        RequestUrlBuilder builder = RequestFactory.buildRequest(type, postData);
        // The RequestState becomes the HTTP request's tag, so ResponseHandler can read it back
        // from the response and attach it to the posted event.
        HttpRequest rq = new HttpRequest.Builder().setMethod("GET").setUrl(builder.build()).setTag(requestState).build();
        return httpClient.execute(rq, new ResponseHandler(eventBus));
    }
}
