// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry here), written from its callers:
// one message between the page and the native side, carried as JSON.
package com.github.lzyzsd.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

class Message {
    static final String HANDLER_NAME = "handlerName";
    static final String DATA = "data";
    static final String CALLBACK_ID = "callbackId";
    static final String RESPONSE_ID = "responseId";
    static final String RESPONSE_DATA = "responseData";

    /** Name of the handler on the receiving side; null for the default handler. */
    String handlerName;
    String data;
    /** Set when the sender waits for an answer. */
    String callbackId;
    /** Set on an answer: the callbackId it answers. */
    String responseId;
    String responseData;

    String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(DATA, data);
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    static Message fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        Message message = new Message();
        message.handlerName = optString(json, HANDLER_NAME);
        message.data = optString(json, DATA);
        message.callbackId = optString(json, CALLBACK_ID);
        message.responseId = optString(json, RESPONSE_ID);
        message.responseData = optString(json, RESPONSE_DATA);
        return message;
    }

    /** Missing or null gives null; objects and numbers sent by a page are passed on as their JSON text. */
    private static String optString(JSONObject json, String key) {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return String.valueOf(json.opt(key));
    }
}
