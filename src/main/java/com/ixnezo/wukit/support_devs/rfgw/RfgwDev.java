/*
 * Holds one gateway's info and the list of slave objects built from it, and forwards gateway
 * commands to the native CLib layer. setDevInfo replaces the info and rebuilds the slave list, so
 * slave lookups reflect only the last info set. Each command passes the gateway handle, or a slave
 * handle, to CLib and maps the native result with KitRs.clibRsMap.
 */
package com.ixnezo.wukit.support_devs.rfgw;

import android.text.TextUtils;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibRfDevCommInfo;
import com.ixnezo.wukit.clibinterface.ClibRfGwInfo;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.dev.BaseUdpDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.support_devs.RfSlaveDigest;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.ArrayList;

public class RfgwDev extends BaseUdpDev implements RfgwApi{
    /**
     * Rebuilt from rfgwDevInfo.slaveDigests by updateRfSlave(). The constructor does not fill it,
     * so it stays empty until setDevInfo or updateRfSlave() runs.
     */
    private ArrayList<BaseRfDev> rfSlaves = new ArrayList<>();
    protected RfgwInfo rfgwDevInfo;

    public RfgwDev(RfgwInfo info){
        super(info);
        rfgwDevInfo = info;
    }

    public ArrayList<Integer> getSlaveHandles(){
        ArrayList<Integer> ret = new ArrayList<>();
        for(BaseRfDev dev : rfSlaves){
            ret.add(dev.getHandle());
        }
        return ret;
    }

    public ArrayList<String> getBacBeeSns(){
        ArrayList<String> ret = new ArrayList<>();
        for(BaseRfDev dev : rfSlaves){
            ret.add(String.valueOf(dev.getSn()));
        }
        return ret;
    }

    /**
     * Refreshes one slave found by handle and returns its updateData result, or -5 if the handle
     * is not in the list.
     */
    public int updateRfSlave(int h){
        BaseRfDev dev = findSlave(h);
        if(null == dev){
            return -5;
        }
        return dev.updateData();
    }

    /**
     * Clears the list first, so null digests or a type helper that is not a KitRfgwTypeHelper
     * leave it empty. A digest is used when its type pair is unknown or supported, and a slave is
     * kept only when the helper builds one.
     */
    public RfgwDev updateRfSlave(){
        rfSlaves.clear();
        if(null == rfgwDevInfo.slaveDigests){
            return this;
        }
        if( !(KitShareData.devTypeHelper instanceof KitRfgwTypeHelper) ){
            return this;
        }
        KitRfgwTypeHelper helper = (KitRfgwTypeHelper) KitShareData.devTypeHelper;
        for(RfSlaveDigest digest : rfgwDevInfo.slaveDigests){
            if(KitShareData.devTypeHelper.isUnkownType(digest.dev_type, digest.ext_type)
                    || KitShareData.devTypeHelper.isSupportType(digest.dev_type, digest.ext_type)) {
                BaseRfDev dev = helper.generateRfDev(getHandle(), digest.handle, digest.dev_type, digest.ext_type);
                if (dev != null) {
                    rfSlaves.add(dev);
                }
            }
        }
        return this;
    }

    public BaseRfDev findSlave(int h){
        for(BaseRfDev dev : rfSlaves){
            if(dev.getHandle() == h){
                return dev;
            }
        }
        return null;
    }

    public BaseRfDev findSlave(long sn){
        for(BaseRfDev dev : rfSlaves){
            if(dev.getSn() == sn){
                return dev;
            }
        }
        return null;
    }

    /**
     * An empty or null sn never matches, so the result is then null.
     */
    public BaseRfDev findSlave(final String sn){
        for(BaseRfDev dev : rfSlaves){
            if(TextUtils.isEmpty(sn)){
                continue;
            }
            if(sn.equals(String.valueOf(dev.getSn()))){
                return dev;
            }
        }
        return null;
    }
    @Override
    public RfgwInfo getDevInfo(){
        return rfgwDevInfo;
    }

    @Override
    public void setDevInfo(BaseWifiDevInfo info){
        if(info instanceof RfgwInfo){
            super.setDevInfo(info);
            rfgwDevInfo = (RfgwInfo) info;
            updateRfSlave();
        }
    }

    @Override
    public ClibRfGwInfo rfgwGetInfo() {
        return rfgwDevInfo.rfgwInfo;
    }

    @Override
    public int rfgwQueryUpgrade() {
        int rc = CLib.ClRFGWUpQuery(getHandle());
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int rfgwChangeSlaveName(int h, String name) {
        // Acts on the slave handle directly rather than on this gateway's handle.
        int rc = CLib.ClRFChangeSlaveName(h, name);
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int rfgwBindSlave(long sn) {
        int rc = CLib.ClRFGWJionAction(getHandle(), sn);
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int rfgwUnbindSlave(int[] h) {
        int rc = CLib.ClRFGWDevDel(getHandle(), h);
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int rfgwUnbindSlaveAll() {
        int rc = CLib.ClRFGWDevDelAll(getHandle());
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int rfgwQuerySlaveList() {
        int rc = CLib.ClRFGWQueryList(getHandle());
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int rfgwQuerySlaveStat(int[] h) {
        int rc = CLib.ClRFGWDevWorkQuery(getHandle(), h);
        return KitRs.clibRsMap(rc);
    }

    /**
     * Returns the slave's comm info only if the handle is in the current slave list, and null
     * otherwise.
     */
    @Override
    public ClibRfDevCommInfo rfgwGetSlaveCommInfo(int h) {
        BaseRfDev dev = findSlave(h);
        ClibRfDevCommInfo info = null;
        if(null == dev){
            return info;
        }
        info = dev.getRfCommInfo();
        return info;
    }


}
