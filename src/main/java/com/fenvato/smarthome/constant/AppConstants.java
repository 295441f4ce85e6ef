/*
 * Constants for HTTP request bodies and on-device storage paths. The two MediaType values describe
 * JSON and multipart form bodies for OkHttp. The path strings are built once, when the interface
 * is first initialized, by chaining from the external storage root. Each path ends with a
 * separator, so a file name can be appended directly.
 */
package com.fenvato.smarthome.constant;

import android.os.Environment;

import java.io.File;

import okhttp3.MediaType;

/**
 * <p>
 * 常量接口：媒体类型和存储路径
 * </p>
 *
 */
public interface AppConstants {
	/** JSON */
	MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	/** multipart，可传文件 */
	MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data");
	String PLACEHOLDER = null;

	/** SD卡的Path */
	String ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator;
	/** App的Path */
	String APP_PATH = ROOT_PATH + "mobile" + File.separator + "VideoLan" + File.separator;

	/** Log日志的Path */
	String LOG_PATH = APP_PATH + "Log" + File.separator;
	/** 图片的Path */
	String PHOTO_PATH = APP_PATH + "photo" +File.separator;

	//存储视频的sdcard路径
	String VIDEO_PATH = APP_PATH +"video" +File.separator;

	//存储文件的sdcard路径
	String DOWNLOAD_PATH = APP_PATH +"download" +File.separator;
}
