/*
 * Stand-in for the host program's public SDK business class, which the SDK module reaches by
 * reflection (com.evrerel.universalapp.sdk.CmccPublicSdkUtil). It keeps the host program's signed-in
 * user (uid, province, city): checkUid answers with that user's uid ({"status":1,"str":uid}), or
 * status 0 when nobody is signed in to the host; checkSession status "0" while a user is signed in,
 * "1" otherwise; sessionInvalid ends the host's session; getUserInfo gives the user's province and
 * city; webtrendsStatistics takes a statistics event ({"eventId":…}; events) and answers status
 * "0", or "1" for a packet that is no event. qrScan answers with what the host's camera sees
 * ({"status":"0","scanStr":text}), or status "1" when it sees no code; runs set what is in front of
 * it (cameraSees). Each
 * method takes the callback's class name, (a request packet,) and the callback, and answers through
 * the callback's responseCallBack(String).
 */
package com.leadeon.cmcc.core.util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CmccPublicSdkBusiness {

    /** uid of the user signed in to the host program, or null; where that user lives. */
    private static volatile String signedInUid;
    private static volatile String province;
    private static volatile String city;

    public static void signIn(String uid, String userProvince, String userCity) {
        province = userProvince;
        city = userCity;
        signedInUid = uid;
    }

    public static void signOut() {
        signedInUid = null;
    }

    /** The code in front of the host's camera (the text it reads), or null for none. */
    private static volatile String inFrontOfCamera;

    public static void cameraSees(String text) {
        inFrontOfCamera = text;
    }

    private void qrScan(String callbackName, Object callback) throws Exception {
        JSONObject answer = new JSONObject();
        String text = inFrontOfCamera;
        answer.put("status", text == null ? "1" : "0");
        if (text != null) {
            answer.put("scanStr", text);
        }
        answer(callback, answer);
    }

    private void checkUid(String callbackName, String packet, Object callback) throws Exception {
        JSONObject request = JSONObject.parseObject(packet);
        JSONObject answer = new JSONObject();
        String uid = signedInUid;
        boolean ok = uid != null && request != null && request.getString("domain") != null;
        answer.put("status", ok ? 1 : 0);
        if (ok) {
            answer.put("str", uid);
        }
        answer(callback, answer);
    }

    private void checkSession(String callbackName, Object callback) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("status", signedInUid != null ? "0" : "1");
        answer(callback, answer);
    }

    private void sessionInvalid(String callbackName, Object callback) throws Exception {
        signOut();
        JSONObject answer = new JSONObject();
        answer.put("status", "0");
        answer(callback, answer);
    }

    private void getUserInfo(String callbackName, Object callback) throws Exception {
        JSONObject answer = new JSONObject();
        if (signedInUid != null) {
            answer.put("province", province);
            answer.put("city", city);
        }
        answer(callback, answer);
    }

    /** The statistics events the host took, oldest first. */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    public static List<String> events() {
        return events;
    }

    private void webtrendsStatistics(String callbackName, String packet, Object callback) throws Exception {
        JSONObject event = JSONObject.parseObject(packet);
        boolean ok = event != null && event.getString("eventId") != null;
        if (ok) {
            events.add(packet);
        }
        JSONObject answer = new JSONObject();
        answer.put("status", ok ? "0" : "1");
        answer(callback, answer);
    }

    private static void answer(Object callback, JSONObject answer) throws Exception {
        java.lang.reflect.Method answerMethod = callback.getClass().getMethod("responseCallBack", String.class);
        answerMethod.setAccessible(true);
        answerMethod.invoke(callback, answer.toJSONString());
    }
}
