/*
 * Runs CLib inside an Android Service. onStartCommand reads an optional serverIp extra, falling
 * back to an empty string, then sets the event handler, initializes CLib with that address and
 * starts probing through KitShareData.kit. Messages from CLib are unpacked from their Bundle and
 * forwarded to ClibEventDispachter. onDestroy stops probing, clears the handler and ends the
 * process.
 */
package com.ixnezo.wukit.kits;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.utils.KitShareData;

import java.io.UnsupportedEncodingException;

@SuppressLint("NewApi")
public class KitClibService extends Service
{
	/**
	 * Plain Binder with no added methods; binding clients only get a connection.
	 */
	private Binder clibBinder = new Binder();
	private String serverIp;
	/**
	 * Built as a field, so it uses the looper of the thread that constructs the service.
	 */
	private Handler CLibEventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        	Bundle b = msg.getData();
        	int event = b.getInt("event");
        	int objHandle = b.getInt("obj_handle");
        	int errNo = b.getInt("err_no");
        	
			LogHelper.logDebug("xxxddd receive clib event "+event+"  handle = "+ objHandle + "  errno = "+errNo);
			
			ProcClibEvent(event, objHandle, errNo);
            return false;
        }
});
	
	@Override
	public IBinder onBind(Intent arg0) {
		return clibBinder;
	}
	
	/**
	 * Runs on each start request, so every startService call initializes CLib again and restarts
	 * probing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogHelper.logDebug("start clib service");
		getIntentData(intent);
		initClib();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * super.onDestroy runs first, then native cleanup and System.exit(0) end the process.
	 */
	@Override
	public void onDestroy() {
		LogHelper.logDebug("stop clib service");
		super.onDestroy();
		stopClib();
		ActivityManager am = (ActivityManager)getSystemService
				(ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
		System.exit(0);
	}
	private void stopClib() {
		CLib.ClStopProbeDevices();
		CLib.setHander(null);
	}
	private void initClib() {
		CLib.setHander(CLibEventHandler);
		String app_data_dir = getFilesDir().getAbsolutePath();
		try {
			// Uses the older ClInit, with the serverIp read from the start intent and the ordinal
			// of the app type.
			CLib.ClInit(MyUtils.getZone(), 0, MyUtils.getUUID(getBaseContext()).getBytes("utf-8"),
					serverIp, app_data_dir, KitClibConstant.ClibAppType.APP_TYPE_AIR_PLUG.ordinal());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 开始搜索设备
		KitShareData.kit.startProbe();
	}
	/**
	 * serverIp is never left null: a missing intent, missing extras or missing key all give an
	 * empty string.
	 */
	private void getIntentData(Intent i) {
		if(i==null) {
			serverIp = "";
			return;
		}
		Bundle b = i.getExtras();
		if(b!=null) {
			serverIp = b.getString("serverIp");
			if(serverIp==null)
				serverIp = "";
		} else {
			serverIp = "";
		}
	}
	
	private void ProcClibEvent(int event, int objHandle, int errNo) {
		ClibEventDispachter.getInstance().dispatchEvent(event, objHandle, errNo);
	}
	
	private void stopClibEventProcs() {
		ClibEventDispachter.getInstance().removeAll();
	}
	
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
