/*
 * Converts TF-card recording lists between native VtapInfo arrays, a tagged JSON string and
 * VideoRecord lists, and builds unused file paths for saved pictures and videos.
 * getTfVideoDataJsonStr writes the JSON that getTfVideoData reads back, and the playUri it stores
 * is parsed again by getTfVideoTime. The prefix and type constants therefore must stay in step
 * across all three.
 */
package com.ixnezo.wukit.support_devs.bell;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.clib.VtapInfo;
import com.ixnezo.utils.LogHelp.LogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoHelper {

    public static final String KEY_VD_TYPE = "vdQueryType";
    public static final int VALUE_VD_TF_TYPE = 1;
    public static final String KEY_VD_LIST = "vdList";
    /**
     * Shared prefix of every playUri; getTfVideoTime accepts only strings that start with it.
     */
    private static final String KEY_VD_PLAY_SUFF = "play.video_tf#begin_time=";
    private static final String SF_PIC_PREFIX = "GW-PIC-";
    private static final String SF_PIC_FORMAT = ".jpeg";
    private static final String SF_VID_PREFIX = "GW-VID-";
    private static final String SF_VID_FORMAT = ".mp4";

    static String  getTfVideoDataJsonStr(VtapInfo[] data){
        JSONObject obj = new JSONObject();
        obj.put(KEY_VD_TYPE, VALUE_VD_TF_TYPE);

        // With null or empty input the result holds only the type key, as {"vdQueryType":1}.
        if(data != null && data.length > 0){
            JSONArray arr = new JSONArray();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.CHINA);
            for(VtapInfo d : data){
                if(d != null){
                    VideoRecord record = new VideoRecord();

                    // begin_time is in seconds; multiplying by 1000L does the millisecond math in
                    // long, so large values cannot overflow int.
                    record.setDispName(fmt.format(new Date(d.begin_time * 1000L)));
                    record.setBeginTime(d.begin_time);
                    record.setDuration(d.duration);
                    // For begin_time 120 the uri is "play.video_tf#begin_time=120".
                    record.setPlayUri(KEY_VD_PLAY_SUFF + d.begin_time);

                    arr.add(JSONObject.toJSON(record));
                }
            }
            obj.put(KEY_VD_LIST, arr);
        }

        return obj.toJSONString();
    }

    public static List<VideoRecord> getTfVideoData(String data){
        JSONObject obj = JSONObject.parseObject(data);
        List<VideoRecord> ret = null;

        // Returns null unless the text parses to an object tagged with type 1 that also holds a
        // list.
        if(obj != null && obj.getIntValue(KEY_VD_TYPE) == VALUE_VD_TF_TYPE){
            JSONArray arr = obj.getJSONArray(KEY_VD_LIST);
            if(arr != null){
                ret = JSON.parseArray(arr.toJSONString(), VideoRecord.class);
            }
        }

        return ret;
    }

    static int getTfVideoTime(String playUri){
        int ret = 0;

        if(playUri != null && playUri.startsWith(KEY_VD_PLAY_SUFF)){
            try{
                // Stripping the prefix from the uri above leaves "120", which parses to 120.
                ret = Integer.valueOf(playUri.replace(KEY_VD_PLAY_SUFF, ""));
            }catch (Exception e){
                // not a number, keep 0
            }
        }

        return ret;
    }

    public static String buildPictureFileName(@NonNull Context cxt){
        return buildRecordFilePath(cxt, "Picture", SF_PIC_PREFIX, SF_PIC_FORMAT);
    }

    public static String buildVideoRecordFileName(@NonNull Context cxt){

        return buildRecordFilePath(cxt, "Video", SF_VID_PREFIX, SF_VID_FORMAT);

    }

    private static String buildRecordFilePath(@NonNull Context cxt, String sub_diretory, String prefix, String suffix){
        // The directory is external storage, then the package name, then the given subdirectory.
        String recoder_path = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator).append(cxt.getPackageName()).append(File.separator).append(sub_diretory).toString();

        File dir = new File(recoder_path);
        if(dir.exists() == false){
            dir.mkdirs();
        }

        // Checked again because mkdirs can fail; callers then get null.
        if(dir.exists() == false){
            LogHelper.logError("create record directory failed !!!");
            return null;
        }

        String dateStr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
        dateStr = new StringBuilder(prefix).append(dateStr).toString();
        // A name is prefix, timestamp to the second, index and suffix; the index climbs from 0
        // until a free name is found.
        int i = 0;
        while (true) {
            File record_file = new File(recoder_path, new StringBuilder(dateStr).append(i).append(suffix).toString());
            if (record_file.exists() == false) {
                return record_file.getPath();
            } else if (i == 100) {
                return record_file.getPath();
            } else {
                i++;
            }
        }
    }
}
