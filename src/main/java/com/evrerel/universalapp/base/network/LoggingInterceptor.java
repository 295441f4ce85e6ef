/*
 * Logs each request's URL, business type, params and body, then sends the request on. After that
 * it logs the response body in pieces of bounded size and returns the same response object. Values
 * under Cookie and JSESSIONID are masked, and multipart bodies are not printed. Request lines are
 * logged before chain.proceed and response lines after it.
 */
package com.evrerel.universalapp.base.network;

import com.evrerel.universalapp.base.http2.HttpRequest;
import com.evrerel.universalapp.base.http2.HttpResponse;
import com.evrerel.universalapp.base.http2.Interceptor;
import com.evrerel.universalapp.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class LoggingInterceptor implements Interceptor {

    /**
     * One logger, named after this class, is shared by every instance.
     */
    private static AppLogger logger = AppLogger.getLogger(LoggingInterceptor.class.getSimpleName());

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {

        HttpRequest request = chain.getRequest();

        //log url
        logger.logDebug("request --> url --> " + request.getUrl());

        // The business-type line appears only when the tag is a RequestState carrying a response
        // body. Any other tag, or no tag, skips it.
        if (request.getTag() != null && request.getTag() instanceof RequestState) {
            RequestState mRequestState = (RequestState) request.getTag();
            if (mRequestState.getResponseBody() != null) {
                logger.logInfo("request --> business type --> name : " + mRequestState.getResponseBody().getName() + " , ordinal : "
                        + mRequestState.getResponseBody().getCode());

            }
        }

        //log header
        Map<String, Object> headerMap = request.getParams();

        Iterator<String> headerIterator = headerMap.keySet().iterator();

        StringBuilder headerStrBuilder = new StringBuilder();

        while (headerIterator.hasNext()) {

            String key = headerIterator.next();

            Object value = headerMap.get(key);

            // the session id must not end up in the log
            if ("Cookie".equalsIgnoreCase(key) || "JSESSIONID".equalsIgnoreCase(key)) {
                value = "***";
            }

            headerStrBuilder.append(key).append(":").append(value).append(" | ");
        }

        logger.logDebug("request --> header --> " + headerStrBuilder.toString());

        //log body
        if (request.getBody() != null) {

            if (request.getBody().getContentType().startsWith("multipart/form-data")) {
                logger.logDebug("request --> body --> is the multipart body ,and don't print it.");
            } else {

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // A non-multipart body is written into memory and decoded as UTF-8 only so that it
                // can be printed.
                request.getBody().writeTo(byteArrayOutputStream);

                byteArrayOutputStream.flush();

                String tempStr = new String(byteArrayOutputStream.toByteArray(), "UTF-8");

                byteArrayOutputStream.close();

                logger.logDebug("request --> body --> " + tempStr);
            }
        }

        HttpResponse response = chain.proceed(request);

        logger.logDebug("response --> body --> ");

        logBody(response.getBody().readString());

        return response;
    }

    /**
     * Splits the text into pieces of at most 5000 characters, one log line each. For example,
     * 12,000 characters log as pieces of 5000, 5000 and 2000. A null or empty string logs nothing.
     * The method is synchronized on the instance, so two calls through the same interceptor cannot
     * mix their pieces.
     */
    private synchronized void logBody(String string) {
        if (string == null) {
            return;
        }

        int MAX_LENGTH = 5 * 1000;
        int strLength = string.length();
        int start = 0;
        while (start < strLength) {
            if (start + MAX_LENGTH < strLength) {
                logger.logDebug("         body --> " + string.substring(start, start + MAX_LENGTH));
            } else {
                logger.logDebug("         body --> " + string.substring(start, strLength));
            }

            start = start + MAX_LENGTH;
        }
    }
}
