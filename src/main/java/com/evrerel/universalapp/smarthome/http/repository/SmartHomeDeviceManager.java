/*
 * Keeps the user's smart-home devices in an in-memory list inside a lazily created singleton. It
 * refreshes that list from SmDeviceRemoteSource and shares it with callers under the instance
 * lock. fetchAllDevices replaces the whole list, posts a GetDeviceListEvent on EventBus and opens
 * a dialog for the first device flagged as new; addDevice and updateDevice change the list locally
 * and post the same event type. fetchApiKey chains a login token into a key request and stores the
 * returned key as the token, and the periodic task started by startTimingRefresh keeps polling
 * only while that token is non-empty. getBrandId and loadDeviceModel map a device type id to a
 * brand XML file, preferring the copy under the download path.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.base.network.RequestState;
import com.evrerel.universalapp.base.network.ResultStatus;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.LoginHandler;
import com.evrerel.universalapp.login.LoginListener;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.GetResultListener;
import com.evrerel.universalapp.sdk.model.SmCallBackListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.view.NewDeviceDialogActivity2;
import com.evrerel.universalapp.smarthome.andlink.view.SectionKeyHolder;
import com.evrerel.universalapp.smarthome.devicexml.XmlDeviceLoader;
import com.evrerel.universalapp.smarthome.deviceupdate.DeviceZipDownloader;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.api.LoginApi;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.Property;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperApiKeyEntity;
import com.evrerel.universalapp.smarthome.http.model.SmartHomeDeviceEventRepertories;
import com.evrerel.universalapp.smarthome.http.model.listener.SmartHomeOneDeviceListener;
import com.evrerel.universalapp.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能家居设备管理类
 */
public class SmartHomeDeviceManager {
    private static final AppLogger log = AppLogger.getLogger("SmartHomeDeviceManager");

    /**
     * Created on first getInstance call and kept for the life of the process; there is no way to
     * replace it.
     */
    private static SmartHomeDeviceManager instance;
    /**
     * Holds the api key that fetchApiKey stores through setToken, not the login token. reset sets
     * it to empty, and the timed refresh task stops itself while it is empty.
     */
    private String token = "";
    private String apiKeyPrefix = "";
    //已经获取过来的设备的列表
    private List<SmartHomeDevice> devices = new ArrayList<>();

    /**
     * Maps a device type id to its instant-control property. getProperty fills it, and reset does
     * not clear it, so entries outlive a logout.
     */
    private HashMap<Integer, Property> propertyCache = new HashMap<>();
    private HashMap<String, Integer> typeIdCache = new HashMap<>();

    /**
     * refreshFuture and refreshExecutor are set together by startTimingRefresh and nulled together
     * by stopTimingRefresh; a non-null value means a timed refresh is running.
     */
    private ScheduledFuture refreshFuture;
    private ScheduledExecutorService refreshExecutor;
    private boolean refreshing = false;

    /**
     * Source of the list, get and update device calls used below.
     */
    private SmDeviceRemoteSource requestService = new SmDeviceRemoteSource();
    private EventBus eventBus;

    private SmartHomeDeviceManager() {
        eventBus = EventBus.getDefault();
    }

