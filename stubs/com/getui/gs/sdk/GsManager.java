// Stand-in for the Getui GS SDK's GsManager (com.getui.gs.sdk): the app only starts it. Nothing is
// collected or sent here, and init() keeps nothing.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
