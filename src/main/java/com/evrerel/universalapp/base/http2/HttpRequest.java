/*
 * Holds a request's URL, method, optional body, tag and a map of values that HttpEngine sends as
 * request headers, all assembled through Builder. newBuilder copies an existing request and adds a
 * Cookie entry carrying the value from SessionId.
 */
package com.evrerel.universalapp.base.http2;

import com.evrerel.universalapp.base.http.SessionId;

import com.evrerel.universalapp.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private String method;
    private Object tag;
    private RequestBody body;
    private Map<String, Object> params;
    private static AppLogger LOG = AppLogger.getLogger(HttpRequest.class.getSimpleName());

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        // Without a tag, the request itself serves as its tag, so getTag never returns null.
        this.tag = builder.tag == null ? this : builder.tag;
        // The builder's map is shared rather than copied, so calling addParam on the same builder
        // after build also changes this request.
        this.params = builder.params;
        this.method = builder.method;
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Object getTag() {
        return tag;
    }

    public RequestBody getBody() {
        return body;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        /**
         * Defaults to GET, which HttpEngine sends without a body.
         */
        private String method = "GET";
        private Object tag;
        private RequestBody body;
        private Map<String, Object> params = new HashMap<>();

        private Builder(HttpRequest request) {
            setBody(request.getBody());
            setTag(request.getTag());
            setUrl(request.getUrl());
            // The map is copied so that the Cookie entry added below does not appear in the
            // original request.
            this.params = new HashMap<>(request.params);
            this.method = request.getMethod();
            // Overwrites any Cookie value from the original request with the session id read at
            // copy time. Example: a session id of abc gives "JSESSIONID=abc".
            this.params.put("Cookie","JSESSIONID="+ SessionId.getSessionId());
        }

        public Builder(){

        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMethod(String method){
            this.method = method;
            return this;
        }

        /**
         * A later call with the same name replaces the earlier value. A null value makes
         * HttpEngine fail when it calls toString on it.
         */
        public Builder addParam(String name, Object value){
            this.params.put(name, value);
            return this;
        }

        public Builder setBody(RequestBody requestBody) {
            this.body = requestBody;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
