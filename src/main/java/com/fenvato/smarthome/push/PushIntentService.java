/*
 * Handles callbacks from the Getui push SDK. A new client id triggers a push binding, but only
 * while a user is logged in. Message payloads are decoded from UTF-8 JSON into a DBMessage and
 * passed to NotificationHelper. Both kinds of work are posted to the main looper through
 * mainHandler.
 */
package com.fenvato.smarthome.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * 接收个推的回调：拿到 clientId 后绑定到当前用户；透传消息（消息记录的 JSON）交给 NotificationHelper 处理
 */
public class PushIntentService extends GTIntentService {

    private static final String TAG = "PushIntentService";
    /**
     * Bound to the main looper, so each posted task runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.debug(TAG, "onReceiveClientId -> clientid = " + clientid);
        // 与 BaseApplication 一样，只在已登录时绑定；未登录时登录流程会绑定
        mainHandler.post(() -> {
            // The login check happens on the main thread when the task runs, not when the id
            // arrives.
            if (SessionManager.getCurrentUser() != null) {
                UserSessionManager.getInstance().bindPush(null);
            }
        });
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Only transparent-message payloads are handled; a null payload is ignored.
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        // The payload is decoded as UTF-8 JSON into a message record.
        final DBMessage message = JsonUtils.fromJson(new String(payload, StandardCharsets.UTF_8), DBMessage.class);
        // A null result from the parse means the payload is dropped after logging.
        if (message == null) {
            LogUtils.error(TAG, "message data is not a message record");
            return;
        }
        // NotificationHelper shows dialogs and notifies observers, so it runs on the main thread
        mainHandler.post(() -> NotificationHelper.getInstance().handleMessage(getApplicationContext(), message));
    }
}
