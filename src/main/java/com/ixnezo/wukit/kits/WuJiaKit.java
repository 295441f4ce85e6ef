/*
 * Exposes timer, electricity, air-conditioner key, Lede and Eplug operations through one lazily
 * created singleton, with each device addressed by an integer handle. Every device method first
 * resolves the handle through KitUserManager with a private lookup helper. The helper also checks
 * that the device implements the interface the call needs, and the method then forwards to that
 * device object. When the lookup fails, methods returning an info object give null and methods
 * returning an int give the helper's code: -5 for an unknown handle or -2 for a device of the
 * wrong kind. The two colour conversions use no device and call the native library directly.
 */
package com.ixnezo.wukit.kits;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibAirconNcKeyInfo;
import com.ixnezo.wukit.clibinterface.ClibBaseTimer;
import com.ixnezo.wukit.clibinterface.ClibElecInfo;
import com.ixnezo.wukit.clibinterface.ClibEplugInfo;
import com.ixnezo.wukit.clibinterface.ClibLedeInfo;
import com.ixnezo.wukit.clibinterface.ClibLedeStat;
import com.ixnezo.wukit.clibinterface.ClibLedeTimer;
import com.ixnezo.wukit.clibinterface.ClibTimerInfo;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devapi.DevElecApi;
import com.ixnezo.wukit.devapi.DevTimerApi;
import com.ixnezo.wukit.support_devs.lede.KitLedeApi;
import com.ixnezo.wukit.support_devs.lede.LedeDev;
import com.ixnezo.wukit.support_devs.wukong.AirplugKit;
import com.ixnezo.wukit.support_devs.wukong.KitNcAirplugApi;
import com.ixnezo.wukit.support_devs.wukong.NcAirplugApi;
import com.ixnezo.wukit.support_devs.wuneng.EplugDev;
import com.ixnezo.wukit.support_devs.wuneng.KitEplugApi;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.IntParam;

public class WuJiaKit extends AirplugKit implements KitLedeApi, KitNcAirplugApi, KitEplugApi {
    /**
     * Single shared kit, created by the first getInstance call and reused afterwards.
     */
    static private WuJiaKit instance = null;

    /**
     * Returns the shared kit, building it only when no instance exists yet.
     */
    static public WuJiaKit getInstance() {
        if (instance == null) {
            instance = new WuJiaKit();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WuJiaKit() {
    }

    /**
     * Resolves a handle to a device with the key-learning operations. errNo is reset to 0 first,
     * then set to -5 if KitUserManager finds no device for the handle, or to -2 if the device does
     * not implement NcAirplugApi. Both failures return null.
     */
    private NcAirplugApi getNcAirplugDev(int devHandle, IntParam errNo) {
        errNo.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            errNo.setValue(-5);
            return null;
        }
        if (!(dev instanceof NcAirplugApi)) {
            errNo.setValue(-2);
            return null;
        }
        return (NcAirplugApi) dev;
    }

    /**
     * Same lookup as getNcAirplugDev but requires a LedeDev. Widening to Object before the
     * instanceof test and the cast lets them compile whatever the static relation between
     * BaseWifiDev and LedeDev.
     */
    private LedeDev getLedeDev(int devHandle, IntParam errNo) {
        errNo.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            errNo.setValue(-5);
            return null;
        }
        if (!((Object) dev instanceof LedeDev)) {
            errNo.setValue(-2);
            return null;
        }
        return (LedeDev) (Object) dev;
    }

