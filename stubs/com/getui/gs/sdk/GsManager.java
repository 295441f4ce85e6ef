// Stand-in for the Getui GS SDK's GsManager (com.getui.gs.sdk): the app only starts it. Nothing is
// collected or sent here; init() records the application context.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    private Context context;

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
