/*
 * Holds the result of one request: the request, the status code, a header map and the body,
 * assembled by HttpEngine through Builder.
 */
package com.evrerel.universalapp.base.http2;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {

    private HttpRequest request;
    /**
     * Set only through Builder.setCode; HttpEngine fills it with the status returned by
     * getResponseCode.
     */
    private int code;
    private Map<String, String> headers;
    /**
     * Reading the body consumes the connection stream, so it must happen before the connection is
     * disconnected.
     */
    private ResponseBody body;

    private HttpResponse(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public ResponseBody getBody() {
        return body;
    }

    public static class Builder {
        private HttpRequest request;
        private int code;
        private Map<String, String> headers = new HashMap<>();
        private ResponseBody body;

        public Builder setRequest(HttpRequest request) {
            this.request = request;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setBody(ResponseBody body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
