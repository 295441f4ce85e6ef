/*
 * Lazily created singleton that turns a script call into a network request tagged with the current
 * user's real name, and receives the resulting StringEvent from the EventBus on the main thread.
 * getInstance returns null until init has run; later init calls keep the first instance and ignore
 * their arguments.
 */
package com.evrerel.universalapp.webview;

import com.evrerel.universalapp.base.network.Result;
import com.evrerel.universalapp.base.network.RequestState;
import com.evrerel.universalapp.base.network.ResultMessageMap;
import com.evrerel.universalapp.base.network.ResultStatus;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * JS回调实现
 */
public class JsBridgeCallback implements JsCallback {

    private static AppLogger logger = AppLogger.getLogger(JsBridgeCallback.class.getSimpleName());

    private static JsCallback instance;
    private UserInfo2 user;
    private RequestCreator requester;
    private boolean started;
    private EventBus eventBus;

    public static JsCallback getInstance() {
        return instance;
    }

    public static void init(UserInfo2 user, RequestCreator requester, EventBus eventBus) {
        if (instance == null) {
            instance =  new JsBridgeCallback(user, requester, eventBus);
        }
    }

    private JsBridgeCallback(UserInfo2 user, RequestCreator requester, EventBus eventBus) {
        this.requester = requester;
        this.user = user;
        this.eventBus = eventBus;
        this.started = true;
    }

    @Override
    public void callScript(String url, String data) {
        checkStarted();

        String name = user.getRealName();

        // The URL goes into the request state and the real name becomes its tag; HttpRequestSender
        // later overwrites that tag with its request type.
        RequestState state = new RequestState();
        state.setUrl(url);
        state.setTag(name);

        requester.sendRequest(state, name, data);
    }

    /**
     * Priority 2 makes this subscriber receive the event before lower-priority subscribers that
     * use the same thread mode.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onEvent(WebEvents.StringEvent e) {
        handleResult(e);
    }

    protected RequestState handleResult(Result event) {
        RequestState request = event.getTag();
        // A result that arrives without a status gets an error status whose message comes from
        // ResultMessageMap, so later readers of this event see a non-null status.
        if (event.getStatus() == null) {
            event.setStatus(new ResultStatus("error", ResultMessageMap.getInstance().getMessage("error", "")));
        }

        return request;
    }

    private boolean checkStarted() {
        if (!started) {
            logger.logError("checkStartUpState -> the manager is not start up");
        }

        return started;
    }

}