    /**
     * Checks instance twice so that the class lock is taken only while the singleton is still
     * missing.
     */
    public static SmartHomeDeviceManager getInstance() {
        if (instance == null) {
            synchronized (SmartHomeDeviceManager.class) {
                if (instance == null) {
                    instance = new SmartHomeDeviceManager();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Clears the token and the cached list under the instance lock. A running timed refresh then
     * sees an empty token on its next run and stops itself. propertyCache is left as it is.
     */
    public synchronized void reset() {
        this.setToken("");
        if (devices != null) {
            devices.clear();
        }
    }

    /**
     * Sends {"device":{"newDevice":flag}} to the device's update endpoint. The success handler is
     * empty, so the cached device keeps its old flag; clearNewDeviceFlag is the method that
     * changes it locally.
     */
    public void updateNewDeviceFlag(String mSHDeviceId, boolean isNewDevice) {
        JSONObject singleContent = new JSONObject();
        JSONObject requestContent = new JSONObject();
        singleContent.put("newDevice", isNewDevice);
        requestContent.put("device", singleContent);
        String paramsJson = requestContent.toJSONString();
        // The tag is the endpoint path with the device id appended, matching the one renameDevice
        // builds.
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/" + mSHDeviceId).build();
        requestService.updateDevice(mSHDeviceId, RequestBody.create(MediaType.parse("application/json"), paramsJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object object, String sessionId) {
                        handleSuccess((SmBaseEntity) object, sessionId);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                    }

                    protected void handleSuccess(SmBaseEntity response, String seesionId) {

                    }
                });
    }

    /**
     * Returns a cold observable: each subscription starts a new LoginHandler login using the
     * user's real name and the app session id. It emits the token once through onNext or fails
     * with an Exception carrying the error message, and never calls onComplete.
     */
    public Observable<String> getTokenObservable() {

        AppLogger.getLogger("SmartHomeDeviceManager").logError(" ITokenManager.getInstance().getTokenObservable----------------------------------");


        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                AppLogger.getLogger("SmartHomeDeviceManager").logError(" ITokenManager.getInstance().getAccessToken----------------------------------");
                String imsi = UserInfo2.getInstance().getRealName();
                String appId = AppContextHolder.getInstance().getSessionId();
                LoginHandler.getInstance().login(appId, imsi, new LoginListener() {
                    @Override
                    public void onSuccess(String token) {
                        AppLogger.getLogger("SmartHomeDeviceManager").logDebug(" ITokenManager onTokenGot --》" + token);
                        emitter.onNext(token);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        AppLogger.getLogger("SmartHomeDeviceManager").logDebug(" ITokenManager  onTokenGetFailed" + errorCode + ",s1:" + errorMessage);
                        emitter.onError(new Exception(errorMessage));
                    }
                });

            }
        });
    }

    /**
     * Changes only the cached device object, not the server. It sets the flag to false and writes
     * the same object back through replaceDevice, holding the instance lock for both steps.
     */
    public synchronized void clearNewDeviceFlag(String mSHDeviceId) {
        for (SmartHomeDevice device : devices) {
            if (device.getId().equals(mSHDeviceId)) {
                device.setNewDevice(false);
                replaceDevice(device);
                break;
            }
        }
    }

    /**
     * Swaps the first entry whose id matches and does nothing when no entry matches. It takes no
     * lock itself; clearNewDeviceFlag calls it while already holding the instance lock.
     */
    public void replaceDevice(SmartHomeDevice newDevice) {
        String id = newDevice.getId();
        for (int i = 0; i < devices.size(); i++) {
            if (id.equals(devices.get(i).getId())) {
                devices.set(i, newDevice);
                break;
            }
        }
    }

