/*
 * Drives doorbell Wi-Fi setup and push-alarm delivery on top of the RF kit base.
 * startDoorbellConfig saves the config callback, passes the network name and password to
 * HisiLibApi, starts smart config and registers this object for the SC_CONFIG_OK to SC_END events.
 * callback() then maps a reported handle to a LAN device serial, and stopDoorbellConfig undoes
 * those steps in turn. setPushCallbackApi switches the push event range on or off, and push error
 * events become alarm messages for the push callback.
 */
package com.ixnezo.wukit.support_devs.bell;

import android.content.Context;
import android.text.TextUtils;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.kits.clibevent.ClibEventPump;
import com.ixnezo.wukit.kits.clibevent.HistoryEventMapper;
import com.ixnezo.wukit.support_devs.rfgw.BaseRfKit;
import com.ixnezo.wukit.user.KitLanDev;
import com.ixnezo.wukit.utils.KitShareData;
import com.hisilicon.hisilinkapi.HisiLibApi;

import java.util.ArrayList;

public class GWSdkKit extends BaseRfKit implements GWkitEventHandler, GWDoorbellConfigApi {

    private GWPushCallbackApi mPushCallback;
    /**
     * Set by startDoorbellConfig and cleared by stopDoorbellConfig, so config events that arrive
     * after a stop reach no one.
     */
    private GWDoorbellCallbackApi mDoorbellCallback;

    public GWDoorbellApi buildDoorbellApi(GWDoorbellCallbackApi cb, long clibBaseDevPtr) {
        return new GWDoorbellApiImpl(this, cb, clibBaseDevPtr);
    }

    @Override
    protected void createEventClass() {
        // Base mappers are added first, then one more covering event ids 1200 to 1299 on the
        // shared pump.
        super.createEventClass();
        ClibEventPump.getInstance().addEventMapper(new HistoryEventMapper(1200, 1299));
    }

    @Override
    public int startDoorbellConfig(String ssid, String pwd, GWDoorbellCallbackApi cb, int timeout, int period) {
        mDoorbellCallback = cb;
        int ret;

        {
            // open network without password, otherwise PSK
            int nM = (TextUtils.isEmpty(pwd) == true) ? 0 : 2;
            // The result is only logged; the method returns 0 whatever it is.
            ret = HisiLibApi.setNetworkInfo(nM, 0, 0, 0, ssid, pwd, "11f7");
            LogHelper.logDebug("hs setNetWorkInfo ret=" + ret);
        }

        startSmartConfig(ssid, pwd, 2, 180, timeout, period);

        // Routes the SC_CONFIG_OK through SC_END events to callback().
        registerEvent(BaseEventMapper.SC_CONFIG_OK, BaseEventMapper.SC_END, HANDLE_ALL, this);
        return 0;
    }

    @Override
    public int startDoorbellConfig(String ssid, String pwd, GWDoorbellCallbackApi cb) {
        // Defaults to a timeout of 30 * 1000 = 30000 and a period of 5 * 1000 = 5000.
        return startDoorbellConfig(ssid, pwd, cb, 30 * 1000, 5 * 1000);
    }

    @Override
    public int stopDoorbellConfig() {
        // Stops the multicast, removes the "smartConfig" processor, unregisters the same range and
        // drops the callback, returning 0 whatever stopMulticast gives.
        int ret = HisiLibApi.stopMulticast();
        LogHelper.logDebug("hs stopMulticast ret=" + ret);
        ClibEventDispachter.getInstance().removeEventProc("smartConfig");
        unRegisterEvent(BaseEventMapper.SC_CONFIG_OK, BaseEventMapper.SC_END, HANDLE_ALL, this);
        mDoorbellCallback = null;

        return 0;
    }

    public void setPushCallbackApi(GWPushCallbackApi cb) {
        mPushCallback = cb;

        // A null callback unregisters the push range that a non-null one registered.
        if(cb != null){
            registerEvent(BaseEventMapper.COMM_PUSH_BEGIN, BaseEventMapper.COMM_PUSH_END, HANDLE_ALL, this);
        }else{
            unRegisterEvent(BaseEventMapper.COMM_PUSH_BEGIN, BaseEventMapper.COMM_PUSH_END, HANDLE_ALL, this);
        }
    }

    @Override
    public void callback(int event, int obj, int arg1) {
        switch (event) {
            case BaseEventMapper.SC_CONFIG_OK: {
                // Takes the first LAN device whose handle equals obj; a null list, no match or no
                // callback means nothing is reported.
                ArrayList<KitLanDev> list = getLanDevInfo();
                if(list != null){
                    KitLanDev dev = null;
                    for(KitLanDev dev1 : list){
                        if(dev1.handle == obj){
                            dev = dev1;
                            break;
                        }
                    }

                    if(dev != null && mDoorbellCallback != null){
                        mDoorbellCallback.GWOnConfigStatus(0, dev.dev_sn);
                    }
                }
                break;
            }
            case BaseEventMapper.SC_CONFIG_FAIL:{
                if(mDoorbellCallback != null){
                    // Failure reports status -1 with serial 0L, since no device is known.
                    mDoorbellCallback.GWOnConfigStatus(-1, 0L);
                }
                break;
            }
            case BaseEventMapper.COMM_PUSH_ERR_INFO: {
                BaseWifiDev dev = KitShareData.userManager.findWifiDev(obj);
                if (dev != null) {
                    String pushMsg = DataTransformHelper.buildPushAlarmMsg(dev);

                    LogHelper.logDebug("receive alarm event, msg=" + pushMsg);
                    // The message is delivered with the device serial only when a push callback is
                    // set and a message was built.
                    if(mPushCallback != null && pushMsg != null){
                        mPushCallback.GWOnReceiveMessageData(dev.getSn(), pushMsg);
                    }
                }else{
                    LogHelper.logDebug("receive alarm event, but cannot find dev by handle =" + obj);
                }

                break;
            }
            default:
                break;
        }
    }

    Context getInitContext(){
        return appCtx;
    }

    public int GWSetDeviceServerDoname(String doName){
        // The native result code is mapped through KitRs.clibRsMap.
        return KitRs.clibRsMap(CLib.ClSetDeviceServerDoname(doName));
    }
}
