/*
 * Caches smart-home metadata as text files in a "hardware" storage directory: a JSON object of hot
 * device types and brands, and a JSON list of device types. Each save serializes to a UTF-8 string
 * and overwrites the whole file through writeBytesToFile. Each read loads the full text through
 * readTextFromFile and returns it either raw or parsed back with Gson. The device-type file name
 * carries the app's major and minor version, so a different minor version reads a different file.
 * I/O errors are logged and swallowed rather than thrown.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.FileUtil;
import com.evrerel.universalapp.util.VersionUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {
    public static volatile FileHelper instance = null;

    /**
     * Subdirectory name passed to StorageUtil for every cache path; changing it moves all cache
     * files, and files under the old name are then not found.
     */
    public static String hardwareDirName = "hardware";

    public FileHelper() {
    }

    public static FileHelper getInstance() {
        if (instance == null) {
            synchronized (FileHelper.class) {
                if (instance == null) {
                    instance = new FileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Joins user id and real name with an underscore, so id 42 and name "X" give "42_X".
     */
    public String getUserKey() {
        return UserInfo2.getInstance().getUserId() + "_" + UserInfo2.getInstance().getRealName();
    }

    /**
     * Uses the storage directory when StorageUtil returns one, and otherwise falls back to the
     * given context's internal files directory. The directory lookup itself uses the app-wide
     * context, not the argument.
     */
    public String getStoragePath(Context context) {
        File file = StorageUtil.getStorageDir(AppContextHolder.getInstance().getContext(), hardwareDirName);
        if (file != null) {
            return file.getAbsolutePath();
        }

        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Keeps only the first two dot-separated parts of the version name, so version "3.2.1" gives
     * ".../gsonDeviceTypes3.2.txt"; the version name needs at least two parts. When no storage
     * directory is found, dir stays empty and the path starts at File.separator.
     */
    public static String getDeviceTypesFilePath() {
        File file = StorageUtil.getStorageDir(AppContextHolder.getInstance().getContext(), hardwareDirName);
        String dir = "";
        if (file != null) {
            dir = file.getAbsolutePath();
        }
        String versionName = VersionUtil.getVersionNameOf(AppContextHolder.getInstance().getContext(), AppContextHolder.getInstance().getContext().getPackageName());
        String[] versions = versionName.split("\\.");

        String prex = versions[0] + "." + versions[1];
        return dir + File.separator + "gsonDeviceTypes" + prex + ".txt";

    }

    public static String getBrandsFilePath() {
        File file = StorageUtil.getStorageDir(AppContextHolder.getInstance().getContext(), hardwareDirName);
        String dir = "";
        if (file != null) {
            dir = file.getAbsolutePath();
        }
        return dir + File.separator + "brands.txt";
    }

    public void saveBrandsAndHotDevices(String hotDeviceTypes, List<SmartHomeDeviceBrand> list) {

        AppLogger.getLogger("FileHelper").logDebug("start to save brands and hot device to file");
        // Empty hot types or an empty or null brand list return early and leave any existing file
        // unchanged.
        if (TextUtils.isEmpty(hotDeviceTypes) || list == null || list.size() <= 0) {
            return;
        }
        JSONObject brandsAndHotDevices = new JSONObject();
        // Round-trips the list through a JSON string so brands is stored as a nested array, giving
        // {"hotDeviceTypes": "...", "brands": [...]}.
        JSONArray brands = JSONArray.parseArray(JSON.toJSONString(list));
        brandsAndHotDevices.put("hotDeviceTypes", hotDeviceTypes);
        brandsAndHotDevices.put("brands", brands);
        String json = brandsAndHotDevices.toJSONString();
        String filePath = getBrandsFilePath();
        File file = FileUtil.createFileIfAbsent(filePath);
        writeBytesToFile(file, json.getBytes(Charset.forName("UTF-8")));
    }

    public String readBrandsAndHotDevices() {
        AppLogger.getLogger("FileHelper").logDebug("readBrandsHotDeviceFromFile start ");

        String filePath = getBrandsFilePath();
        File file = new File(filePath);

        // A missing file gives null, while a read error gives the empty or partial text that
        // readTextFromFile returns.
        if (!file.exists()) {
            return null;
        }
        return readTextFromFile(file);
    }

    public void saveDeviceTypes(@NonNull List<SmartHomeDeviceType> deviceTypes, String userKey) {
        AppLogger.getLogger("FileHelper").logDebug("saveDeviceTypeToFile");

        String jsonStr = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(deviceTypes);
        String filePath = getDeviceTypesFilePath();
        File file = FileUtil.createFileIfAbsent(filePath);
        writeBytesToFile(file, jsonStr.getBytes(Charset.forName("UTF-8")));
    }

    public List<SmartHomeDeviceType> readDeviceTypesFromFile(String userKey) {
        AppLogger.getLogger("FileHelper").logDebug("Strart- readDeviceTypeFromFile---:" + userKey);

        // A missing file gives this empty list, while an empty file text makes Gson return null
        // instead of a list.
        List<SmartHomeDeviceType> deviceTypes = new ArrayList<>();
        String filePath = getDeviceTypesFilePath();
        File file = new File(filePath);

        if (!file.exists()) {
            return deviceTypes;
        }
        String resultStr = readTextFromFile(file);
        AppLogger.getLogger("FileHelper").logDebug("readDeviceTypeFromFile resultStr----:" + resultStr);
        return new Gson().fromJson(resultStr, new TypeToken<List<SmartHomeDeviceType>>() {
        }.getType());
    }

    private void writeBytesToFile(@NonNull File file, byte[] bytes) {
        AppLogger.getLogger("FileHelper").logDebug("saveToFile start - > size is :" + (bytes == null ? -1 : bytes.length));
        OutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file before writing. Errors are logged, not
            // thrown, so callers cannot tell that a save failed.
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.getLogger("FileHelper").logError(" saveToFile");
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getLogger("FileHelper").logError(" saveToFile IOException");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppLogger.getLogger("FileHelper").logDebug("saveToFile over");
    }

    private String readTextFromFile(@NonNull File file) {
        AppLogger.getLogger("FileHelper").logDebug("readFromFile start---");
        StringBuffer result = new StringBuffer();
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            inputStream = new FileInputStream(file);
            reader = new InputStreamReader(inputStream, "UTF-8");
            // Decodes in 1024-char chunks, and appending only num chars keeps a short last chunk
            // from repeating stale buffer contents.
            char[] buffer = new char[1024];
            int num = 0;
            while ((num = reader.read(buffer)) != -1) {
                result.append(new String(buffer, 0, num));
            }
            AppLogger.getLogger("FileHelper").logDebug("readFromFile over---");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns whatever was read before any exception, so an error mid-file yields a shortened
        // or empty string rather than null.
        return result.toString();
    }

}