    /**
     * Same handle lookup, requiring a device that implements DevTimerApi; every timer method below
     * shares it.
     */
    private DevTimerApi getTimerObj(int devHandle, IntParam errNo) {
        errNo.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            errNo.setValue(-5);
            return null;
        }
        if (!(dev instanceof DevTimerApi)) {
            errNo.setValue(-2);
            return null;
        }
        return (DevTimerApi) dev;
    }

    /**
     * Same handle lookup for devices implementing DevElecApi, used by every elec method.
     */
    private DevElecApi getElecObj(int devHandle, IntParam errNo) {
        errNo.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            errNo.setValue(-5);
            return null;
        }
        if (!(dev instanceof DevElecApi)) {
            errNo.setValue(-2);
            return null;
        }
        return (DevElecApi) dev;
    }

    /**
     * Same handle lookup for EplugDev, widened through Object like getLedeDev.
     */
    private EplugDev getEplugDev(int devHandle, IntParam errNo) {
        errNo.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            errNo.setValue(-5);
            return null;
        }
        if (!((Object) dev instanceof EplugDev)) {
            errNo.setValue(-2);
            return null;
        }
        return (EplugDev) (Object) dev;
    }

    /**
     * Gives the device's timer info, or null when the handle is unknown or the device has no timer
     * support. The lookup code is dropped, so callers cannot tell those two cases apart.
     */
    public ClibTimerInfo timerGetInfo(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        DevTimerApi devObj = getTimerObj(devHandle, errNo);
        if (devObj == null) {
            return null;
        }
        return devObj.timerGetInfo();
    }

    /**
     * Returns the device's own result for the timer, or the lookup code; for example, a handle
     * that matches no device returns -5 and the timer object is never passed on.
     */
    public int timerSet(int devHandle, ClibBaseTimer timer) {
        IntParam errNo = IntParam.valueOf(0);
        DevTimerApi devObj = getTimerObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.timerSet(timer);
    }

    public int timerDelete(int devHandle, byte timerId) {
        IntParam errNo = IntParam.valueOf(0);
        DevTimerApi devObj = getTimerObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.timerDelete(timerId);
    }

    public int timerRefresh(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        DevTimerApi devObj = getTimerObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.timerRefresh();
    }

    /**
     * Null on any lookup failure, as in timerGetInfo.
     */
    public ClibElecInfo elecGetInfo(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return null;
        }
        return devObj.elecGetInfo();
    }

    /**
     * The window bounds are passed as given, with no range or ordering check here, so a start
     * greater than end reaches the device unchanged.
     */
    public int elecSetPeakTime(int devHandle, short start, short end) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.elecSetPeakTime(start, end);
    }

    public int elecSetValleyTime(int devHandle, short start, short end) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.elecSetValleyTime(start, end);
    }

    /**
     * The price is forwarded as an int with no scaling or checking in this class.
     */
    public int elecSetPeakPrice(int devHandle, int price) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.elecSetPeakPrice(price);
    }

    public int elecSetValleyPrice(int devHandle, int price) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.elecSetValleyPrice(price);
    }

    public int elecRefresh(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.elecRefresh();
    }

    /**
     * Lookup failures come back as -5 or -2; otherwise the device's own clear result is returned.
     */
    public int elecClear(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        DevElecApi devObj = getElecObj(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.elecClear();
    }

    /**
     * Returns the device's key info, or null if the handle does not resolve to an NcAirplugApi
     * device.
     */
    public ClibAirconNcKeyInfo ncGetInof(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return null;
        }
        return devObj.ncGetInfo();
    }

    /**
     * The public ac-prefixed methods forward to the nc-prefixed methods of the same device object
     * and return the lookup code on failure.
     */
    public int acSetPanelType(int devHandle, byte type) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncSetPanelType(type);
    }

    public int acRefreshKeyInfo(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncRefreshKeyInfo();
    }

    /**
     * name is passed on unchanged, with no check here.
     */
    public int acSetKeyName(int devHandle, byte keyId, String name) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncSetKeyName(keyId, name);
    }

    public int acDelKey(int devHandle, byte keyId) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncDelKey(keyId);
    }

    /**
     * Starting and stopping learning are separate calls on the same keyId, and this class keeps no
     * state between them.
     */
    public int acStartLearnKey(int devHandle, byte keyId) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncStartLearnKey(keyId);
    }

    public int acStopLearnKey(int devHandle, byte keyId) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncStopLearnKey(keyId);
    }

    public int acCtrlKey(int devHandle, byte keyId) {
        IntParam errNo = IntParam.valueOf(0);
        NcAirplugApi devObj = getNcAirplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ncCtrlKey(keyId);
    }


    /**
     * Returns Lede info, or null when the handle is unknown or the device is not a LedeDev.
     */
    public ClibLedeInfo ledeGetInfo(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        LedeDev devObj = getLedeDev(devHandle, errNo);
        if (devObj == null) {
            return null;
        }
        return devObj.ledeGetInfo();
    }

    public int ledeSetStat(int devHandle, ClibLedeStat stat) {
        IntParam errNo = IntParam.valueOf(0);
        LedeDev devObj = getLedeDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ledeSetStat(stat);
    }

    public int ledeSetTimer(int devHandle, ClibLedeTimer timer) {
        IntParam errNo = IntParam.valueOf(0);
        LedeDev devObj = getLedeDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ledeSetTimer(timer);
    }

    /**
     * Lede timer ids are int here, while timerDelete takes a byte.
     */
    public int ledeDelTimer(int devHandle, int timerId) {
        IntParam errNo = IntParam.valueOf(0);
        LedeDev devObj = getLedeDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.ledeDelTimer(timerId);
    }

    /**
     * Converts a colour with the native library alone, with no device or handle involved; the
     * native result goes through KitRs.clibRsMap before it is returned.
     */
    public int ledeHsl2Rgb(float h, float s, float l) {
        return KitRs.clibRsMap(CLib.ClColorHSL2RGB(h, s, l));
    }

    /**
     * The caller's hsl array is handed straight to the native conversion, and its return code goes
     * through KitRs.clibRsMap.
     */
    public int ledeRgb2Hsl(int r, int g, int b, int[] hsl) {
        return KitRs.clibRsMap(CLib.ClColorRGB2HSL(r, g, b, hsl));
    }

    /**
     * Null when the handle does not resolve to an EplugDev.
     */
    public ClibEplugInfo epGetInfo(int devHandle) {
        IntParam errNo = IntParam.valueOf(0);
        EplugDev devObj = getEplugDev(devHandle, errNo);
        if (devObj == null) {
            return null;
        }
        return devObj.epGetInfo();
    }

    /**
     * Returns -5 or -2 on lookup failure, otherwise the device's result for switching power to
     * isOn.
     */
    public int epSetPower(int devHandle, boolean isOn) {
        IntParam errNo = IntParam.valueOf(0);
        EplugDev devObj = getEplugDev(devHandle, errNo);
        if (devObj == null) {
            return errNo.getValue();
        }
        return devObj.epSetPower(isOn);
    }

}
