/*
 * Keeps one app-wide configuration model, loaded from device preferences or built-in JSON and
 * refreshed from a remote endpoint. fetchAppConfig posts the user's id and the last stored update
 * time through the Retrofit service. On a reply it stores the new update time and, when the
 * returned config JSON parses, swaps that model into memory and persists its JSON. getConfigModel
 * fills the model lazily from the persisted JSON or a built-in default, and getModuleJson reads
 * one module's JSON from whichever model is current. The fetch callback and the lazy loader reach
 * the shared field only through synchronized methods of the single instance.
 */
package com.evrerel.universalapp.base.config;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evrerel.universalapp.base.config.model.AppConfigModel;
import com.evrerel.universalapp.base.config.model.ConfigPair;
import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http.retrofit.CommonObserver;
import com.evrerel.universalapp.base.http.retrofit.RetrofitManager;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.AppLogger;

import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 * Manage config from remote server
 */
public class AppConfigManager {

    private static final AppLogger log = AppLogger.getLogger(AppConfigManager.class.getSimpleName());

    /**
     * Eagerly created single instance; the private constructor below keeps callers on getInstance,
     * so the model field and its lock are shared by every user.
     */
    private static final AppConfigManager instance = new AppConfigManager();
    /**
     * Current model, read and written only inside synchronized methods; null until the first
     * getConfigModel call or a successful fetch fills it.
     */
    private AppConfigModel configModel;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        return instance;
    }

    /**
     * 1.fetch config from web server
     * 2.then:replace cache
     */
    public void fetchAppConfig() {
        // The request needs this value as a path segment, so without a logged-in name there is
        // nothing to fetch and the method ends without touching state.
        String passId = UserInfo2.getInstance().getRealName();

        if (null == passId || passId.length() == 0) {
            return;
        }

        // The version entry is the update time saved by the last reply, or "0" when none has been
        // saved yet, which lets the server compare it with its own copy.
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", "android&ios");
        body.put("version", AppContextHolder.getInstance().getSharedPreferences().getString("sp_app_config_update_time", "0"));
        body.put("key", "start");

        // The request and its callbacks run on the scheduler from io.reactivex.schedulers.Schedulers.io(), so this
        // method returns before any result arrives.
        getConfigService().getAppConfig(passId, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturn(new Function<Throwable, CommonHttpResult<ConfigPair>>() {
                    // Turns any stream error into a result object with code "failed" and an empty
                    // message, so the subscriber receives a value instead of an error signal.
                    @Override
                    public CommonHttpResult<ConfigPair> apply(@NonNull Throwable throwable) throws Exception {
                        CommonHttpResult<ConfigPair> result =new CommonHttpResult<>();
                        result.setCode("failed");
                        log.logError("getAppConfig := " + throwable.getMessage());
                        result.setMessage("");
                        return result;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CommonObserver<CommonHttpResult<ConfigPair>>() {
                    // Reads the reply pair as key holding the config JSON and value holding its
                    // update time; a null result or null data leaves the stored time and the model
                    // untouched.
                    @Override
                    protected void onSuccess(CommonHttpResult<ConfigPair> result, String message) {

                        if (null == result || null == result.getData()) {
                            return;
                        }

                        String key = result.getData().getKey();
                        // The update time is saved before the JSON is checked, so it changes even
                        // when the key is empty or fails to parse, and the next request then
                        // reports this newer time.
                        String updateTime = result.getData().getValue();

                        log.logError("getAppConfig := updateTime" + updateTime);

                        //save update time
                        AppContextHolder.getInstance().getSharedPreferences().edit().putString("sp_app_config_update_time", updateTime).apply();

                        if (null != key && key.length() > 0) {

                            // A parse failure is only logged, leaving configModel null so the
                            // current in-memory model and the persisted JSON stay as they were.
                            AppConfigModel configModel = null;
                            try {
                                configModel = parseConfig(key);
                            } catch (Exception e) {
                                log.logError("getAppConfig := " + e.getMessage());
                            }
                            log.logInfo("getAppConfig := " + key);
                            // Memory is swapped first and the raw JSON persisted second, so a
                            // later cold start reloads exactly the text that parsed here;
                            // unparsable text is never stored.
                            if (null != configModel) {
                                setConfigModel(configModel);
                                log.logError("getAppConfig := use net value");
                                //save update config value
                                AppContextHolder.getInstance().getSharedPreferences().edit().putString("sp_app_config_value", key).apply();
                            }
                        }
                    }

                    // Only logs; a failed fetch leaves the model, the stored JSON and the update
                    // time as they were.
                    @Override
                    protected void onFailed(String errorCode, String errorMsg) {
                        log.logError("getAppConfig := " + errorCode + errorMsg);
                    }
                });
    }


    /**
     * Builds a model from JSON text and lets the model derive its per-module data; any exception
     * from parsing or parseAllModels goes to the caller, which catches and logs it.
     */
    private AppConfigModel parseConfig(String key) {

        // SupportNonPublicField lets fastjson fill fields that have no public setter.
        AppConfigModel configModel = JSON.parseObject(key, AppConfigModel.class, Feature.SupportNonPublicField);
        configModel.parseAllModels();
        return configModel;
    }


    /**
     * Loads lazily on first call, then returns the same model until a fetch replaces it. The
     * lookup order is the in-memory model, then the JSON persisted by the last successful fetch,
     * then a built-in default picked by HttpConstants.prefix. Returns null only if all of
     * these fail. Parsing happens while holding the lock, so setConfigModel waits until loading
     * ends.
     */
    public synchronized AppConfigModel getConfigModel() {

        // Once a model is set this check skips all loading, so later calls return the same object
        // until setConfigModel replaces it.
        if (null == configModel) {
            //first get cache config value
            String key = AppContextHolder.getInstance().getSharedPreferences().getString("sp_app_config_value", "");
            try {
                if (key != null) {
                    try {
                        if (key.length() > 0) {
                            configModel = parseConfig(key);
                        }
                    } catch (Exception e) {
                        log.logError("getAppConfig := " + e.getMessage());
                    }
                }

                //then fall back to the local config when the cache config value is not usable
                log.logError("getAppConfig := use cache value");

                if (null == configModel) {
                    // HttpConstants.prefix picks which built-in JSON is used; the comparison
                    // ignores case, and any other value, including null, takes the second branch.
                    if ("xianshang".equalsIgnoreCase(HttpConstants.prefix)) {
                        configModel = parseConfig("{\"start_life\":{\"hotCity\":[{\"provCode\":\"32\",\"cityName\":\"北京\",\"provName\":\"北京\",\"pinyin\":\"beijing\",\"cityCode\":\"32\"},{\"provCode\":\"40\",\"cityName\":\"上海\",\"provName\":\"上海\",\"pinyin\":\"shanghai\",\"cityCode\":\"40\"},{\"provCode\":\"50\",\"cityName\":\"广州\",\"provName\":\"广东\",\"pinyin\":\"guangzhou\",\"cityCode\":\"440100\"},{\"provCode\":\"50\",\"cityName\":\"深圳\",\"provName\":\"广东\",\"pinyin\":\"shenzhen\",\"cityCode\":\"440300\"},{\"provCode\":\"53\",\"cityName\":\"重庆\",\"provName\":\"重庆\",\"pinyin\":\"chongqing\",\"cityCode\":\"53\"},{\"provCode\":\"33\",\"cityName\":\"天津\",\"provName\":\"天津\",\"pinyin\":\"tianjin\",\"cityCode\":\"33\"},{\"provCode\":\"42\",\"cityName\":\"杭州\",\"provName\":\"浙江\",\"pinyin\":\"hangzhou\",\"cityCode\":\"330100\"},{\"provCode\":\"41\",\"cityName\":\"南京\",\"provName\":\"江苏\",\"pinyin\":\"nanjing\",\"cityCode\":\"320100\"},{\"provCode\":\"48\",\"cityName\":\"武汉\",\"provName\":\"湖北\",\"pinyin\":\"wuhan\",\"cityCode\":\"420100\"},{\"provCode\":\"54\",\"cityName\":\"成都\",\"provName\":\"四川\",\"pinyin\":\"chengdu\",\"cityCode\":\"510100\"},{\"provCode\":\"58\",\"cityName\":\"兰州\",\"provName\":\"甘肃\",\"pinyin\":\"lanzhou\",\"cityCode\":\"620100\"},{\"provCode\":\"43\",\"cityName\":\"合肥\",\"provName\":\"安徽\",\"pinyin\":\"hefei\",\"cityCode\":\"340100\"}]},\"start_jssdk\":{\"tokenDomainWhiteList\":[\"iot-a.example\",\"iot-b.example\",\"tv.example\",\"iot-c.example\"]},\"start_common\":{\"agreementUrl\":\"https://portal.example:10444/agreement/agreement.html\",\"beanRuleUrl\":\"https://portal.example:10444/appclientH5/bean/explain.html\",\"userImproveUrl\":\"https://portal.example:10444/ReadmeText/readme-text.html\",\"postCardUrl\":\"https://portal.example:10444/appclientH5/postCard/postcard.html?\",\"openUmengOperationPush\":0,\"makeAlbumUrl\":\"https://portal.example:10444/appclientH5/photo-album/photoAlbum.html?\",\"myWelfare\":\"cmcc://digitalhome/bean/function_intimateBeans\",\"openFreeFlowIntercept\":0,\"myOrder\":\"https://store.example/site/order/myOrder?usessionid=${token}&platformid=1003&appversion=${version}\",\"staticFileDomain\":\"https://portal.example:10444/file16/appclientH5/appresource/image/\"},\"start_hardware\":{\"controlDeviceURLPrefixKey\":\"https://device.example/ioe/h5\",\"securityDefaultUrl\":\"http://203.0.113.10:8083/orderApp/index.html#/introduce?token=${token}\",\"showSecurityProvince\":[44],\"addDeviceURLPrefixKey\":\"https://device.example/ioe/h5/andlink\",\"shareDeviceWhiteList\":[10074,10075,10076,10077,10078,10079,10080],\"showHeHuiYan\":false,\"notifyAndLinkUpdate\":true},\"start_gateway\":{\"broadbandSpeedUp\":{\"showProvinceCode\":[58,32]},\"staffHelpBind\":{\"hideScanProvinceCode\":[41]},\"routers\":[{\"icon\":\"gateway_icon_bindrouterlist_an1201\",\"name\":\"AcmeAN1201路由器\",\"type\":\"cmcc_an1201\",\"version\":\"3.1.0\"},{\"icon\":\"gateway_icon_bindrouterlist_an1202l\",\"name\":\"AcmeAN1202L路由器\",\"type\":\"cmcc_an1202l\",\"version\":\"3.2.0\"},{\"icon\":\"gateway_icon_bindrouterlist_an1301\",\"name\":\"AcmeAN1301路由器\",\"type\":\"cmcc_an1301\",\"version\":\"3.2.0\"}],\"wifiCaptivePortal\":{\"testUrl\":[\"http://www.apple.com/library/test/success.html\",\"http://captive.apple.com/hotspotdetect.html\"]},\"securityWarning\":{\"showProvinceCode\":[41,46],\"mainUrl\":\"http://203.0.113.20:7001/hjq/index\"}}}");
                    } else {
                        // Unlike the other default, each module here is a JSON document escaped
                        // inside a string value rather than a nested object, and this text also
                        // carries an updateTime entry.
                        configModel = parseConfig("{\"start_life\":\"{\\n" +
                                "  \\\"hotCity\\\": [\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"32\\\",\\n" +
                                "      \\\"cityName\\\": \\\"北京\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"beijing\\\",\\n" +
                                "      \\\"provCode\\\": \\\"32\\\",\\n" +
                                "      \\\"provName\\\": \\\"北京\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"40\\\",\\n" +
                                "      \\\"cityName\\\": \\\"上海\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"shanghai\\\",\\n" +
                                "      \\\"provCode\\\": \\\"40\\\",\\n" +
                                "      \\\"provName\\\": \\\"上海\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"440100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"广州\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"guangzhou\\\",\\n" +
                                "      \\\"provCode\\\": \\\"50\\\",\\n" +
                                "      \\\"provName\\\": \\\"广东\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"440300\\\",\\n" +
                                "      \\\"cityName\\\": \\\"深圳\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"shenzhen\\\",\\n" +
                                "      \\\"provCode\\\": \\\"50\\\",\\n" +
                                "      \\\"provName\\\": \\\"广东\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"53\\\",\\n" +
                                "      \\\"cityName\\\": \\\"重庆\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"chongqing\\\",\\n" +
                                "      \\\"provCode\\\": \\\"53\\\",\\n" +
                                "      \\\"provName\\\": \\\"重庆\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"33\\\",\\n" +
                                "      \\\"cityName\\\": \\\"天津\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"tianjin\\\",\\n" +
                                "      \\\"provCode\\\": \\\"33\\\",\\n" +
                                "      \\\"provName\\\": \\\"天津\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"330100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"杭州\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"hangzhou\\\",\\n" +
                                "      \\\"provCode\\\": \\\"42\\\",\\n" +
                                "      \\\"provName\\\": \\\"浙江\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"320100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"南京\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"nanjing\\\",\\n" +
                                "      \\\"provCode\\\": \\\"41\\\",\\n" +
                                "      \\\"provName\\\": \\\"江苏\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"420100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"武汉\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"wuhan\\\",\\n" +
                                "      \\\"provCode\\\": \\\"48\\\",\\n" +
                                "      \\\"provName\\\": \\\"湖北\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"510100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"成都\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"chengdu\\\",\\n" +
                                "      \\\"provCode\\\": \\\"54\\\",\\n" +
                                "      \\\"provName\\\": \\\"四川\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"cityCode\\\": \\\"620100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"兰州\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"lanzhou\\\",\\n" +
                                "      \\\"provCode\\\": \\\"58\\\",\\n" +
                                "      \\\"provName\\\": \\\"甘肃\\\"\\n" +
                                "    },\\n" +
                                "     {\\n" +
                                "      \\\"cityCode\\\": \\\"340100\\\",\\n" +
                                "      \\\"cityName\\\": \\\"合肥\\\",\\n" +
                                "      \\\"pinyin\\\": \\\"hefei\\\",\\n" +
                                "      \\\"provCode\\\": \\\"43\\\",\\n" +
                                "      \\\"provName\\\": \\\"安徽\\\"\\n" +
                                "    }\\n" +
                                "  ]\\n" +
                                "}\"," +
                                "\"start_gateway\":\"{\\n" +
                                "  \\\"routers\\\": [\\n" +
                                "    {\\n" +
                                "      \\\"icon\\\": \\\"gateway_icon_bindrouterlist_an1201\\\",\\n" +
                                "      \\\"name\\\": \\\"AcmeAN1201路由器\\\",\\n" +
                                "      \\\"type\\\": \\\"cmcc_an1201\\\",\\n" +
                                "      \\\"version\\\": \\\"3.1.0\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"icon\\\": \\\"gateway_icon_bindrouterlist_an1202l\\\",\\n" +
                                "      \\\"name\\\": \\\"AcmeAN1202L路由器\\\",\\n" +
                                "      \\\"type\\\": \\\"cmcc_an1202l\\\",\\n" +
                                "      \\\"version\\\": \\\"3.2.0\\\"\\n" +
                                "    },\\n" +
                                "    {\\n" +
                                "      \\\"icon\\\": \\\"gateway_icon_bindrouterlist_an1301\\\",\\n" +
                                "      \\\"name\\\": \\\"AcmeAN1301路由器\\\",\\n" +
                                "      \\\"type\\\": \\\"cmcc_an1301\\\",\\n" +
                                "      \\\"version\\\": \\\"3.2.0\\\"\\n" +
                                "    }\\n" +
                                "  ],\\n" +
                                "  \\\"broadbandSpeedUp\\\": {\\n" +
                                "    \\\"showProvinceCode\\\": [\\n" +
                                "      58,\\n" +
                                "      32\\n" +
                                "    ]\\n" +
                                "  },\\n" +
                                "  \\\"securityWarning\\\": {\\n" +
                                "    \\\"showProvinceCode\\\": [\\n" +
                                "      41,\\n" +
                                "      46\\n" +
                                "    ],\\n" +
                                "    \\\"mainUrl\\\": \\\"http://203.0.113.20:7001/hjq/index\\\"\\n" +
                                "  },\\n" +
                                "  \\\"staffHelpBind\\\": {\\n" +
                                "    \\\"hideScanProvinceCode\\\": [\\n" +
                                "      41\\n" +
                                "    ],\\n" +
                                "    \\\"showQRScanProvinceCode\\\": [\\n" +
                                "      41\\n" +
                                "    ]\\n" +
                                "  },\\n" +
                                "  \\\"wifiCaptivePortal\\\": {\\n" +
                                "    \\\"testUrl\\\": [\\n" +
                                "      \\\"http://www.apple.com/library/test/success.html\\\",\\n" +
                                "      \\\"http://captive.apple.com/hotspotdetect.html\\\"\\n" +
                                "    ]\\n" +
                                "  },\\n" +
                                "  \\\"innerNetwork\\\": {\\n" +
                                "    \\\"isOpen\\\": 1\\n" +
                                "  },\\n" +
                                "  \\\"fakeWifiDetect\\\": {\\\"url\\\":\\\"http://ip.taobao.com/service/getIpInfo.php?ip=myip\\\",\\\"regex\\\":\\\"\\\\\\\"isp\\\\\\\":\\\\\\\".+?\\\\\\\"\\\",\\\"keyWord\\\":\\\"移动\\\"}\\n" +
                                "}\"," +
                                "\"start_jssdk\":\"{\\\"tokenDomainWhiteList\\\":[\\\"iot-a.example\\\",\\\"iot-b.example\\\",\\\"203.0.113.30\\\",\\\"192.168.0.113\\\",\\\"iot-c.example\\\",\\\"tv.example\\\"],\\\"bindDeviceDomainWhiteList\\\":[\\\"school.example \\\",\\\"cloud.example\\\"]}\"," +
                                "\"start_hardware\":\"{\\\"fujianSecurityDomain\\\":\\\"http://203.0.113.10:8083\\\",\\\"andlinkWireDevice\\\":[30187,30513,30299,30201],\\\"showSecurityProvince\\\":[44],\\\"securityDefaultUrl\\\":\\\"http://203.0.113.10:8083/orderApp/index.html#/introduce?token=${token}\\\",\\\"addDeviceURLPrefixKey\\\":\\\"https://device.example/ioe/h5/andlink\\\",\\\"controlDeviceURLPrefixKey\\\":\\\"https://device.example/ioe/h5\\\",\\\"notifyAndLinkUpdate\\\":1,\\\"shareDeviceWhiteList\\\":[10074,10075,10076,10077,10078,10079,10080],\\\"showHeHuiYan\\\":0}\",\"updateTime\":\"1531446549000\",\"start_common\":\"{\\\"photoShareServerAddr\\\":\\\"http://test-portal.example:18080\\\",\\\"customerServiceUrl\\\":\\\"http://203.0.113.40:20980/ngmmgw/channelapi/web/index/\\\",\\\"channelInterfenceHelpUrl\\\":\\\"http://test-portal.example:18080/dh-apph5/wifiExaHelp/wifiExaHelpFCW.html\\\",\\\"deviceHelpUrl\\\":\\\"http://test-portal.example:18080/dh-apph5/wifiExaHelp/wifiExaHelpXD.html\\\",\\\"questionUrl \\\":\\\"https://test-portal.example:10443/appclientH5/questionnaire/questionnaire.html\\\",\\\"appDownloadUrl\\\":\\\"http://test-portal.example:18080/dh-apph5/appdl2018/\\\",\\\"postCardUrl\\\":\\\"https://test-portal.example:10443/appclientH5/postCard/postcard.html?\\\",\\\"makeAlbumUrl\\\":\\\"https://test-portal.example:10443/appclientH5/photo-album/photoAlbum.html?\\\",\\\"userImproveUrl\\\":\\\"https://test-portal.example:10443/ReadmeText/readme-text.html\\\",\\\"agreementUrl\\\":\\\"https://test-portal.example:10443/agreement/agreement.html\\\",\\\"staticFileDomain\\\":\\\"https://test-portal.example:10443/public/appresource/image/\\\",\\\"openFreeFlowIntercept\\\":0,\\\"openUmengOperationPush\\\":0,\\\"beanRuleUrl\\\":\\\"https://test-portal.example:10443/appclientH5/bean/explain.html\\\",\\\"myWelfare\\\":\\\"https://test-portal.example:10443/dh-apph5/myWelfare/index.html?passId=${passId}&JSESSIONID=${JSESSIONID}&phoneNum=${phoneNum}\\\",\\\"myOrder\\\":\\\"https://store-test.example/site/order/myOrder?usessionid=${token}&platformid=1003&district={district}&appversion=${appversion}\\\",\\\"freindShareUrl\\\":\\\"https://test-portal.example:10443/appclientH5/shareToFriends/addBestFriend.html\\\"}\"}");
                    }

                    // Reached only when the persisted JSON was missing or unusable and a built-in
                    // default then parsed.
                    log.logError("getAppConfig := use local value");

                }
            } catch (Exception e) {
                // A failure while parsing a built-in default lands here, leaving configModel null,
                // so this call returns null and the next call tries the whole sequence again.
                log.logError("getAppConfig := " + e.getMessage());
            }
        }

        return configModel;
    }

    /**
     * Synchronized with getConfigModel, so a fetch reply arriving on an io thread waits while a
     * lazy load is parsing, and readers never see a half-set field.
     */
    private synchronized void setConfigModel(AppConfigModel configModel) {
        this.configModel = configModel;
    }

    /**
     * Created on first use by getConfigService and then reused for every later fetch.
     */
    private static AppConfigService configService;

    /**
     * Builds the Retrofit proxy on first call from whatever Retrofit RetrofitManager returns at
     * that moment and keeps it.
     */
    private static AppConfigService getConfigService() {
        if (null == configService) {
            configService = RetrofitManager.getRetrofit().create(AppConfigService.class);
        }
        return configService;
    }

    /**
     * Names the five config sections a caller can ask getModuleJson for.
     */
    public enum Module {
        LIFE, HARDWARE, COMMON, JSSDK, GATEWAY
    }

    /**
     * @param module
     * @return json, null when no config is available
     */
    public String getModuleJson(Module module) {

        // May trigger the lazy load, so the first call can parse JSON while holding the instance
        // lock.
        AppConfigModel configModel = getConfigModel();
        if (null == configModel) {
            return null;
        }

        String value = null;


        // Each constant maps to its own getter on the model; a null value from that getter is
        // passed straight back to the caller.
        if (module == Module.LIFE) {
            value = configModel.getLifeModelJson();
        } else if (module == Module.HARDWARE) {
            value = configModel.getHardwareModelJson();
        } else if (module == Module.COMMON) {
            value = configModel.getCommonModelJson();
        } else if (module == Module.GATEWAY) {
            value = configModel.getGatewayModelJson();
        } else if (module == Module.JSSDK) {
            value = configModel.getJssdkModelJson();
        }

        return value;
    }
}
