/*
 * Caches the smart-home device catalogue in memory as a lazily created singleton and serves it to
 * the add-device screens. Most list queries go through ensureDataLoaded. It fills the raw lists
 * (device types first, then brands with popular type ids) from memory, else a file, else the
 * network. It then calls rebuildCaches to derive brand-grouped and popular lists. Loads finish on
 * pool or callback threads, so list writes and reads take the repository's monitor.
 * refreshDeviceData skips memory and file and reloads both parts from the network.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.repository;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener2;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepository;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备种类仓库类，持有设备种类数据源对象
 */
public class DeviceRepositoryImpl implements DeviceRepository {

    /**
     * Source of the file and network data; every load path below reads through it.
     */
    private SmartHomeDeviceTypeRepository dataSource = SmartHomeDeviceTypeRepositoryImpl.getInstance();

    //缓存
    private List<SmartHomeDeviceType> deviceTypes = new ArrayList<>();
    private List<SmartHomeDeviceBrand> deviceBrands = new ArrayList<>();
    /**
     * Popular type ids in the order received; rebuildCaches keeps this order when it builds
     * popularDeviceTypes.
     */
    private List<Integer> popularDeviceTypeIds = new ArrayList<>();

    //根据缓存生成的待使用列表，加快读取速度
    private Map<String, List<SmartHomeDeviceType>> deviceTypesByBrand = new HashMap<>();
    /**
     * Derived lists, refilled only by rebuildCaches. Listeners receive copies, taken under the
     * same lock as the rebuild, so a later rebuild leaves what a caller already holds alone.
     */
    private List<SmartHomeDeviceType> deviceTypesWithBrand = new ArrayList<>();
    private List<SmartHomeDeviceBrand> deviceBrandsWithTypes = new ArrayList<>();
    private List<SmartHomeDeviceType> popularDeviceTypes = new ArrayList<>();

    //缓存key，与上次相同时不重建待使用列表
    private String cacheKey;

    /**
     * Private, so the single instance comes from getInstance.
     */
    private DeviceRepositoryImpl() {
    }

    //==============================================================================================

