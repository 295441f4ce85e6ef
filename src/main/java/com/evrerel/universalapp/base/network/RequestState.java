/*
 * Holds per-request details: a URL, a request type and a tag. BaseHttpTask reads it back from the
 * HttpRequest's tag when it builds a result.
 */
package com.evrerel.universalapp.base.network;

import com.evrerel.universalapp.base.http2.HttpConstants.RequestType;

public class RequestState {
    private String url;

    /**
     * Typed as RequestType and accessed through getResponseBody and setResponseBody.
     */
    private RequestType responseBody;

    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestType getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(RequestType responseBody) {
        this.responseBody = responseBody;
    }

}
