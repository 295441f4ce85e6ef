// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), written from the app's calls. No push
// server is reached: initialize() starts the app's push service and gives this install a client id
// (kept in preferences), registerPushIntentService() names the app's GTIntentService, which then gets
// the client id; sendTransmitMessage() stands for the push server: it hands a transparent payload to
// that intent service as the SDK would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "client_id";

    private Context context;
    private Class<?> intentServiceClass;
    private String clientId;
    private int messageCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = sp.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            clientId = sb.toString();
            sp.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        if (userServiceClass != null) {
            this.context.startService(new Intent(this.context, userServiceClass));
        }
        deliverClientId();
    }

    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> intentServiceClass) {
        this.context = context.getApplicationContext();
        this.intentServiceClass = intentServiceClass;
        deliverClientId();
    }

    /** The id of this install at the push server; null until initialize(). */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Push server side: a transparent message for this install. False when no intent service is registered. */
    public synchronized boolean sendTransmitMessage(byte[] payload) {
        if (context == null || intentServiceClass == null || clientId == null) {
            return false;
        }
        messageCount++;
        Intent intent = new Intent(context, intentServiceClass)
                .setAction(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, clientId + "-" + messageCount)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
        return true;
    }

    private void deliverClientId() {
        if (context != null && intentServiceClass != null && clientId != null) {
            context.startService(new Intent(context, intentServiceClass)
                    .setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