    /**
     * Loads one device by id and passes it to the listener on the main thread without adding it to
     * the cached list. On failure only the base observer's handling runs, and the listener is not
     * called.
     */
    public void fetchDevice(final String id, final SmartHomeOneDeviceListener listener) {
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("/espapi/cloud/json/devices").build();
        requestService.getDevice(id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object object, String sessionId) {
                        handleSuccess((SmartHomeDevice) object, sessionId);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                    }

                    protected void handleSuccess(SmartHomeDevice response, String seesionId) {
                        log.logDebug("SmartHomeOneDeviceListener onSuccess---" + " device名字;" + response.getDesc());
                        listener.onGetDevice(response);
                    }
                });
    }

    /**
     * Returns null for a null id or when no cached device has that id; the search is a linear scan
     * under the lock.
     */
    public synchronized SmartHomeDevice findDeviceById(String mSHDeviceId) {
        if (mSHDeviceId == null) {
            return null;
        }
        for (SmartHomeDevice device : devices) {
            if (mSHDeviceId.equals(device.getId())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Adds the device only when its id is not already cached. The list event is posted in both
     * cases and carries the manager's own list field rather than a copy.
     */
    public void addDevice(SmartHomeDevice device) {
        if (device == null) {
            return;
        }
        synchronized (this) {
            if (!containsDevice(device.getId())) {
                devices.add(device);
            }
        }

        SmartHomeDeviceEventRepertories.GetDeviceListEvent devicesEvent = new SmartHomeDeviceEventRepertories.GetDeviceListEvent(devices, new ResultStatus("1000000", "success"), new RequestState(), false);
        eventBus.post(devicesEvent);
    }

    /**
     * Removal goes through List.remove(Object), so it matches by SmartHomeDevice.equals rather
     * than by id. The device is then appended, which moves an updated device to the end of the
     * list.
     */
    public void updateDevice(SmartHomeDevice device) {
        if (device == null) {
            return;
        }
        synchronized (this) {
            if (containsDevice(device.getId())) {
                devices.remove(device);
            }
            devices.add(device);
        }

        SmartHomeDeviceEventRepertories.GetDeviceListEvent devicesEvent = new SmartHomeDeviceEventRepertories.GetDeviceListEvent(devices, new ResultStatus("1000000", "success"), new RequestState(), false);
        eventBus.post(devicesEvent);
    }

    /**
     * Sends the new desc together with the newDevice flag in one update body. On success it
     * changes the desc of the cached device and posts a RenameDevice event, but posts nothing if
     * the id is not cached. On failure it posts a RenameDevice event with an empty device and a
     * failed status.
     */
    public void renameDevice(final String mSHDeviceId, final String newName, boolean isNewDevice) {
        JSONObject singleContent = new JSONObject();
        JSONObject requestContent = new JSONObject();
        singleContent.put("desc", newName);
        singleContent.put("newDevice", isNewDevice);
        requestContent.put("device", singleContent);
        String paramsJson = requestContent.toJSONString();
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/" + mSHDeviceId).build();
        requestService.updateDevice(mSHDeviceId, RequestBody.create(MediaType.parse("application/json"), paramsJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object object, String sessionId) {
                        handleSuccess((SmBaseEntity) object, sessionId);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        eventBus.post(new SmartHomeDeviceEventRepertories.RenameDevice("", new ResultStatus("failed", "fail"), new RequestState()));
                    }

                    protected void handleSuccess(SmBaseEntity response, String seesionId) {
                        SmartHomeDevice device = findDeviceById(mSHDeviceId);
                        if (device != null) {
                            device.setDesc(newName);
                            SmartHomeDeviceEventRepertories.RenameDevice renmaeDeviceEvent = new SmartHomeDeviceEventRepertories.RenameDevice(device, new ResultStatus("1000000", "success"), new RequestState());
                            eventBus.post(renmaeDeviceEvent);
                        }
                    }
                });

    }


    /**
     * 获取与用户关联的apikey
     */
    public void fetchApiKey(final ResultCallback callback) {
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/apikey").build();
        getInstance().getTokenObservable()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<SmWrapperApiKeyEntity>>() {
                    @Override
                    public Observable<SmWrapperApiKeyEntity> apply(String token) throws Exception {
                        AppLogger.getLogger("SmartHomeDeviceManager").logDebug("getTokenAndRemoteApiKey -------------APPLY -------------- :" + token);
                        String apikeyOriginalSource = token + ":010108:" + AppConfig.networkType;
                        LoginApi apiInterface = RetrofitManager.getInstance().createService(LoginApi.class);
                        return apiInterface.loginByKey(apikeyOriginalSource, 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object object, String sessionId) {
                        handleSuccess((SmWrapperApiKeyEntity) object, sessionId);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        log.logDebug("getApikey onFailed:---" + " int code:" + code + "message" + message);
                        if (callback != null) {
                            callback.onFailure(message);
                        }

                    }

                    protected void handleSuccess(SmWrapperApiKeyEntity response, String seesionId) {
                        String apikey = response.getKey();
                        log.logDebug("getApikey onSuccess:---" + " int code:" + apikey + "message" + seesionId);
                        // From here on, getToken returns this key, which is what keeps the timed
                        // refresh alive.
                        setToken(apikey);
                        onApiKeyReady();
                        if (callback != null) {
                            callback.onSuccess(apikey);
                        }
                    }
                });
    }

    private void onApiKeyReady() {

    }

    /**
     * Converts the int id to a string and delegates to loadDeviceModel, so both entry points use
     * the same file lookup.
     */
    public DeviceModel getDeviceModel(int deviceTypeId) {
        return loadDeviceModel(String.valueOf(deviceTypeId));
    }

    /**
     * getBrandId returns null for an empty type id and "" for an unknown brand, and isEmpty
     * rejects both. For example, brand "abc" loads getDevicePath()/abc.xml in mode 1 if that file
     * exists, and otherwise devices/abc.xml in mode 2.
     */
    public DeviceModel loadDeviceModel(String deviceTypeId) {
        String brandId = getBrandId(deviceTypeId);
        if (TextUtils.isEmpty(brandId)) {
            log.logError("tolvan brand null；deviceTypeId为" + deviceTypeId);
            return null;
        }
        String fileName = DeviceZipDownloader.getDevicePath() + "/" + brandId + ".xml";
        File file = new File(fileName);
        if (file.exists()) {
            return XmlDeviceLoader.loadDeviceModel(deviceTypeId, fileName, 1);
        } else {
            return XmlDeviceLoader.loadDeviceModel(deviceTypeId, "devices/" + brandId + ".xml", 2);
        }
    }


    /**
     * The type id must be numeric, because Integer.parseInt throws NumberFormatException
     * otherwise. Example: for brand id "abc" and a type whose accessType is "5", this returns
     * "abc_lightapp". With no type record or another accessType it returns "abc".
     */
    public String getBrandId(String deviceTypeId) {
        if (TextUtils.isEmpty(deviceTypeId)) {
            return null;
        }
        SmartHomeDeviceBrand brand = DeviceRepositoryImpl.getInstance().getDeviceBrandById(Integer.parseInt(deviceTypeId));
        if (brand == null) {
            return "";
        }
        String brandid = brand.getBrandId();
        SmartHomeDeviceType deviceType = DeviceRepositoryImpl.getInstance().getDeviceTypeById(Integer.parseInt(deviceTypeId));
        if (deviceType != null) {
            String accessType = GuideHelper.getAttributeValue(deviceType, "accessType");
            // access types 5 and 6 use the light-app variant of the brand file
            if (!TextUtils.isEmpty(accessType) && (String.valueOf(5).equals(accessType) || String.valueOf(6).equals(accessType))) {
                brandid += "_lightapp";
            }
        }
        return brandid;
    }

    /**
     * Copies the list under the lock so callers can iterate the copy while the cache changes. The
     * device objects themselves are shared, so changing one also changes the cached entry.
     */
    public List<SmartHomeDevice> getDeviceListCopy() {
        List<SmartHomeDevice> middleList = new ArrayList<>();
        synchronized (this) {
            middleList.addAll(devices);
        }
        return middleList;
    }

    /**
     * Holds this, so it never iterates while another thread changes the list.
     */
    public synchronized boolean containsDevice(String mSHDeviceId) {
        for (SmartHomeDevice device : devices) {
            if (device.getId().equals(mSHDeviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the property even when it is null, and containsKey still matches afterwards, so a
     * type with no instant-control property is not looked up again. A null model is not cached and
     * is retried on each call.
     */
    public Property getProperty(int deviceTypeId) {
        if (propertyCache.containsKey(deviceTypeId)) {
            return propertyCache.get(deviceTypeId);
        }
        DeviceModel deviceModel = getInstance().getDeviceModel(deviceTypeId);
        if (deviceModel == null) {
            return null;
        }
        Property property = deviceModel.getDeviceInstantControlProperty();
        propertyCache.put(deviceTypeId, property);
        return property;
    }

    /**
     * On success the order is: listener callback, replace the cache, post the list event, then
     * handle the first new device. On failure the cache is left as it was and a list event with a
     * null list and failed status is posted.
     */
    public void fetchAllDevices(SmCallBackListener listener) {
        log.logDebug("getAllDeviceList -start---------------------->;");

        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("/espapi/cloud/json/devices").build();
        requestService.listDevices(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object object, String sessionId) {
                        handleSuccess((List<SmartHomeDevice>) object, sessionId);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        if (listener != null) {
                            listener.onFailure("", null);
                        }
                        log.logDebug("getDeviceList failed ---------------------->;" + code + ":code message :" + message);
                        SmartHomeDeviceEventRepertories.GetDeviceListEvent devicesEvent = new SmartHomeDeviceEventRepertories.GetDeviceListEvent(null, new ResultStatus("failed", "fail"), new RequestState(), false);
                        EventBus.getDefault().post(devicesEvent);
                    }

                    protected void handleSuccess(List<SmartHomeDevice> response, String seesionId) {
                        log.logDebug("getDeviceList onSuccess ---------------------->;");
                        if (listener != null) {
                            listener.onSuccess("", null);
                        }
                        replaceDeviceList(response);
                        SmartHomeDeviceEventRepertories.GetDeviceListEvent devicesEvent = new SmartHomeDeviceEventRepertories.GetDeviceListEvent(response, new ResultStatus("1000000", "success"), new RequestState());
                        EventBus.getDefault().post(devicesEvent);
                        // Reads from the list just replaced, so only devices in this response
                        // count. Only the first new device gets a SectionKeyHolder event and a
                        // dialog per fetch.
                        List<SmartHomeDevice> newDevices = getNewDevices();
                        if (newDevices.size() > 0) {
                            SmartHomeDevice smartHomeDevice = newDevices.get(0);
                            if (smartHomeDevice != null) {
                                //设备类型 ---》获取
                                SectionKeyHolder keyHolder = new SectionKeyHolder(String.valueOf(smartHomeDevice.getDeviceTypeId()));
                                EventBus.getDefault().post(keyHolder);
                                NewDeviceDialogActivity2.startWithName(AppContextHolder.getInstance().getContext(), smartHomeDevice.getId(), smartHomeDevice.getDeviceTypeId(), smartHomeDevice.getDesc(), 0);
                            }
                        }
                    }
                });
    }

    /**
     * Clears and refills inside one lock so other synchronized readers never see a half-filled
     * list. A null response leaves the cache empty.
     */
    private void replaceDeviceList(List<SmartHomeDevice> list) {
        synchronized (this) {
            devices.clear();
            if (list != null) {
                devices.addAll(list);
            }
        }
    }

    /**
     * Collects the flagged devices under the lock and returns a fresh list, which is empty when
     * there are none.
     */
    private List<SmartHomeDevice> getNewDevices() {
        List<SmartHomeDevice> newDevices = new ArrayList<>();
        AppLogger.getLogger("SmartHomeDeviceManager").logDebug("getNewDevice: -----------------------------");
        synchronized (this) {
            for (SmartHomeDevice device : devices) {
                if (device.isNewDevice()) {
                    newDevices.add(device);
                }
            }
        }
        if (newDevices.size() > 0) {
            AppLogger.getLogger("SmartHomeDeviceManager").logDebug("getNewDeviceSuccess: -----------------------------" + newDevices.size());
        }
        return newDevices;
    }

    /**
     * Does nothing if a refresh is already running. The first run happens 10 seconds after start
     * and then every `seconds` seconds; for example, 30 gives runs at 10, 40, 70 seconds.
     * scheduleAtFixedRate throws IllegalArgumentException when seconds is zero or negative.
     */
    public synchronized void startTimingRefresh(Context context, int seconds) {
        log.logDebug("startTimingRefreshDeviceList diaoyong,isRefreshNeed ? " + (refreshFuture != null || refreshExecutor != null));
        if (refreshFuture != null || refreshExecutor != null) {
            return;
        }
        log.logDebug("startTimingRefreshDeviceList-------ok");
        Runnable command = new Runnable() {

            @Override
            public void run() {
                log.logDebug("startTimingRefreshDeviceList");
                // Runs on the scheduler thread; fetchAllDevices moves the request to the io
                // scheduler itself. An empty token ends the schedule from inside the task.
                if (!TextUtils.isEmpty(SmartHomeDeviceManager.this.getToken())) {
                    getInstance().fetchAllDevices(null);
                } else {
                    stopTimingRefresh();
                }
            }
        };
        refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        refreshFuture = refreshExecutor.scheduleAtFixedRate(command, 10, seconds, TimeUnit.SECONDS);
    }

    /**
     * Returns unless both fields are set. cancel(false) lets a run already in progress finish, and
     * nulling the fields lets a later startTimingRefresh create a new executor.
     */
    public synchronized void stopTimingRefresh() {
        log.logDebug("stopTimingRefreshDeviceList" + (refreshFuture != null || refreshExecutor != null));
        if (refreshExecutor == null || refreshFuture == null) {
            return;
        }
        refreshFuture.cancel(false);
        refreshExecutor.shutdown();
        refreshFuture = null;
        refreshExecutor = null;
    }


    /**
     * Sends the settings through SmDeviceRepositoryImpl.updateSettings. There is no observeOn, so
     * the callbacks run on the thread that delivers the response, not the main thread. The
     * listener, which must not be null, gets "1" after the device is removed from the cache, or
     * "0" on failure.
     */
    public void modifyDevice(final String deviceId, String type, String miniTemperature, String maxTemperature, String temperature, final GetResultListener listener) {
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/" + deviceId).build();
        SmDeviceRepositoryImpl smDeviceRepositoryImpl = new SmDeviceRepositoryImpl();
        Observable<SmBaseEntity> smBaseEntityObservable = smDeviceRepositoryImpl.updateSettings(deviceId, type, miniTemperature, maxTemperature, temperature);
        smBaseEntityObservable.subscribeOn(Schedulers.io()).subscribe(new SmBaseObserver(observerTag) {
            @Override
            protected void onSuccess(Object object, String sessionId) {
                handleSuccess((SmBaseEntity) object, sessionId);
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                listener.getResult("0");
            }

            protected void handleSuccess(SmBaseEntity response, String seesionId) {
                removeDevice(deviceId);
                listener.getResult("1");
            }
        });
    }

    /**
     * Breaks right after the removal; continuing the for-each loop after removing would throw
     * ConcurrentModificationException. Runs while holding this.
     */
    private void removeDevice(String deviceId) {
        synchronized (this) {
            for (SmartHomeDevice device : devices) {
                if (deviceId.equals(device.getId())) {
                    devices.remove(device);
                    break;
                }
            }
        }
    }


}
