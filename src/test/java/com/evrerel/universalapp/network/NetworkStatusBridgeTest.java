/*
 * Wires NetworkStatusHandler into a CustomWebView as handler wifiStatus and checks the JS bridge
 * both ways. A posted page message asking for the status must be answered under the same callback
 * id. After a connectivity broadcast becomes a NetWorkChangeEvent, pushStatus must send a
 * wifiStatusJs message with the same networkType the answer gave. The test object subscribes to
 * EventBus only around the broadcast and keeps the event's state in lastState.
 */
package com.evrerel.universalapp.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.index.bridge.handler.NetworkStatusHandler;
import com.github.lzyzsd.jsbridge.CustomWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** S22: the page learns the network state, asked ("wifiStatus") and pushed ("wifiStatusJs") on a change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusBridgeTest {

    /**
     * Stays -1 until an event arrives, so a broadcast that posts nothing fails the state
     * assertion.
     */
    private int lastState = -1;

    @Subscribe
    public void onEvent(NetWorkChangeEvent event) {
        lastState = event.getState();
    }

    /** What the bridge last sent to the page. */
    private static JSONObject toPage(CustomWebView webView) throws Exception {
        // Takes the text between the first '(' and the last ')' of the last evaluated script,
        // reads it as one JSON string literal, and parses that string's content as an object. This
        // relies on the bridge passing its message as a single quoted JSON argument.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    @Test
    public void s22_networkStateIsAnsweredAndPushedToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        CustomWebView webView = new CustomWebView(app);
        NetworkStatusHandler handler = new NetworkStatusHandler(webView);
        webView.registerHandler("wifiStatus", handler);
        // The client's onPageFinished is called by hand, as a finished page load would, before the
        // page posts its message.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:18600/h5/");

        // the page asks, the way its script posts a message
        Object port = shadowOf(webView).getJavascriptInterface("JsBridgeNative");
        // The JsBridgeNative object is reached by reflection. setAccessible lets postMessage be
        // invoked even if its class is not public.
        Method post = port.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(port, "{\"handlerName\":\"wifiStatus\",\"data\":\"\",\"callbackId\":\"cb1\"}");
        // Running the main looper lets any answer posted there be evaluated before toPage reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = toPage(webView);
        assertEquals("cb1", answer.getString("responseId"));
        int asked = new JSONObject(answer.getString("responseData")).getInt("networkType");

        // a connectivity broadcast becomes an event, and the page gets the state pushed
        EventBus.getDefault().register(this);
        try {
            // The finally unregisters the test object even if onReceive throws, so it does not
            // stay subscribed. EventBus's default delivery is synchronous, so lastState is already
            // set when the assertion runs.
            new NetWorkMonitor().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, lastState);
        handler.pushStatus();
        JSONObject pushed = toPage(webView);
        assertEquals("wifiStatusJs", pushed.getString("handlerName"));
        assertEquals(asked, new JSONObject(pushed.getString("data")).getInt("networkType"));
    }
}
