/*
 * Maps device ids onto gateway devices and their radio slaves held by the user manager, and
 * forwards bind, unbind and status calls to RfgwDev. Each operation turns the id into a handle
 * with getDevhandle and looks up the gateway. For a slave it looks up the slave first and then its
 * master. It stops with a negative code or null when a lookup fails. A slave's status is read from
 * the comm info that its master gateway holds for that slave handle.
 */
package com.ixnezo.wukit.support_devs.rfgw;

import com.ixnezo.wukit.clibinterface.ClibCommonDevInfo;
import com.ixnezo.wukit.clibinterface.ClibRfDevCommInfo;
import com.ixnezo.wukit.dev.BaseDev;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.CommUdpKit;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.IntParam;
import com.ixnezo.wukit.utils.KitShareData;

public abstract class BaseRfKit extends CommUdpKit implements KitSGwApi{

    /**
     * Looks up the Wi-Fi device for the handle and returns it only if it is an RfgwDev. rs is
     * reset to 0, then set to -5 when no device exists and to -2 when the device is of another
     * class, so callers can return rs as their result code.
     */
    private RfgwDev getRfgwDev(int handle, IntParam rs){
        rs.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(handle);
        if(null == dev){
            rs.setValue(-5);
            return null;
        }
        if(dev instanceof RfgwDev){
            return (RfgwDev) dev;
        }
        rs.setValue(-2);
        return null;
    }

    private RfgwDev getRfgwDev(String devId, IntParam rs){
        rs.setValue(0);
        int handle = getDevhandle(devId);
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(handle);
        if(null == dev){
            rs.setValue(-5);
            return null;
        }
        if(dev instanceof RfgwDev){
            return (RfgwDev)dev;
        }
        rs.setValue(-2);
        return null;
    }

    /**
     * Only ext_type 1 maps to DEV_RFGW; every other value gives DEV_UNKNOWN, even one the type
     * helper lists as supported.
     */
    private BaseKit.DevType rfTypeMap(int extType){
        BaseKit.DevType ret = BaseKit.DevType.DEV_UNKNOWN;
        switch (extType){
            case 1:
                ret = BaseKit.DevType.DEV_RFGW;
                break;

            default:
                break;
        }
        return ret;
    }
    /**
     * Only a Wi-Fi device whose common info has sub_type 30 is checked further, by its ext_type;
     * unknown ids and non-Wi-Fi devices give DEV_UNKNOWN.
     */
    @Override
    public BaseKit.DevType getDevType(String devId) {
        BaseKit.DevType type = BaseKit.DevType.DEV_UNKNOWN;
        BaseDev dev = KitShareData.userManager.findBaseDev(devId);
        ClibCommonDevInfo cinfo;
        if(dev != null && dev instanceof BaseWifiDev){
            cinfo = ((BaseWifiDev) dev).getDevInfo().commonInfo;
            switch (cinfo.sub_type){
                case 30:
                    type = rfTypeMap(cinfo.ext_type);
                    break;

                default:
                    break;
            }
        }
        return type;
    }


    /**
     * The code left in rs is dropped, so a missing gateway and a missing slave both come back as
     * null.
     */
    private ClibRfDevCommInfo rfgwGetSlaveCommInfo(int h, int sh){
        IntParam rs = IntParam.valueOf(0);
        RfgwDev gw = getRfgwDev(h, rs);
        if(null == gw){
            return null;
        }
        return gw.rfgwGetSlaveCommInfo(sh);
    }

    public boolean isMacBeeDev(String devId){
        return null != KitShareData.userManager.findRfSlave(getDevhandle(devId));
    }

    public boolean isBind(String devId){
        ClibRfDevCommInfo info = getRfDevComm(devId);
        return  null != info && info.isDevBind();
    }

    public boolean isUnbind(String devId){
        ClibRfDevCommInfo info = getRfDevComm(devId);
        return  null != info && info.isDevUnbind();
    }

    public boolean isBinding(String devId){
        ClibRfDevCommInfo info = getRfDevComm(devId);
        return  null != info && info.isDevBinding();
    }

    /**
     * Goes from the slave to its master handle, then to the master's Wi-Fi device, and asks that
     * gateway for the slave's info. It returns null if any step fails, including when the master
     * is not an RfgwDev.
     */
    private ClibRfDevCommInfo getRfDevComm(String devId){
        ClibRfDevCommInfo ret = null;
        int handle = getDevhandle(devId);
        BaseRfDev dev = KitShareData.userManager.findRfSlave(handle);
        if(null == dev){
            return null;
        }
        int mh = dev.getMasterHandle();
        BaseWifiDev dev_gw = KitShareData.userManager.findWifiDev(mh);
        if(null == dev_gw){
            return null;
        }
        ret = rfgwGetSlaveCommInfo(dev_gw.getHandle(), handle);
        return ret;
    }
    /**
     * Returns the serial of the slave's master gateway, or -5 when either the slave or its master
     * is not found.
     */
    public long rfGetMasterSn(String devId){
        long ret = -5;
        int handle = getDevhandle(devId);
        BaseRfDev dev = KitShareData.userManager.findRfSlave(handle);
        if(null == dev){
            return ret;
        }
        int mh = dev.getMasterHandle();
        BaseWifiDev dev_gw = KitShareData.userManager.findWifiDev(mh);
        if(null == dev_gw){
            return ret;
        }
        return dev_gw.getSn();
    }
    @Override
    public int rfgwBindMacBeeDev(String devId, String sn_str) {
        IntParam rs = IntParam.valueOf(0);
        RfgwDev gw = getRfgwDev(getDevhandle(devId), rs);
        if(null == gw){
            return rs.getValue();
        }

        // The serial arrives as decimal text, and anything Long.parseLong rejects returns -15
        // before the gateway is contacted. That includes null and values beyond the long range.
        long sn = 0;
        try {
            sn = Long.parseLong(sn_str);
        } catch (NumberFormatException e){
            return -15;
        }
        return gw.rfgwBindSlave(sn);
    }

    @Override
    public int rfgwUnbindMacBeeDev(String devId, final String[] slaves) {

        IntParam rs = IntParam.valueOf(0);
        RfgwDev gw = getRfgwDev(devId, rs);
        if(null == gw){
            return rs.getValue();
        }

        // Each slave id becomes a handle in the same order, and the gateway receives all of them
        // in one call.
        int[] handles = new int[ slaves.length ];
        for(int i=0; i<slaves.length; i++){
            handles[i] = getDevhandle(slaves[i]);
        }
        return gw.rfgwUnbindSlave(handles);
    }

    @Override
    public int rfgwUnbindMacBeeAll(String devId) {
        IntParam rs = IntParam.valueOf(0);
        RfgwDev gw = getRfgwDev(devId, rs);
        if(null == gw){
            return rs.getValue();
        }
        return gw.rfgwUnbindSlaveAll();
    }
}
