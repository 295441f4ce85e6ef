// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk): the app's intent service extends
// it; each intent from PushManager becomes one callback (client id, or a transparent message).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_TRANSMIT = "com.igexin.sdk.action.TRANSMIT";
    static final String EXTRA_CLIENT_ID = "clientid";
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_MESSAGE_ID = "messageid";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (ACTION_TRANSMIT.equals(intent.getAction())) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getStringExtra(EXTRA_CLIENT_ID), getPackageName(), intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        }
    }

    /** This install's id at the push server. */
    public void onReceiveClientId(Context context, String clientid) {
    }

    /** A transparent (pass-through) message. */
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }
}
