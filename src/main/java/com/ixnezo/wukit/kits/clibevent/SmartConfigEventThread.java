/*
 * Runs a device network-setup session as a state machine on this event thread, then reports the
 * result through the event pump. onLooperPrepared starts a one-second timer, whose ticks reach the
 * looper through a handler, and enters PREPARE. setState then routes each step to an enter method
 * that checks the phone's Wi-Fi or hotspot and starts the chosen setup routine. LAN probe events
 * compare a fresh probe list against a baseline to pick the new device, either directly or by
 * logging into candidate devices with a default password. End states pump SC_CONFIG_OK or
 * SC_CONFIG_FAIL, stop the kit's smart config, drop the dispatcher rule and call restore().
 * restore() nulls configTimer, and the Hisi threads check that field to know when to stop.
 */
package com.ixnezo.wukit.kits.clibevent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.KitShareData;
import com.ixnezo.wukit.utils.WifiUtil;
import com.hisilicon.hisilinkapi.HisiLibApi;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class SmartConfigEventThread extends BaseClibEventThread {
	private WifiUtil wifiUtil;
	/**
	 * setState ignores a move to the state already held, so each enter method runs at most once
	 * per entry.
	 */
	private enum State {
		IDLE,
		PREPARE,
		MUT_CONFIG,
		AP_CONFIG,
		ADVANCE_CONFIG,
		CONFIG_OK,
		CONFIG_FAIL,
		CONFIG_OVERTIME,
	}
	private enum CandiCheck {
		UNCHECK,
		CHECKING,
		CHECK_YES,
		CHECK_NO,
	}
	/**
	 * A device that showed up on the LAN with a zero success time, is not in the baseline and is
	 * not one of the user's known Wi-Fi devices. lanHandle is kept so enterOk can report it.
	 */
	class CandiDev {
		boolean queryInfo = false;
		ClibUser userInfo;
		long sn;
		CandiDev(long s,int handle) {
			sn = s;
			state = CandiCheck.UNCHECK;
			lanHandle = handle;
		}
		CandiCheck state;
		int lanHandle;
	}
	/**
	 * Null until onLooperPrepared, so the first setState(PREPARE) always proceeds.
	 */
	private State state;
	private ArrayList<CandiDev> candiDevs = new ArrayList<SmartConfigEventThread.CandiDev>();
    private long configDevSn;
    private int configDevHandle;
	/**
	 * Negative code sent as arg2 of SC_CONFIG_FAIL: -4 a start failure, -6 Wi-Fi not enabled, -7
	 * null ssid, -8 a 5G network, -9 the overtime.
	 */
	private int errno;
	/**
	 * Replaced by the current list after every multicast-path probe event, so later probes compare
	 * against the previous probe rather than the first one.
	 */
	private ClibLanDevInfo[] baseLanDevs;
	private ClibLanDevInfo[] curLanDevs;
	private long configTime;
	/**
	 * Seconds elapsed. It is only changed on the looper, by overtimerCallback.
	 */
	private int timerCount = 0;
	private boolean isAdvance = false;
	private Timer configTimer = new Timer();
	private Handler overtimerHandler;
	/**
	 * Overtime fires when the count equals configDuration. The timer's first tick comes at delay
	 * 0, so a duration of 60 trips on the 60th tick, about 59 s in. A duration of 0 or less never
	 * matches.
	 */
	private final Handler.Callback overtimerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			timerCount ++;
			if(timerCount == configDuration) {
				errno = -9;
				setState(State.CONFIG_OVERTIME);
			}
			return false;
		}
	};
	/**
	 * Runs on the Timer thread and only forwards a message, so state changes stay on the looper.
	 * The null check covers restore() clearing the handler.
	 */
	private TimerTask overtimerTask = new TimerTask() {
		@Override
		public void run() {
				if (overtimerHandler != null) {
					overtimerHandler.sendEmptyMessage(0);
				}
		}
	};
	private String ssid;
	private String pwd;
	int configMode;
	int configDuration;
	private static final int DEF_CONFIG_TIME = 10000;
	private static final int DEF_CONFIG_WAIT = 5000;
	private static final int DEF_CONFIG_PROB = 1000;
	/**
	 * Hisi cycle lengths in ms: multicast runs for mCfgTime, and mCfgWait is both the resend
	 * interval and the probe window.
	 */
	private int mCfgTime = DEF_CONFIG_TIME;
	private int mCfgWait = DEF_CONFIG_WAIT;
	private static final String AP_DEF_SSID = "phone-discovery";
	private static final String AP_DEF_PASSWD = "smartconfig";
    private static final String MUT_DEF_PASSWD = "123456";
    /**
     * Seconds of slack added to the elapsed time when judging sm_success_time in
     * chooseMutConfigDev.
     */
    private static final int MUT_INC_TIME = 3;
    private static final int LAN_PROBE_DELAY = 1000 * 10;

	public SmartConfigEventThread(String host, int port, String s, String pwd, int mode, int duration, Context context) {
		super(host, port);
		init(s, pwd, mode, duration, context);
	}
	
	public SmartConfigEventThread(String host,String s, String pwd, int mode, int duration, Context context) {
		super(host);
		init(s, pwd, mode, duration, context);
	}
	public SmartConfigEventThread(String host,String s, String pwd, int mode, int duration, boolean isAdvance, Context context) {
		super(host);
		this.isAdvance = isAdvance;
		init(s, pwd, mode, duration, context);
	}
	
	/**
	 * Values under the floors (5000 and 1000 ms) are ignored and the previous values kept. The
	 * Hisi loops read both fields on every cycle.
	 */
	public void setConfigTimePro(int cfgTime, int cfgWait) {
		if(cfgTime >= 5000 )mCfgTime = cfgTime;
		if(cfgWait >= 1000)mCfgWait = cfgWait;
	}

    @Override
    public void quitEventProc() {
        restore();
        super.quitEventProc();
    }

    private void init(String s, String pwd, int mode, int duration, Context context) {
        wifiUtil = new WifiUtil(context);
        ssid = s;
        this.pwd = pwd;
        configMode = mode;
        configDuration = duration;
    }
	
	/**
	 * Returns 0 or a negative errno. Advanced modes below 0 or from 6 up use the phone hotspot,
	 * and modes 0 to 5 only make sure Wi-Fi is on. Plain mode 0 validates ssid and Wi-Fi, mode 1
	 * uses the hotspot, mode 2 starts Hisi multicast, and any other mode returns 0 untouched.
	 */
	private int checkPrepare() {
		int ret = 0;
		// 如果是复杂配置
		if (isAdvance) {
			if (configMode < 0 || configMode >= 6) {
				if (wifiUtil.isWifiEnable()) {
					wifiUtil.saveWifiConfig();
					wifiUtil.closeWifi();
				}
				// 开启apsmartconfig热点
				if (!wifiUtil.startAp(AP_DEF_SSID, AP_DEF_PASSWD)) {
					ret = -4;
				}
			} else if (!wifiUtil.isWifiEnable()) {
				wifiUtil.closeWifiAp();
				wifiUtil.openWifi();
			}
		} else {// 如果是老的智能配置
			// 移动互联智能配置
			if (configMode == 0) {
				// 检查ssid 是否合法
				if (ssid == null) {
					ret = -7;
				} else if (wifiUtil.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					ret = -6;
				} else {// 在5G下不能配置
					if (wifiUtil.isIn5GFreq(ssid)) {
						ret = -8;
					}
				}
			} else if (configMode == 1) {// ap智能配置
				if (wifiUtil.isWifiEnable()) {
					wifiUtil.saveWifiConfig();
					wifiUtil.closeWifi();
				}
				// 开启apsmartconfig热点
				if (!wifiUtil.startAp(AP_DEF_SSID, AP_DEF_PASSWD)) {
					ret = -4;
				}
			} else if(configMode == 2){
				doHisiConfig();
			}
		}
		LogHelper.logDebug(" start config ret=" + ret + ", mode=" + configMode);
		return ret;
	}
	/**
	 * A worker thread calls startMulticast every mCfgWait ms until configTimer is nulled. After
	 * mCfgTime, a looper runnable stops multicast, reposts itself every mCfgTime + mCfgWait and
	 * starts a probe round. With the defaults, the stops fall at 10 s, 25 s, 40 s and so on.
	 */
	private void doHisiConfig(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(configTimer != null){
					LogHelper.logDebug("hisi config start, time=" + timerCount);
					HisiLibApi.startMulticast();
					try {
						Thread.sleep(mCfgWait);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				LogHelper.logDebug("hisi config end start, time=" + timerCount);
			}
		}).start();
		final Handler loopHandler = new Handler(this.getLooper());
		loopHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(configTimer != null){
					LogHelper.logDebug("hisi config stopcast, time=" + timerCount);
					HisiLibApi.stopMulticast();
					loopHandler.postDelayed(this, mCfgTime + mCfgWait);
					doLoopProb(loopHandler);
				}else{
					LogHelper.logDebug("hisi config end stop, time=" + timerCount);
				}
			}
		}, mCfgTime);
	}
	private int mProbCounter;
	/**
	 * Probes once per second, then posts a synthetic LAN event 901 to this thread. With mCfgWait
	 * 5000 the limit is 4, so probes run at 0, 1, 2 and 3 s and the event follows the fourth. With
	 * mCfgWait 1000 the limit is 0, so one probe runs and then the event.
	 */
	private void doLoopProb(final Handler loopHandler){
		mProbCounter = 0;
		loopHandler.post(new Runnable() {
			
			@Override
			public void run() {
				 CLib.ClStartProbeDevices();
				 LogHelper.logDebug("hisi config prob once");
				 mProbCounter++;
				 if(mProbCounter < mCfgWait/1000 -1){
					 loopHandler.postDelayed(this, DEF_CONFIG_PROB);
				 }else{
					 procEvent(901, 0, 0, 0L);
				 }
			}
		});
	}
	
	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// The handler must exist before the timer is scheduled, because the first tick comes
		// immediately.
		overtimerHandler = new Handler(getLooper(), overtimerCallback);
		configTimer.schedule(overtimerTask, 0,1000);
		setState(State.PREPARE);
	}

	@Override
	public void run() {
		super.run();
	}

	/**
	 * Candidates are logged out before the list is cleared. Nulling configTimer also ends both
	 * Hisi loops, and the null check makes repeated calls harmless.
	 */
	private void restore() {
		logoutCandis();
		candiDevs.clear();
		baseLanDevs = null;
		curLanDevs = null;
		timerCount = 0;
		errno = 0;
		if(configTimer != null){
			configTimer.cancel();
			configTimer = null;
			overtimerHandler = null;
			overtimerTask = null;
		}
	}
	
	private void enterPrepare() {
		// State is set before the checks so that the nested setState calls to later states are not
		// filtered out.
		state = State.PREPARE;
		int ret = checkPrepare();
		if (ret != 0) {
			errno = ret;
			setState(State.CONFIG_FAIL);
		} else {
			// 如果是复杂智能配置
			if (isAdvance) {
				// 选择智能配置类型
				setState(State.ADVANCE_CONFIG);
			} else {// 如果是旧的智能配置
				// Plain modes 0 and 2 take the multicast path, and every other plain mode takes
				// the AP path.
				if (configMode == 0 || configMode == 2) {
					setState(State.MUT_CONFIG);
				} else {
					setState(State.AP_CONFIG);
				}
			}

		}
	}
	
	private void enterApConfig() {
		state = State.AP_CONFIG;
		configTime = System.currentTimeMillis();
		int authtype = wifiUtil.getAuthType(ssid);
		int ret = LanDevInfo.startPhoneWlanconfig(ssid, pwd, authtype);
		if (ret != 0) {
			errno = -4;
			setState(State.CONFIG_FAIL);
		}
	}
	private void enterAdvanceConfig(){
		state = State.ADVANCE_CONFIG;
		configTime = System.currentTimeMillis();
		// Advanced mode numbers wrap modulo 6, so mode 7 is sent as 1. In Java a negative mode
		// stays negative here.
		int ret = LanDevInfo.startAdvenceConfig(ssid, pwd, this.configMode%6);
		if (ret != 0) {
			errno = -4;
			setState(State.CONFIG_FAIL);
		}
	}
	private void enterMutConfig() {
		wifiUtil.closeWifiAp();
		wifiUtil.openWifi();
		// In Hisi mode, multicast is already running from checkPrepare, so only the baseline and
		// start time are taken.
		if(configMode == 2){
			state = State.MUT_CONFIG;
			configTime = System.currentTimeMillis();
			baseLanDevs = CLib.ClGetProbeListV2();
			return;
		}
		// The Handler binds to the calling thread's looper, which is this event thread. The wait
		// loop spins on it, so no other message, including timer ticks, runs until Wi-Fi connects.
		// State stays PREPARE during the extra DEF_CONFIG_TIME delay, so probe events are ignored
		// until then.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				// 等待wifi连接
				while(!wifiUtil.isWifiConnected());
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						int ret;
						state = State.MUT_CONFIG;
						configTime = System.currentTimeMillis();
						 baseLanDevs = CLib.ClGetProbeListV2();
						 CLib.ClStartSmartConfigByAirKissRawV2(ssid.getBytes(), pwd, 0xa0, 35, 5, 15);
						 // The raw SSID bytes are preferred when Wi-Fi can supply them. Otherwise
						 // the string ssid is sent.
						 byte[] bssid = wifiUtil.getOctetSSid();
						 if(bssid != null && bssid.length > 0){
							 ret = LanDevInfo.startAirKissConfigRawV2(bssid,pwd , 10);
						 }else{
							 ret = LanDevInfo.startAirKissConfigV2(ssid, pwd, 10);
						 }
						 if (ret != 0) {
								errno = -4;
								setState(State.CONFIG_FAIL);
							}
					}
				}, DEF_CONFIG_TIME);
			}
		});
	}
	
	private void enterOk() {
		state = State.CONFIG_OK;
		KitShareData.kit.stopSmartConfig();
		// Reports the chosen device's LAN handle as arg1.
		ClibEventPump.getInstance().pumpMsg(BaseEventMapper.SC_CONFIG_OK, configDevHandle,0, ClibEventDispachter.getInstance().generateEventId());
		ClibEventDispachter.getInstance().removeRule(1, this);
		restore();
	}
	
	private void enterFail() {
		state = State.CONFIG_FAIL;
		// Failure and timeout share event SC_CONFIG_FAIL; errno -9 marks a timeout. It is pumped
		// before the stop, whose restore() clears errno.
		ClibEventPump.getInstance().pumpMsg(BaseEventMapper.SC_CONFIG_FAIL, 0,errno, ClibEventDispachter.getInstance().generateEventId());
		KitShareData.kit.stopSmartConfig();
		ClibEventDispachter.getInstance().removeRule(1, this);
		restore();
	}
	
	private void enterOvertime() {
		state = State.CONFIG_OVERTIME;
		// Same event as a failure, carrying the errno of -9 that the timer callback set.
		ClibEventPump.getInstance().pumpMsg(BaseEventMapper.SC_CONFIG_FAIL, 0,errno, ClibEventDispachter.getInstance().generateEventId());
		KitShareData.kit.stopSmartConfig();
		ClibEventDispachter.getInstance().removeRule(1, this);
		restore();
	}

	private void setState(State s) {
        // Transitions run synchronously and nest, since enter methods call setState in turn.
        LogHelper.logDebug("xxxddd set state to " + s.toString());
		if (state == s)
			return;
		switch (s) {
		case IDLE:
			restore();
			break;
		case PREPARE:
			enterPrepare();
			break;
		case MUT_CONFIG:
			enterMutConfig();
			break;
		case AP_CONFIG:
			enterApConfig();
			break;
		case ADVANCE_CONFIG:
			enterAdvanceConfig();
			break;
		case CONFIG_OK:
			enterOk();
			break;
		case CONFIG_FAIL:
			enterFail();
			break;
		case CONFIG_OVERTIME:
			enterOvertime();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Duplicate serials and devices the user manager already knows are skipped.
	 */
	private void addToCandiDev(long sn,int lanHandle) {
        LogHelper.logDebug("xxxddd add candi " + sn);
		boolean b = false;
		for (CandiDev cd : candiDevs) {
			if (cd.sn == sn) {
				b = true;
				break;
			}
		}
		if (!b && KitUserManager.getInstance().findWifiDev(sn) == null)
			candiDevs.add(new CandiDev(sn,lanHandle));
	}
	

	private boolean findDevInBase(long vstAddr) {
		if (baseLanDevs == null)
			return false;
		for (ClibLanDevInfo lf : baseLanDevs) {
			if (lf.dev_sn == vstAddr) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only matches the serial stored by event 907. Until that event arrives, configDevSn keeps its
	 * prior value (0 by default), so normally nothing matches.
	 */
	private boolean chooseApConfigDev() {
		if (curLanDevs == null || curLanDevs.length == 0) {
			return false;
		}
		boolean b = false;
		for (int i = 0; i < curLanDevs.length; i++) {
			if (KitShareData.devTypeHelper.isSupportType(curLanDevs[i].dev_type & 0xff, curLanDevs[i].ext_type & 0xff)) {
				if (curLanDevs[i].dev_sn == configDevSn) {
					configDevHandle  = curLanDevs[i].handle;
					return true;
				}
			}
		}
		return b;
	}
	
	private boolean chooseMutConfigDev() {
		if (curLanDevs == null || curLanDevs.length == 0) {
            configDevSn = 0L;
			return false;
		}
		// Elapsed whole seconds plus 3. For a start 20 s ago this gives 23: a success time of 5
		// selects the device at once, 0 makes it a candidate if it is new against the baseline,
		// and a negative value or one of 23 or more is skipped.
		long configTime2 = (System.currentTimeMillis() - configTime) / 1000 + MUT_INC_TIME;
		boolean b = false;
		for (int i = 0; i < curLanDevs.length; i++) {
            LogHelper.logDebug("xxxddd " + curLanDevs[i].dev_sn + "  sm time = " + curLanDevs[i].sm_success_time + "  config duration = " + configTime2);
			if (KitShareData.devTypeHelper.isSupportType(curLanDevs[i].dev_type & 0xff, curLanDevs[i].ext_type & 0xff)) {
				if (curLanDevs[i].sm_success_time < 0 || curLanDevs[i].sm_success_time >= configTime2) {
					continue;
				}

				if (curLanDevs[i].sm_success_time != 0) {
                    configDevSn = curLanDevs[i].dev_sn;
					configDevHandle  = curLanDevs[i].handle;
					candiDevs.clear();
					return true;
				}else {
					if(baseLanDevs == null){
						addToCandiDev(curLanDevs[i].dev_sn,curLanDevs[i].handle);
					}else if(!findDevInBase(curLanDevs[i].dev_sn)){
						addToCandiDev(curLanDevs[i].dev_sn,curLanDevs[i].handle);
					}
				}

			}
		}
		return b;
	}

	/**
	 * Only UNCHECK candidates are tried. A failed login leaves the candidate UNCHECK, so the next
	 * probe round retries it.
	 */
	private void tryLogCandis() {
		for (CandiDev cd : candiDevs) {
			if (cd.state == CandiCheck.UNCHECK) {
                LogHelper.logDebug("xxxdd try log dev " + cd.sn);
				cd.userInfo = new ClibUser();
				cd.userInfo.username = String.valueOf(cd.sn);
				cd.userInfo.passwd = MUT_DEF_PASSWD;
				int ret = CLib.ClUserLoginV2(cd.userInfo);
				if (ret == 0) {
					cd.state = CandiCheck.CHECKING;
                    // 登录时只添加 事件回调规则
					ClibEventDispachter.getInstance().addFiltRule(1, cd.userInfo.user_handle, 0, 99, this);
				}
			}
		}
	}
	
	private CandiDev findCandi(int uhandle) {
		for (CandiDev cd : candiDevs) {
			if (cd.userInfo.user_handle == uhandle) {
				return cd;
			}
		}
		return null;
	}
	private void logoutCandis() {
		for (CandiDev cd : candiDevs) {
			if (cd.userInfo != null)
				CLib.ClUserLogout(cd.userInfo.user_handle);
		}
	}

	/**
	 * Always returns false, whatever it handled.
	 */
	private boolean doEventLan(int event, int arg1, int arg2) {
		if (state == State.MUT_CONFIG) {
			curLanDevs = CLib.ClGetProbeListV2();
			if (chooseMutConfigDev()) {
				setState(State.CONFIG_OK);
			}else {
				tryLogCandis();
			}
			baseLanDevs = curLanDevs;
		} else if (state == State.AP_CONFIG) {
            curLanDevs = CLib.ClGetProbeListV2();
			if (chooseApConfigDev()) {
				setState(State.CONFIG_OK);
			}
		} else if (state == State.ADVANCE_CONFIG) {
			if (configMode < 6) {
				curLanDevs = CLib.ClGetProbeListV2();
				if (chooseMutConfigDev()) {
					setState(State.CONFIG_OK);
				} else {
					tryLogCandis();
				}
				baseLanDevs = curLanDevs;
			} else {
                curLanDevs = CLib.ClGetProbeListV2();
				if (chooseApConfigDev()) {
					setState(State.CONFIG_OK);
				}
			}
		}
		return false;
	}


	/**
	 * 用户登录错误
	 */
	private boolean doEventLogErr(int event, int arg1, int arg2) {
        boolean ret = false;
		// Login errors are only acted on while in MUT_CONFIG. The rejected candidate is marked
		// CHECK_NO and is not retried.
		if (state == State.MUT_CONFIG) {
			CandiDev cd = findCandi(arg1);
			if (cd != null) {
				ret = true;
				cd.state = CandiCheck.CHECK_NO;
				CLib.ClUserLogout(arg1);
			}
		}
        return ret;
	}
	
	/**
	 * Returns true for any event on a candidate's user handle. The first checking candidate whose
	 * user info has a supported type becomes the configured device.
	 */
	private boolean doEventUeModify(int event, int arg1, int arg2) {
		CandiDev cd = findCandi(arg1);
		if (cd == null) 
			return false;
		if (cd.state != CandiCheck.CHECKING)
			return true;
		ClibUser user = CLib.ClSdkGetUserInfo(arg1);
		
    	if (user == null) {
		   	return true;
    	}
		
		boolean isSupport = KitShareData.devTypeHelper.isSupportType(user.sub_type & 0xff, user.ext_type & 0xff);
		if (!isSupport) {
			cd.state = CandiCheck.CHECK_NO;
			CLib.ClUserLogout(arg1);
			return true;
		}
		cd.state = CandiCheck.CHECK_YES;
		
		configDevSn = cd.sn;
		configDevHandle = cd.lanHandle;
		setState(State.CONFIG_OK);
		
		return true;
	}
	
	boolean doEventPhoneConfig(int event, int arg1, int arg2) {
		if (state == State.AP_CONFIG) {
            // In AP mode, the target serial comes from the library, and the phone leaves its
            // hotspot for Wi-Fi. Later probe events then match against this serial.
            configDevSn = CLib.ClGetApSmartConfigDestSn();
            wifiUtil.closeWifiAp();
            wifiUtil.openWifi();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean doEventProce(int event, int arg1, int arg2, long arg3) {
        LogHelper.logDebug("xxxddd config event = " + event);
        boolean ret = false;
		switch (event) {
		case 901:
			ret = doEventLan(event, arg1, arg2);
			break;
		case 2:
		case 11:
			ret = doEventLogErr(event, arg1, arg2);
			break;
		case 4:
		case 26:
			ret = doEventUeModify(event, arg1, arg2);
			break;
		case 907:
			ret = doEventPhoneConfig(event, arg1, arg2);
			break;
		default:
			break;
		}
		return ret;
	}

}
