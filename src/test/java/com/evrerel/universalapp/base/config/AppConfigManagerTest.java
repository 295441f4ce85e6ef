/*
 * Starts the HTTP backend at the app's configured server base URL and signs a user in through the
 * login API. It stores the returned passId in UserInfo2, then asks AppConfigManager to fetch the
 * remote configuration. The fetch finishes asynchronously, so the test polls shared preferences
 * for the stored JSON and its update time before reading the gateway module.
 */
package com.evrerel.universalapp.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.LoginApiProvider;
import com.evrerel.universalapp.login.model.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import retrofit2.Response;
import standin.backend.Backend;

/** S14: the remote app configuration is fetched after sign-in, stored and parsed into modules. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    @Test
    public void s14_remoteConfigurationIsFetchedStoredAndParsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = app.getString(R.string.server_base_url);
        Backend.start(base);
        AppContextHolder.getInstance().init(app);
        // the base server as SDKInitializer points it at the setting
        Uri uri = Uri.parse(base);
        // The base URL is split into scheme, host and port and stored in the HttpConstants fields
        // userId, token and platformType, in that odd pairing. Uri.getPort returns -1 when the URL
        // names no port.
        HttpConstants.userId = uri.getScheme();
        HttpConstants.token = uri.getHost();
        HttpConstants.platformType = uri.getPort();

        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        HashMap<String, Object> body = new HashMap<>();
        body.put("msisdn", "13800000001");
        // createUser returns an RxJava observable; blockingFirst holds this thread until its first
        // response arrives, so the sign-in is complete before the configuration fetch starts.
        Response<CommonHttpResult<Object>> signIn = LoginApiProvider.getApi().createUser(headers, body).blockingFirst();
        assertEquals("1000000", signIn.body().getCode());
        // fastjson's toJSON turns the reply's data object into a JSONObject, so passId can be read
        // from it whatever type the data was deserialised to.
        UserInfo2.getInstance().setRealName(((JSONObject) JSONObject.toJSON(signIn.body().getData())).getString("passId"));

        AppConfigManager.getInstance().fetchAppConfig();
        String stored = "";
        // Polls up to 100 times at 50 ms, about 5 seconds, until the stored configuration is
        // non-empty; an empty string after that makes the next assertion fail with it as the
        // message.
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            stored = AppContextHolder.getInstance().getSharedPreferences().getString("sp_app_config_value", "");
        }
        assertTrue(stored, stored.contains("start_gateway"));
        // The update time must be a number of at least two digits with no leading zero, so the "0"
        // default left by a missing write fails.
        assertTrue(AppContextHolder.getInstance().getSharedPreferences().getString("sp_app_config_update_time", "0").matches("[1-9]\\d+"));
        String gateway = AppConfigManager.getInstance().getModuleJson(AppConfigManager.Module.GATEWAY);
        // The gateway's speedEstimate is expected to be the base URL followed by "ping", tying the
        // parsed module to the server the test started.
        assertEquals(base + "ping", JSONObject.parseObject(gateway).getString("speedEstimate"));
    }
}