    @Override
    public void getDeviceTypes(@NonNull final String cacheKey, @NonNull final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        ensureDataLoaded(cacheKey, new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                listener.onSuccess(new ArrayList<>(deviceTypesWithBrand));
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }

    @Override
    public void getDeviceBrands(@NonNull final String cacheKey, @NonNull final OnRequestDataListener<List<SmartHomeDeviceBrand>> listener) {
        ensureDataLoaded(cacheKey, new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                listener.onSuccess(new ArrayList<>(deviceBrandsWithTypes));
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }


    @Override
    public void getPopularDeviceTypes(@NonNull String cacheKey, @NonNull final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        ensureDataLoaded(cacheKey, new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                listener.onSuccess(new ArrayList<>(popularDeviceTypes));
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }

    @Override
    public void getDeviceTypesByBrand(@NonNull String cacheKey, @NonNull final String brandName, @NonNull final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        ensureDataLoaded(cacheKey, new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {

                // A brand with no entry in the map, such as one missing from the brand list,
                // yields an empty list, not a failure.
                if (deviceTypesByBrand.containsKey(brandName)) {
                    listener.onSuccess(new ArrayList<>(deviceTypesByBrand.get(brandName)));
                } else {
                    listener.onSuccess(new ArrayList<SmartHomeDeviceType>());
                }
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }

    @Override
    public void getDeviceTypesByBrandAndType(@NonNull String cacheKey, @NonNull final String brandName,
                                             @NonNull final SmartHomeConstant.DeviceType deviceType,
                                             @NonNull final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        // Reuses the brand query, so loading, the lock and the copy all come from there, and only
        // the type filter is added.
        getDeviceTypesByBrand(cacheKey, brandName, new OnRequestDataListener() {
            @Override
            public void onSuccess(Object response) {
                // The list is already a copy made by getDeviceTypesByBrand, so filtering it leaves
                // the cached lists unchanged.
                filterByDeviceType((List<SmartHomeDeviceType>) response);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }

            void filterByDeviceType(List<SmartHomeDeviceType> deviceTypes) {
                List<SmartHomeDeviceType> deviceTypesWithType = new ArrayList<>();
                for (SmartHomeDeviceType deviceType1 : deviceTypes) {
                    // Compares enum constants by identity; types whose device type differs or is
                    // null are dropped.
                    if (deviceType == deviceType1.getDeviceType()) {
                        deviceTypesWithType.add(deviceType1);
                    }
                }

                listener.onSuccess(deviceTypesWithType);
            }

        });
    }

    @Override
    public void getDeviceTypesByCmccCategory(@NonNull String cacheKey, @NonNull final String category, @NonNull final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        ensureDataLoaded(cacheKey, new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {

                List<SmartHomeDeviceType> ret = new ArrayList<>();
                // Scans only brand-matched types, so a type whose brand is not in the brand list
                // is never returned here.
                for (SmartHomeDeviceType type : deviceTypesWithBrand) {
                    // Types with no attribute map or no cmccAppCategory entry are skipped instead
                    // of failing.
                    if (type.getAttributeMap() != null && type.getAttributeMap().containsKey("cmccAppCategory")) {
                        if (category.equals(type.getAttributeMap().get("cmccAppCategory").getValue())) {
                            ret.add(type);
                        }
                    }
                }
                listener.onSuccess(ret);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }


    @Override
    public void getDeviceTypesOfCategory(@NonNull String cacheKey, @NonNull final String category, @NonNull final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        // Goes straight to the data source, bypassing the memory cache, ensureDataLoaded and the
        // cache key.
        dataSource.requestDependencyDeviceTypes(category, listener);
    }


    //=============================================================================================

    public synchronized void ensureDataLoaded(@NonNull final String cacheKey, @NonNull final OnRequestDataListener<Object> listener) {
        // Types load before brands and popular ids, and rebuildCaches runs only after both
        // succeed, because it needs both. A failure at either step reaches the listener and skips
        // the rebuild. The loads finish on worker threads, so the rebuild and the listener, which
        // reads the derived lists, hold this repository's lock together.
        checkIfAllDeviceTypesCacheExist(new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                checkIfAllDeviceBrandsAndPopularDeviceTypeIdsCacheExist(new OnRequestDataListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        synchronized (DeviceRepositoryImpl.this) {
                            rebuildCaches(cacheKey);
                            listener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        listener.onFailed(message);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }


    private void checkIfAllDeviceTypesCacheExist(@NonNull final OnRequestDataListener<Object> listener) {
        // Any non-empty list counts as loaded, and the listener then runs at once on the calling
        // thread.
        if (deviceTypes.size() > 0) {
            AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device types using memory cache");
            listener.onSuccess(null);
            return;
        }
        // Empty memory falls through to the file and then the network.
        getAllDeviceTypesFromDataSource(listener);
    }

    private void getAllDeviceTypesFromDataSource(final OnRequestDataListener<Object> listener) {
        // The file read runs on the thread pool, so the listener can be called from a worker
        // thread. The lock in ensureDataLoaded does not cover this work, so the list is replaced
        // under the repository's lock.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                List<SmartHomeDeviceType> deviceTypesFromFile = dataSource.loadDeviceTypesFromFile();
                // A null or empty file result is treated as no cache, and the types are then
                // fetched from the network.
                if (deviceTypesFromFile != null && deviceTypesFromFile.size() > 0) {
                    synchronized (DeviceRepositoryImpl.this) {
                        deviceTypes.clear();
                        deviceTypes.addAll(deviceTypesFromFile);
                    }

                    AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device types using file cache");
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    // Called from the pool thread; the network result arrives through the data
                    // source's callback.
                    getAllDeviceTypesFromInternet(listener);
                }
            }
        });
    }

    private void getAllDeviceTypesFromInternet(final OnRequestDataListener<Object> listener) {
        dataSource.requestDeviceTypes(new OnRequestDataListener() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to a list of types; storeDeviceTypes replaces the memory
                // list with it under the lock.
                storeDeviceTypes((List<SmartHomeDeviceType>) response);
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }

            void storeDeviceTypes(List<SmartHomeDeviceType> deviceTypesFromInternet) {
                synchronized (DeviceRepositoryImpl.this) {
                    deviceTypes.clear();
                    deviceTypes.addAll(deviceTypesFromInternet);
                }

                AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device types using platform data");
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    private void checkIfAllDeviceBrandsAndPopularDeviceTypeIdsCacheExist(@NonNull final OnRequestDataListener<Object> listener) {

        // Both lists must be non-empty; if either is empty, both are reloaded together.
        if (deviceBrands.size() > 0 && popularDeviceTypeIds.size() > 0) {
            AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device brands and popular device type ids using memory cache");
            listener.onSuccess(null);
            return;
        }

        getAllDeviceBrandsAndPopularDeviceTypeIdsFromDataSource(listener);
    }

    private void getAllDeviceBrandsAndPopularDeviceTypeIdsFromDataSource(final OnRequestDataListener<Object> listener) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                String deviceBrandsAndHotDeviceTypesJson = dataSource.readBrandsHotDeviceFromFile();
                // Stays false unless the file yields a non-empty brand list and a non-empty id
                // list; false sends the load to the network below.
                boolean ifCanUseFileCache = false;
                try {
                    JSONObject jsonObject = JSON.parseObject(deviceBrandsAndHotDeviceTypesJson);
                    // If either key is missing, nothing is stored and the network is used.
                    if (jsonObject.containsKey("brands") && jsonObject.containsKey("hotDeviceTypes")) {

                        String brandsJson = jsonObject.getString("brands");
                        String hotDeviceTypesJson = jsonObject.getString("hotDeviceTypes");

                        if (TextUtils.isEmpty(brandsJson)) {
                            brandsJson = "";
                        }
                        if (TextUtils.isEmpty(hotDeviceTypesJson)) {
                            hotDeviceTypesJson = "";
                        }

                        List<SmartHomeDeviceBrand> brands = JSON.parseArray(brandsJson, SmartHomeDeviceBrand.class);
                        // The stored value is wrapped in brackets before parsing, so a
                        // comma-separated value such as 5,7 becomes [5, 7] as Integers.
                        List<Integer> hotDeviceTypeIds = JSON.parseArray("[" + hotDeviceTypesJson + "]", Integer.class);

                        // A null or empty result for either list rejects the whole file cache, so
                        // brands and ids are always replaced together.
                        if (brands != null && brands.size() > 0 && hotDeviceTypeIds != null && hotDeviceTypeIds.size() > 0) {
                            synchronized (DeviceRepositoryImpl.this) {
                                deviceBrands.clear();
                                deviceBrands = brands;
                                popularDeviceTypeIds.clear();
                                popularDeviceTypeIds = hotDeviceTypeIds;
                            }
                            ifCanUseFileCache = true;

                            AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device brands and popular device type ids using file cache");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing the file is only logged; the flag stays false,
                    // so the network path runs.
                    AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device brands and popular device type ids exception");
                    e.printStackTrace();
                }

                if (ifCanUseFileCache) {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    getAllDeviceBrandsAndPopularDeviceTypeIdsFromInternet(listener);
                }
            }
        });
    }

    private void getAllDeviceBrandsAndPopularDeviceTypeIdsFromInternet(final OnRequestDataListener<Object> listener) {
        dataSource.requestBrandsAndHotDeviceTypes(new OnRequestDataListener2() {
            @Override
            public void onSuccess(Object response1, Object response2) {
                // The first response is the popular type ids and the second is the brands; the
                // casts depend on this order from the data source.
                List<Integer> hotDeviceTypeIds = (List<Integer>) response1;
                List<SmartHomeDeviceBrand> brands = (List<SmartHomeDeviceBrand>) response2;
                storeBrandsAndHotDeviceTypes(hotDeviceTypeIds, brands);
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }

            void storeBrandsAndHotDeviceTypes(List<Integer> hotDeviceTypeIds, List<SmartHomeDeviceBrand> brands) {
                synchronized (DeviceRepositoryImpl.this) {
                    popularDeviceTypeIds.clear();
                    popularDeviceTypeIds.addAll(hotDeviceTypeIds);
                    deviceBrands.clear();
                    deviceBrands.addAll(brands);
                }

                AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device brands and popular device type ids using platform data");
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    @Override
    public synchronized boolean containsDeviceType(int id) {
        // Checks only the derived brand-matched list, so it returns false until a rebuild has run,
        // and for types whose brand is unknown.
        if (deviceTypesWithBrand == null || deviceTypesWithBrand.size() <= 0) {
            return false;
        }
        for (SmartHomeDeviceType deviceType : deviceTypesWithBrand) {
            if (id == deviceType.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SmartHomeDeviceType getDeviceTypeById(int typeId) {
        // Passes true, so an empty memory cache starts a background load from file or network.
        return getDeviceTypeById(typeId, true);
    }

    /**
     * 通过 typeId获得设备类别
     */
    @Override
    public synchronized SmartHomeDeviceType getDeviceTypeById(int typeId, boolean loadIfEmpty) {

        // The load runs on the thread pool with no listener, so the scan below sees only what
        // deviceTypes holds at this moment.
        if (deviceTypes.size() == 0 && loadIfEmpty) {
            getAllDeviceTypesFromDataSource(null);
        }
        SmartHomeDeviceType devType = null;
        if (deviceTypes.size() > 0) {
            // Searches all loaded types, including those without a known brand. The loop does not
            // stop at a match, so with duplicate ids the last one is returned.
            for (SmartHomeDeviceType deviceType : deviceTypes) {
                if (typeId == deviceType.getId()) {
                    devType = deviceType;
                }
            }
        }
        return devType;
    }

    @Override
    public synchronized SmartHomeDeviceBrand getDeviceBrandById(int typeId) {
        // The argument is a device type id; the brand is then found through that type's brandOwner
        // attribute.
        SmartHomeDeviceType devType = getDeviceTypeById(typeId);
        if (null != devType) {

            // Starts a background load of brands and popular ids with no listener; the check below
            // sees only the brands already held.
            if (deviceBrands.size() == 0) {
                getAllDeviceBrandsAndPopularDeviceTypeIdsFromDataSource(null);
            }
            if (deviceBrands.size() > 0) {
                // Attributes are built on demand, as rebuildCaches does, for a type it has not
                // reached yet. The map itself is never null.
                if (devType.getAttributeMap().size() == 0) {
                    devType.initAttributeMap();
                }
                if (devType.getAttributeMap().containsKey("brandOwner")) {
                    String barndName = devType.getAttributeMap().get("brandOwner").getValue();
                    // Returns the first brand whose name equals the type's brandOwner value, and
                    // null if none matches.
                    for (SmartHomeDeviceBrand brand : deviceBrands) {
                        if (brand.getBrandName().equals(barndName)) {
                            return brand;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public synchronized boolean hasDeviceTypes() {
        return deviceTypesWithBrand != null && deviceTypesWithBrand.size() > 0;
    }

    private synchronized void rebuildCaches(@NonNull String cacheKey) {

        // The derived lists are rebuilt only when the key differs from the last one used; with the
        // same key they keep their current contents.
        if (this.cacheKey != null && this.cacheKey.equals(cacheKey)) {
            return;
        }

        this.cacheKey = cacheKey;

        // All four derived collections are cleared together, so they always come from the same
        // pass over the raw lists.
        deviceTypesWithBrand.clear();
        deviceBrandsWithTypes.clear();
        popularDeviceTypes.clear();
        deviceTypesByBrand.clear();

        //根据缓存生成分类列表，加快读取速度
        for (SmartHomeDeviceType deviceType : deviceTypes) {
            // Builds the attribute map on first use, so brandOwner can be read from it.
            if (deviceType.getAttributeMap() == null || deviceType.getAttributeMap().size() == 0) {
                deviceType.initAttributeMap();
            }

            if (!deviceType.getAttributeMap().containsKey("brandOwner")) {
                continue;
            }
            String brandName = deviceType.getAttributeMap().get("brandOwner").getValue();
            // Types with an empty brandOwner value are left out of every derived list.
            if (!TextUtils.isEmpty(brandName)) {
                // Once a brand has an entry, later types of that brand are added without searching
                // the brand list again.
                if (deviceTypesByBrand.containsKey(brandName)) {
                    deviceTypesByBrand.get(brandName).add(deviceType);

                    deviceTypesWithBrand.add(deviceType);
                } else {
                    // The first type of a brand is kept only if that brand is in deviceBrands. For
                    // example, with types A and B owned by X, C owned by Y, and only X as a brand,
                    // the result is X mapped to [A, B], brandsWithTypes [X] and typesWithBrand [A,
                    // B], and C is dropped.
                    for (SmartHomeDeviceBrand deviceBrand : deviceBrands) {
                        if (brandName.equals(deviceBrand.getBrandName())) {

                            List<SmartHomeDeviceType> deviceTypeList = new ArrayList<>();
                            deviceTypeList.add(deviceType);
                            deviceTypesByBrand.put(brandName, deviceTypeList);

                            deviceBrandsWithTypes.add(deviceBrand);

                            deviceTypesWithBrand.add(deviceType);

                            break;
                        }
                    }
                }
            }
        }

        //根据常用设备类型id生成常用设备列表
        for (int id : popularDeviceTypeIds) {
            // Only types that survived the brand filter can become popular; ids with no such type
            // are skipped, and the order of the ids is kept.
            for (SmartHomeDeviceType deviceType : deviceTypesWithBrand) {
                if (id == deviceType.getId()) {
                    popularDeviceTypes.add(deviceType);
                    break;
                }
            }
        }
    }

    @Override
    public void refreshDeviceData(final String cacheKey, final OnRequestDataListener<Object> listener) {
        // Always fetches from the network, skipping the memory and file checks, and loads types
        // before brands and ids.
        getAllDeviceTypesFromInternet(new OnRequestDataListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                getAllDeviceBrandsAndPopularDeviceTypeIdsFromInternet(new OnRequestDataListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // rebuildCaches is synchronized, but the listener runs outside that lock,
                        // unlike in ensureDataLoaded.
                        rebuildCaches(cacheKey);
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (listener != null) {
                            listener.onFailed(message);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }
        });
    }


    public static DeviceRepository getInstance() {
        // Double-checked locking; the volatile field makes the instance visible to other threads
        // only once it is fully constructed.
        if (instance == null) {
            synchronized (DeviceRepositoryImpl.class) {
                if (instance == null) {
                    instance = new DeviceRepositoryImpl();
                }
            }
        }
        return instance;
    }

    private static volatile DeviceRepository instance = null;
}
