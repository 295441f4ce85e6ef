/*
 * Starts and stops the native CLib library and routes its events into the shared event dispatcher.
 * init creates a Handler, hands it to CLib, fills an SdkInitParam with app and phone details and
 * initializes the SDK; only when that returns 0 is the authorization code applied, and device
 * probing then starts through KitShareData.kit. Each message carries the event, object handle and
 * error number in its Bundle, which the handler forwards to ClibEventDispachter. release detaches
 * the handler and ends the process.
 */
package com.ixnezo.wukit.kits;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.SdkInitParam;
import com.ixnezo.clib.Timer;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.utils.KitShareData;
import com.gwcd.airplug.CLibApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class KitClibEngine {
	/**
	 * Created in init on the calling thread's looper, then given to CLib so its event messages
	 * arrive there.
	 */
	private Handler CLibEventHandler;
	private String serverIp;
	private Context mcontext;
	
	public KitClibEngine(Context context) {
		mcontext = context;
	}
	
	@SuppressLint("NewApi")
	public void init() {
		LogHelper.logDebug("start clib engine");
		CLibEventHandler = new Handler(new Handler.Callback() {
	        @Override
	        public boolean handleMessage(Message msg) {
	        	Bundle b = msg.getData();
	        	int event = b.getInt("event");
	        	int objHandle = b.getInt("obj_handle");
	        	int errNo = b.getInt("err_no");
	        	
				LogHelper.logDebug("xxxddd receive clib event "+event+"  handle = "+ objHandle + "  errno = "+errNo);
				
				ProcClibEvent(event, objHandle, errNo);
	            // Returning false lets the Handler's own handleMessage run as well, which does
	            // nothing for this plain Handler.
	            return false;
	        }
		});
		initClib();
	}
	
	/**
	 * Stops probing and detaches the handler first, then kills this package's background processes
	 * and calls System.exit(0), so code after a call to release does not run.
	 */
	@SuppressLint("NewApi")
	public void release() {
		
		LogHelper.logDebug("stop clib engine");
		stopClib();
		
		ActivityManager am = (ActivityManager)mcontext.getSystemService
				(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(mcontext.getPackageName());
		System.exit(0);
	}
	
	private void stopClib() {
		CLib.ClStopProbeDevices();
		CLib.setHander(null);
	}
	
	/**
	 * Turns versionName into two bytes, major then minor: "3.12.5" gives {3, 12}. Returns null if
	 * there is no package manager or the package is not found.
	 */
	private byte[] getAppVersion() {
		PackageManager pm = mcontext.getPackageManager();
		if(pm == null)
			return null;
		try {
			PackageInfo pi = pm.getPackageInfo(mcontext.getPackageName(),0);
			byte[] version = new byte[2];
			String[] sversion = pi.versionName.split("\\.");
			version[0] = Byte.valueOf(sversion[0]);
			version[1] = Byte.valueOf(sversion[1]);
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	private void initClib() {
		// The handler is set before ClInitV2, so events CLib raises during initialization can
		// already be delivered.
		CLib.setHander(CLibEventHandler);
		String app_data_dir = mcontext.getFilesDir().getAbsolutePath();
		FileUtils f = new FileUtils(
				mcontext);
		try {
			System.out.println("Clib 服务初始化...");
			Log.d("KitClibEngine", "app uuid:" + DevInfo.getUUID(mcontext));
			SdkInitParam param = new SdkInitParam();
			param.app_type = 3;
			param.dir = app_data_dir;
			param.priv_dir = f.getFILESPATH() + File.separator
					+ f.dirForApp();
			// The private directory is created before the SDK is initialized with it.
			FileUtils.createDir(param.priv_dir);
			String phone_desc = MyUtils.getPhoneDesc();
			// A 70-character description becomes its first 64 characters, while one of exactly 64
			// is kept unchanged.
			if(phone_desc.length()>64)
				phone_desc = phone_desc.substring(0, 64);
			param.phone_desc = phone_desc;
			param.server_ip = "";
			param.timezone = Timer.getZone();
			param.uuid = MyUtils.getUUID(mcontext).getBytes("utf-8");
			param.app_ver = getAppVersion();
			param.vvid = 0;
			param.app_id = 0;
			param.app_account_id = 0;
			param.lang = 1;
			int ret = CLib.ClInitV2(param);
			LogHelper.logDebug("init sdk ret = "+ret);
			// A non-zero init result is only logged; probing below still starts, as it also does
			// after an encoding exception.
			if(ret==0) {
				int rsAuth = CLib.ClSetAppAuthorize(CLibApplication.getAuthCode());
				LogHelper.logDebug("init auth code ret = "+rsAuth);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 开始搜索设备
		KitShareData.kit.startProbe();
	}
	
	private void ProcClibEvent(int event, int objHandle, int errNo) {
		ClibEventDispachter.getInstance().dispatchEvent(event, objHandle, errNo);
	}
	
	private void stopClibEventProcs() {
		ClibEventDispachter.getInstance().removeAll();
	}
	
	/**
	 * Pair of event id bounds; isSame is true only when both bounds match exactly.
	 */
	public static class SdkEventRange {
		public int min;
		public int max;
		public SdkEventRange(int min, int max) {
			this.min = min;
			this.max = max;
		}
		public boolean isSame(int min, int max) {
			return this.min == min && this.max==max; 
		}
	}
}
