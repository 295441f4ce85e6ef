/*
 * Process-wide singleton that fetches device catalogue data through Retrofit with RxJava and
 * caches parts of it through FileHelper. The brands request passes the parsed popular type ids and
 * brands to its listener and then writes both to file. The device types request builds each type's
 * attribute map, hands the list to the listener and saves it under the current user key. Saving
 * and loading device types lock on the same instance, and loading reads the file only on its first
 * call. The bind request turns parameters into a properties body and reports its outcome by
 * posting KeyValue events on the default EventBus.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener2;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.andlink.model.SmartHomeDeviceTypeRequestDataRepository;
import com.evrerel.universalapp.smarthome.devicexml.FileHelper;
import com.evrerel.universalapp.smarthome.http.api.DeviceTypeApi;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperBindRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceTypeEntity;
import com.evrerel.universalapp.smarthome.http.repository.RetrofitManager;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmDataObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRemoteSource;
import com.evrerel.universalapp.smarthome.andlink.model.KeyValueHolder;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.ToastUtils;
import com.evrerel.universalapp.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class SmartHomeDeviceTypeRepositoryImpl implements SmartHomeDeviceTypeRepository {

    /**
     * Volatile so a thread that sees a non-null reference in the unlocked first check also sees
     * the fully constructed object.
     */
    private static volatile SmartHomeDeviceTypeRepository instance;

    /**
     * Set after the first read in loadDeviceTypesFromFile and guarded by the instance lock; once
     * true, every later load returns an empty list without touching the file.
     */
    boolean loadedFromFile = false;

    /**
     * Default bus on which requestBindDevice publishes its success, already-bound and failure
     * events.
     */
    private EventBus eventBus = EventBus.getDefault();

    private SmartHomeDeviceTypeRepositoryImpl() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static SmartHomeDeviceTypeRepository getInstance() {
        if (instance == null) {
            synchronized (SmartHomeDeviceTypeRepositoryImpl.class) {
                if (instance == null) {
                    instance = new SmartHomeDeviceTypeRepositoryImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void requestBrandsAndHotDeviceTypes(final OnRequestDataListener2<List<Integer>, List<SmartHomeDeviceBrand>> listener) {
        // The tag is the categories path with the {prefix} placeholder replaced by
        // SmartHomeConstant.sharedTertiary, the same value passed to the request itself.
        String tagUrl = "{prefix}appconfig/categories.json".replace("{prefix}", SmartHomeConstant.sharedTertiary);
        ObserverTag tag = (new ObserverTag.ObserverTagBuilder())
                .setTag(tagUrl)
                .build();

        // Subscribes on the io scheduler with no observeOn, so the listener callbacks and the file
        // write below are not switched to the main thread.
        RetrofitManager.getInstance().createService(DeviceTypeApi.class)
                .getBrandsAndPopularTypes(SmartHomeConstant.sharedTertiary)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SmDataObserver(tag) {
                    @Override
                    protected void onSuccess(Object object, String arg1) {
                        SmartHomeDeviceBrandsAndPopularDeviceTypes model = ((SmartHomeDeviceBrandsAndPopularDeviceTypes) object);
                        handleBrandsResponse(model, arg1);
                    }

                    protected void handleBrandsResponse(SmartHomeDeviceBrandsAndPopularDeviceTypes model, String arg1) {
                        String popularDeviceTypes = model.getHotDeviceTypes();
                        AppLogger.getLogger("SmartHomeDeviceTypeData").logDebug("popularDeviceTypeString is:" + popularDeviceTypes);
                        List<SmartHomeDeviceBrand> smartHomeDeviceBrands = model.getBrands();
                        // Success needs both a non-empty id string and at least one brand;
                        // otherwise the listener gets "no.data".
                        if (!TextUtils.isEmpty(popularDeviceTypes) && smartHomeDeviceBrands != null && smartHomeDeviceBrands.size() > 0) {
                            // Example: "3,7,12" becomes [3, 7, 12]. Each piece must parse as an
                            // integer, so a piece with a space, as in "3, 7", makes
                            // Integer.valueOf throw before the listener or the file write is
                            // reached.
                            String[] deviceTypeIdArr = popularDeviceTypes.split(",");
                            List<Integer> deviceTypeIds = new ArrayList<>();
                            for (String id : deviceTypeIdArr) {
                                deviceTypeIds.add(Integer.valueOf(id));
                            }
                            if (listener != null) {
                                listener.onSuccess(deviceTypeIds, smartHomeDeviceBrands);
                            }
                        } else if (listener != null) {
                            listener.onFailed("no.data");
                        }
                        //写入文件
                        FileHelper.getInstance().saveBrandsAndHotDevices(popularDeviceTypes, smartHomeDeviceBrands);

                    }
                });
    }


    @Override
    public void requestDeviceTypes(final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        // The version name read for the app's own package is cut to major.minor: "3.2.1" splits on
        // the escaped dot into three parts and becomes "3.2", while a single-part "5" stays "5".
        String version = VersionUtil.getVersionNameOf(AppContextHolder.getInstance().getContext(), AppContextHolder.getInstance().getContext().getPackageName());
        // 只保留主版本号和次版本号
        String[] split = version.split("\\.");
        if (split.length >= 2) {
            version = split[0] + "." + split[1];
        }
       // Builds whose buildType does not contain "xianshang" ignore the app version and send
       // "99.0".
       if(!AppConfig.buildType.contains("xianshang")){
            version = "99.0";
        }

        Log.e("SmartHomeDeviceTypeData", "requestDeviceTypes: version-------:" + version);
        ObserverTag tag = (new ObserverTag.ObserverTagBuilder())
                .setTag("espapi/cloud/json/deviceTypes")
                .build();

        // Like the brands request, this subscribes on io without observeOn, so the listener
        // callbacks and the file save are not moved to the main thread.
        RetrofitManager.getInstance().createService(DeviceTypeApi.class)
                .getDeviceTypes(version)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SmBaseObserver(tag) {
                    @Override
                    protected void onSuccess(Object object, String arg1) {
                        SmWrapperDeviceTypeEntity model = ((SmWrapperDeviceTypeEntity) object);
                        handleDeviceTypesResponse(model, arg1);
                    }

                    protected void handleDeviceTypesResponse(SmWrapperDeviceTypeEntity object, String arg1) {

                        if (object.getResultCode() == 0) {
                            List<SmartHomeDeviceType> deviceTypes = object.getDeviceTypes();
                            if (deviceTypes != null && deviceTypes.size() > 0) {

                                // Indexes each type's attributes by name into its attribute map; a
                                // repeated name keeps the last attribute seen.
                                for (SmartHomeDeviceType smartHomeDeviceType : deviceTypes) {
                                    List<SmartHomeDeviceType.Attribute> list1 = smartHomeDeviceType.getAttributes();

                                    for (SmartHomeDeviceType.Attribute attribute : list1) {
                                        smartHomeDeviceType.getAttributeMap().put(attribute.getName(), attribute);
                                    }
                                }
                            }
                            // Only a non-empty list reaches the listener and is saved, with the
                            // save running after the listener returns; an empty or null list gives
                            // "no.data".
                            if (deviceTypes != null && deviceTypes.size() > 0) {
                                if (listener != null) {
                                    listener.onSuccess(deviceTypes);
                                }
                                saveDeviceTypesToFile(deviceTypes);
                            } else if (listener != null) {
                                listener.onFailed("no.data");
                            }
                        } else {
                            // A non-zero result code is passed on as its decimal string, so code 5
                            // arrives as "5".
                            if (listener != null) {
                                listener.onFailed(String.valueOf(object.getResultCode()));
                            }

                        }

                    }
                });
    }


    @Override
    public String readBrandsHotDeviceFromFile() {
        AppLogger.getLogger("SmartHomeDeviceTypeData").logDebug("readBrandsHotDeviceFromFile start ");

        // Returns whatever FileHelper stored from the last brands response; no parsing happens
        // here.
        return FileHelper.getInstance().readBrandsAndHotDevices();
    }

    /**
     * 保存设备类型存到文件
     */
    private void saveDeviceTypesToFile(final List<SmartHomeDeviceType> response) {
        AppLogger.getLogger("SmartHomeDeviceTypeData").logError("saveToFile: -------------:startSaved to file---");
        // Locks on the same instance as loadDeviceTypesFromFile so a save and a load of the device
        // type file never overlap; as the class is a singleton, this covers every caller going
        // through it.
        synchronized (this) {
            // The file is keyed by FileHelper's current user key, the same key the load uses.
            FileHelper.getInstance().saveDeviceTypes(response, FileHelper.getInstance().getUserKey());
        }
    }

    @Override
    public List<SmartHomeDeviceType> loadDeviceTypesFromFile() {

        AppLogger.getLogger("SmartHomeDeviceTypeData").logError("readFromFile: start----------------");
        // Starts empty, so a call that skips the read still returns a non-null, empty list.
        List<SmartHomeDeviceType> response = new ArrayList<>();
        synchronized (this) {
            AppLogger.getLogger("SmartHomeDeviceTypeData").logError("synchronized (this) : start----------------");

            // Only the first call reads the file; the flag is never reset in this class, so later
            // calls return the empty list even after saveDeviceTypesToFile writes new data.
            if (!loadedFromFile) {
                response.addAll(FileHelper.getInstance().readDeviceTypesFromFile(FileHelper.getInstance().getUserKey()));
                loadedFromFile = true;
            }

        }
        AppLogger.getLogger("SmartHomeDeviceTypeData").logError("readFromFile: over ----------------");
        return response;
    }

    @Override
    public void requestDependencyDeviceTypes(final String deviceTypeIds, final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        ObserverTag tag = (new ObserverTag.ObserverTagBuilder())
                .setTag("espapi/cloud/json/deviceTypes")
                .build();
        String version = "99.0";
        if(!AppConfig.buildType.contains("xianshang")){
            version = "99.0";
        }

        // Queries types whose dependencyDeviceTypes attribute matches the given ids string, passed
        // through unchanged; unlike requestDeviceTypes, it delivers on the main thread and does
        // not save the result to file.
        RetrofitManager.getInstance().createService(DeviceTypeApi.class)
                .getDeviceTypesByAttribute("dependencyDeviceTypes", deviceTypeIds, version)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(tag) {
                    @Override
                    protected void onSuccess(Object object, String arg1) {
                        SmWrapperDeviceTypeEntity model = ((SmWrapperDeviceTypeEntity) object);
                        handleDeviceTypesResponse(model, arg1);
                    }

                    protected void handleDeviceTypesResponse(SmWrapperDeviceTypeEntity object, String arg1) {
                        if (object.getResultCode() == 0) {
                            List<SmartHomeDeviceType> deviceTypes = object.getDeviceTypes();
                            if (deviceTypes != null && deviceTypes.size() > 0) {
                                // Same name-keyed attribute indexing as requestDeviceTypes, so
                                // callers receive types with a filled attribute map here too.
                                for (SmartHomeDeviceType smartHomeDeviceType : deviceTypes) {
                                    List<SmartHomeDeviceType.Attribute> list1 = smartHomeDeviceType.getAttributes();

                                    for (SmartHomeDeviceType.Attribute attribute : list1) {
                                        smartHomeDeviceType.getAttributeMap().put(attribute.getName(), attribute);
                                    }
                                }
                            }
                            // An empty or null list gives "no.data"; a non-zero result code is
                            // reported as its decimal string.
                            if (deviceTypes != null && deviceTypes.size() > 0) {
                                if (listener != null) {
                                    listener.onSuccess(deviceTypes);
                                }
                            } else if (listener != null) {
                                listener.onFailed("no.data");
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(String.valueOf(object.getResultCode()));
                            }

                        }
                    }
                });
    }

    /**
     * One remote source held by the singleton and reused for every bind request.
     */
    private SmDeviceRemoteSource bindRequester = new SmDeviceRemoteSource();

    @Override
    public void requestBindDevice(final String deviceName, final String deviceObtainCode, List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> deviceParams) {

        AppLogger.getLogger("SmartHomeDeviceTypeData").logDebug("requestBindDevice------>");

        // Null parameters count as none, which yields an empty properties map.
        if (deviceParams == null) {
            deviceParams = new ArrayList<>();
        }
        HashMap<String, String> map = new HashMap<>();
        // A later parameter with a repeated key overwrites the earlier value in the map.
        for (SmartHomeDeviceTypeRequestDataRepository.DeviceParam deviceParam : deviceParams) {
            map.put(deviceParam.getKey(), deviceParam.getValue());
        }
        ObserverTag tag = new ObserverTag.ObserverTagBuilder()
                .setTag("/espapi/cloud/json/devices")
                .build();

        // The third argument is String.valueOf(false), that is "false". Results are observed on
        // the main thread, so the toasts and event posts below run there.
        bindRequester.bindDevice(deviceName, deviceObtainCode, String.valueOf(false)
                , RetrofitManager.buildPropertiesBody(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(tag){
                    @Override
                    protected void onSuccess(Object o, String s) {
                        SmWrapperBindRspEntity model = ((SmWrapperBindRspEntity) o);
                        handleBindResponse(model, s);
                    }

                    protected void handleBindResponse(SmWrapperBindRspEntity object, String arg1) {
                        AppLogger.getLogger("SmartHomeDeviceTypeData").logDebug("requestBindDevice------>onSuccess" + arg1);

                        // Success posts the bind.success key with the obtain code so subscribers
                        // can match the device; the response body is only logged.
                        eventBus.post(new KeyValueHolder.KeyValue("connect.device.bind.success", deviceObtainCode));
                    }

                    @Override
                    protected void onFailed(int code, String jsonString) {
                        super.onFailed(code, jsonString);

                        AppLogger.getLogger("SmartHomeDeviceTypeData").logError("requestBindDevice------>onFailed" + jsonString + ",code" + code);

                        // The code is compared as its decimal string: 22 means already bound and
                        // posts that event with the raw response body, and no toast or failure
                        // event follows in that case.
                        if ("22".equals(String.valueOf(code))) {
                            eventBus.post(new KeyValueHolder.KeyValue("connect.device.already.bound", deviceObtainCode, jsonString));
                        } else {
                            // 100403 shows a fixed string resource; any other code with a
                            // non-empty body shows the body's resultInfo, but only when both
                            // resultCode and resultInfo keys are present.
                            if ("100403".equals(String.valueOf(code))) {
                                ToastUtils.showToast(R.string.sm_wrong_entry_to_add_device);
                            } else if (!TextUtils.isEmpty(jsonString)) {
                                JSONObject resultObject = JSON.parseObject(jsonString);
                                if (null != resultObject) {
                                    if (resultObject.containsKey("resultCode") && resultObject.containsKey("resultInfo")) {
                                        String resultCode = resultObject.getString("resultCode");
                                        ToastUtils.showToast(resultObject.getString("resultInfo"));
                                    }
                                }
                            }
                            // Every failure other than 22 ends with the bind.failed event, whether
                            // or not a toast was shown.
                            eventBus.post(new KeyValueHolder.KeyValue("connect.device.bind.failed", deviceObtainCode));

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        AppLogger.getLogger("SmartHomeDeviceTypeData").logError("requestBindDevice------>onError" + throwable.getMessage());

                        // Errors here show no toast and post only bind.failed, so subscribers see
                        // one failure event from either the failed or the error path.
                        eventBus.post(new KeyValueHolder.KeyValue("connect.device.bind.failed", deviceObtainCode));
                    }
                });

    }
}
