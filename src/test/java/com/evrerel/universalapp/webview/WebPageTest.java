package com.evrerel.universalapp.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.analytics.Analytics;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.SdkSessionTest;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.leadeon.cmcc.core.util.CmccPublicSdkBusiness;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import standin.andlink.AndlinkDevice;
import standin.backend.SdkApi;

/** S17, S22: the SDK's web page, its placeholders and its JS bridge, driven the way a page's messages arrive. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The test application, used to resolve intents, send broadcasts and read string resources.
     */
    private Application app;
    /** The first URL the page loaded, placeholders filled. */
    private String loadedUrl;

    /**
     * Any login answer other than "ok" fails the test before a page is opened.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
    }

    /** Opens a link the way a page does: through the implicit cmcc://digitalhome/index/webview intent. */
    WebView open(Intent intent) throws InterruptedException {
        // With flags 0 this resolves the implicit intent through the manifest's intent filters, so
        // a null result means no filter routes it.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the web page's intent filter", target);
        assertEquals(IndexWebViewActivity.class.getName(), target.activityInfo.name);
        IndexWebViewActivity activity = Robolectric.buildActivity(IndexWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Polls for up to about 5 s (200 × 25 ms) while running the main looper, because the first
        // load can wait on queued work; if it never comes, loadedUrl stays null.
        for (int i = 0; i < 200 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loadedUrl = shadowOf(webView).getLastLoadedUrl();
        // Robolectric's WebView only records the URL and renders nothing, so the client's
        // page-finished handling runs only when it is called by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loadedUrl);
        return webView;
    }

    /**
     * Wraps a plain address in the same implicit ACTION_VIEW intent a page would send, with the
     * address in the "url" extra.
     */
    WebView open(String url) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cmcc://digitalhome/index/webview"));
        intent.putExtra("url", url);
        return open(intent);
    }

    /** Posts one message as the page's script does and returns what goes back to the page for it. */
    static String fromPage(WebView webView, String handlerName, String data) throws Exception {
        // The fields follow the bridge's message format; the callbackId "cb_" + handlerName is
        // what the reply's responseId has to equal.
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", "cb_" + handlerName);
        // the answer to this message is the next script the bridge runs
        webView.evaluateJavascript("", null);
        // The bridge object's class is only known at runtime, so postMessage is looked up and
        // called by reflection.
        Object port = shadowOf(webView).getJavascriptInterface("JsBridgeNative");
        Method post = port.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(port, message.toString());
        JSONObject answer = null;
        // Waits for up to about 5 s; a pushed message or a reply to another callback is skipped,
        // because its responseId does not match.
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject last = toPage(webView);
            answer = last != null && ("cb_" + handlerName).equals(last.optString("responseId")) ? last : null;
        }
        assertNotNull("no answer to " + handlerName, answer);
        return answer.optString("responseData");
    }

    /**
     * Returns null for any last script that is not a call to _handleMessageFromNative, including
     * the empty script that fromPage sets.
     */
    static JSONObject toPage(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) {
            return null;
        }
        // The argument is a JSON string literal: for
        // _handleMessageFromNative("{\"responseId\":\"cb_x\"}") the tokenizer unquotes it to
        // {"responseId":"cb_x"}, which is then parsed as the message.
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    @Test
    public void s17_placeholdersAreFilledBeforeThePageLoads() throws Exception {
        // Each ${…} placeholder in the address has to be replaced before the load, with passId
        // from the user's real name and sid from the session id.
        open("http://127.0.0.1:18600/h5/page?passId=${passId}&sid=${JSESSIONID}&token=${token}");
        Uri loaded = Uri.parse(loadedUrl);
        assertEquals(UserInfo2.getInstance().getRealName(), loaded.getQueryParameter("passId"));
        assertEquals(AppContextHolder.getInstance().getSessionId(), loaded.getQueryParameter("sid"));
        // the token comes from the base server for this session and user
        assertTrue(loaded.getQueryParameter("token").matches("[0-9a-f]{32}"));
    }

    @Test
    public void s17_pageMessagesReachTheirHandlersAndUnknownNamesStillGetAnAnswer() throws Exception {
        WebView webView = open("http://127.0.0.1:18600/h5/page");
        // getUserInfo asks the host program for its session, getCityInfo for where its user lives
        CmccPublicSdkBusiness.signIn("U13800000001", "北京", "北京");
        assertEquals("13800000001", new JSONObject(fromPage(webView, "getUserInfo", "")).getString("mobileNumber"));
        JSONObject city = new JSONObject(fromPage(webView, "getCityInfo", ""));
        assertEquals("北京", city.getString("city"));
        assertEquals("北京", city.getString("province"));
        // An unknown handler name still gets a reply, a fixed text, so the page's callback is not
        // left waiting.
        assertEquals("not support this way to call native method !", fromPage(webView, "noSuchHandler", "{}"));
        // the SDK's statistics events reach the host
        Analytics.onEvent("Jtzt_AddDevice");
        assertTrue(CmccPublicSdkBusiness.events().toString().contains("\"Jtzt_AddDevice\""));
    }

    @Test
    public void s22_networkChangesArePushedToThePage() throws Exception {
        WebView webView = open("http://127.0.0.1:18600/h5/page");
        // The connectivity broadcast reaches the page's receiver when the looper runs; the push
        // carries no responseId and is read directly with toPage.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject pushed = toPage(webView);
        assertEquals("wifiStatusJs", pushed.getString("handlerName"));
        assertTrue(new JSONObject(pushed.getString("data")).has("networkType"));
    }

    @Test
    public void s20_deviceDataAndApiKeyAreAnsweredFromTheCloud() throws Exception {
        // The device is bound first, and start marks the beginning of the history and alarm ranges
        // queried below.
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("CMCC-S20-A", "30203", null);
        long start = System.currentTimeMillis();
        WebView webView = open("http://127.0.0.1:18600/h5/page");
        assertEquals(SmartHomeDeviceManager.getInstance().getToken(), fromPage(webView, "getApikey", ""));
        String device = "{\"deviceId\":\"CMCC-S20-A\"}";
        JSONObject info = new JSONObject(fromPage(webView, "fetchDeviceInfo", device));
        // The binding may not be visible in the cloud yet; a nonzero resultCode leads to up to 40
        // more requests.
        for (int i = 0; i < 40 && info.getInt("resultCode") != 0; i++) {
            info = new JSONObject(fromPage(webView, "fetchDeviceInfo", device));
        }
        assertEquals("CMCC-S20-A", info.getJSONObject("deviceInfo").getString("id"));

        // Switching outletStatus to "1" has to report resultCode 0, and reading the current value
        // back has to return "1".
        JSONObject set = new JSONObject(fromPage(webView, "fetchDeviceControlParam", "{\"deviceId\":\"CMCC-S20-A\","
                + "\"parameters\":{\"param\":[{\"name\":\"outletStatus\",\"content\":\"1\"}]}}"));
        assertEquals(0, set.getInt("resultCode"));
        JSONObject current = new JSONObject(fromPage(webView, "fetchDeviceCurrentParam",
                "{\"deviceId\":\"CMCC-S20-A\",\"paramName\":[\"outletStatus\"]}"));
        JSONObject param = current.getJSONArray("devices").getJSONObject(0).getJSONArray("parameters").getJSONObject(0);
        assertEquals("outletStatus", param.getString("name"));
        assertEquals("1", param.getString("value"));

        // its history holds the change, its alarms the one it raised
        String since = "{\"deviceId\":\"CMCC-S20-A\",\"startDate\":" + start + "}";
        JSONObject reading = new JSONObject(fromPage(webView, "fetchDeviceHistoryParam", since)).getJSONArray("readings").getJSONObject(0);
        assertEquals("1", reading.getJSONArray("params").getJSONObject(0).getString("value"));
        // Raises one alarm on the device, which must then be the first alert since start.
        SdkApi.alarm("CMCC-S20-A", "overload", "power", "2600");
        JSONObject alert = new JSONObject(fromPage(webView, "fetchDeviceAlarmParam", since)).getJSONArray("alerts").getJSONObject(0);
        assertEquals("overload", alert.getString("alertType"));
        // a range whose end the page leaves open (null) is answered the same
        String openEnded = "{\"deviceId\":\"CMCC-S20-A\",\"startDate\":" + start + ",\"endDate\":null}";
        // Exactly one reading and one alert are expected, the same as with the end of the range
        // left out.
        assertEquals(1, new JSONObject(fromPage(webView, "fetchDeviceHistoryParam", openEnded)).getJSONArray("readings").length());
        assertEquals(1, new JSONObject(fromPage(webView, "fetchDeviceAlarmParam", openEnded)).getJSONArray("alerts").length());
    }

    @Test
    public void s20_quickConnectChecksTheUsersGatewaysAndTheRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Puts the phone on a connected Wi-Fi network, so the readiness check goes on to look for
        // the user's gateways.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebView webView = open("http://127.0.0.1:18600/h5/page");
        // on Wi-Fi, but the user has no gateway in the cloud
        assertEquals("2", new JSONObject(fromPage(webView, "checkIfReadyForAndlink", "")).getString("resultCode"));
        // the user's gateway, which the phone is on, takes the app's registration: ready
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("A1B2C3D4E5F0", "30129", null);
        // Repeats until the cloud reports the bound gateway with resultCode 0.
        while (new JSONObject(fromPage(webView, "fetchDeviceInfo", "{\"deviceId\":\"A1B2C3D4E5F0\"}")).getInt("resultCode") != 0) {
            Thread.sleep(25);
        }
        // Starts a simulated Andlink device of type 30203 at the app's search address and
        // registers it with the gateway whose id matches the bound one.
        AndlinkDevice.start(app.getString(R.string.andlink_search_address), 30203)
                .homeGateway("A1B2C3D4E5F0", app.getString(R.string.server_base_url), "home-ssid", "home-secret");
        assertEquals("0", new JSONObject(fromPage(webView, "checkIfReadyForAndlink", "")).getString("resultCode"));
        // An empty request object is answered with the SDK's parameter-error code.
        assertEquals(SmartHomeConstant.paramErrorCode,
                new JSONObject(fromPage(webView, "startAndlink", "{}")).getString("resultCode"));
    }

    @Test
    public void s8_deviceControlAndMallPagesOpenInTheWebPage() throws Exception {
        // A bare activity stands for the list screen, so the started intent can be read from it.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SmartHomeModule.getInstance().openDeviceControl(list, "30203", "CMCC-S8-A");
        shadowOf(Looper.getMainLooper()).idle();
        Intent control = shadowOf(list).getNextStartedActivity();
        assertEquals(IndexWebViewActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("CMCC-S8-A", control.getStringExtra("hardware_device_id"));
        WebView page = open(control);
        // The loaded URL is AppConfig.mobileVersion followed by the URL-encoded device page
        // address, which for type 30203 and device CMCC-S8-A carries deviceId=CMCC-S8-A.
        assertEquals(AppConfig.mobileVersion + URLEncoder.encode("https://h5.iotportal.example/ioe/h5/30203/?deviceId=CMCC-S8-A", "UTF-8"),
                loadedUrl);
        assertTrue(loadedUrl.startsWith(app.getString(R.string.server_base_url)));
        // its title-bar menu opens the device's detail page, placeholders filled
        page.getRootView().findViewById(R.id.tv_toolbar_action1).performClick();
        Intent detail = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        // The detail address is the AppConfig.deviceId template with passId and JSESSIONID filled
        // in, followed by &deviceId= and the device id.
        assertEquals(AppConfig.deviceId.replace("${passId}", UserInfo2.getInstance().getRealName())
                .replace("${JSESSIONID}", AppContextHolder.getInstance().getSessionId()) + "&deviceId=CMCC-S8-A",
                detail.getStringExtra("url"));

        // The mall page is expected to load AppConfig.appVersion followed by "mall".
        SmartHomeModule.getInstance().openMall(list);
        shadowOf(Looper.getMainLooper()).idle();
        open(shadowOf(list).getNextStartedActivity());
        assertEquals(AppConfig.appVersion + "mall", loadedUrl);
    }
}
