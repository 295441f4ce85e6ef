// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry here), written from its callers:
// a WebView that joins page and native code. The page side is a small script injected when a page has loaded
// (window.WebViewJavascriptBridge with registerHandler and callHandler); messages travel as JSON, from the page
// through a JavaScript interface and to the page through evaluateJavascript. A page's message reaches the native
// handler that it names (else the default handler) and the handler's answer goes back to the page's callback;
// callHandler does the same the other way round.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    /** Name of the native object that the page script posts its messages to. */
    static final String NATIVE_PORT = "JsBridgeNative";

    static final String BRIDGE_JS = """
            (function () {
                if (window.WebViewJavascriptBridge) { return; }
                var port = window.JsBridgeNative;
                var handlers = {};
                var callbacks = {};
                var seq = 0;
                function post(message) { port.postMessage(JSON.stringify(message)); }
                function callHandler(handlerName, data, callback) {
                    var message = { handlerName: handlerName, data: data };
                    if (callback) {
                        var id = 'js_cb_' + (++seq) + '_' + new Date().getTime();
                        callbacks[id] = callback;
                        message.callbackId = id;
                    }
                    post(message);
                }
                function handleMessageFromNative(json) {
                    var message = typeof json === 'string' ? JSON.parse(json) : json;
                    if (message.responseId) {
                        var callback = callbacks[message.responseId];
                        delete callbacks[message.responseId];
                        if (callback) { callback(message.responseData); }
                        return;
                    }
                    var reply = function () {};
                    if (message.callbackId) {
                        var callbackId = message.callbackId;
                        reply = function (responseData) {
                            post({ responseId: callbackId, responseData: responseData });
                        };
                    }
                    var handler = handlers[message.handlerName];
                    if (handler) { handler(message.data, reply); }
                }
                window.WebViewJavascriptBridge = {
                    registerHandler: function (name, handler) { handlers[name] = handler; },
                    callHandler: callHandler,
                    _handleMessageFromNative: handleMessageFromNative
                };
                var event = document.createEvent('Events');
                event.initEvent('WebViewJavascriptBridgeReady', false, false);
                event.bridge = window.WebViewJavascriptBridge;
                document.dispatchEvent(event);
            })();
            """;

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    /** Messages to the page that wait for the first page to load; null once it has. */
    private List<Message> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativePort(), NATIVE_PORT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handler for the page's messages that name no registered handler. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler == null ? new DefaultHandler() : handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** The handler registered under this name, or null. */
    public BridgeHandler findHandler(String handlerName) {
        return messageHandlers.get(handlerName);
    }

    /** Calls the page's handler of this name; its answer goes to callBack (which may be null). */
    public void callHandler(final String handlerName, final String data, final CallBackFunction callBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.handlerName = handlerName;
                message.data = data;
                if (callBack != null) {
                    String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    responseCallbacks.put(callbackId, callBack);
                    message.callbackId = callbackId;
                }
                queueMessage(message);
            }
        });
    }

    /** Called by BridgeWebViewClient when a page has loaded: puts the page side in and sends what waited. */
    void onPageLoaded() {
        evaluateJavascript(BRIDGE_JS, null);
        List<Message> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (Message message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /** Handles one message posted by the page (on the main thread). */
    void handleMessageFromPage(String json) {
        final Message message;
        try {
            message = Message.fromJson(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad message from page: " + json, e);
            return;
        }
        if (message.responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(message.responseId);
            if (callBack != null) {
                callBack.onCallBack(message.responseData);
            }
            return;
        }
        CallBackFunction answer;
        if (message.callbackId != null) {
            final String callbackId = message.callbackId;
            answer = new CallBackFunction() {
                @Override
                public void onCallBack(final String data) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Message response = new Message();
                            response.responseId = callbackId;
                            response.responseData = data;
                            queueMessage(response);
                        }
                    });
                }
            };
        } else {
            answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // the page asked for no answer
                }
            };
        }
        BridgeHandler handler = message.handlerName == null ? null : messageHandlers.get(message.handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        handler.handler(message.data, answer);
    }

    private void queueMessage(Message message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(Message message) {
        String text = JSONObject.quote(message.toJson()).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + text + ");", null);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** The object the page script posts to; called on the WebView's JavaScript thread. */
    final class NativePort {
        @JavascriptInterface
        public void postMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
