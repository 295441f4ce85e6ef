/*
 * Registers the gateway's slave device types and turns a slave's sub type and ext type into a
 * slave object or its info. The constructor adds one KitRfgwDevType to supportDevType, and both
 * lookups scan that list in order.
 */
package com.ixnezo.wukit.support_devs.rfgw;

import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;
import com.ixnezo.wukit.support_devs.KitBaseDevType;
import com.ixnezo.wukit.support_devs.KitBaseRfDevType;
import com.ixnezo.wukit.support_devs.KitDevTypeHelper;

public abstract class KitRfgwTypeHelper extends KitDevTypeHelper {

    protected KitRfgwTypeHelper(){
        int[] SUB_TYPES = new int[]{30};
        int[][] EXT_TYPES = new int[][]{{1, 2, 3, 4, 0xF5, 6, 8, 0xe6}};
        KitRfgwDevType mb = new KitRfgwDevType(SUB_TYPES, EXT_TYPES);
        supportDevType.add(mb);
    }

    /**
     * The first registered type that claims the pair and is an RF type builds the slave. A
     * matching type that is not an RF type is passed over, and null means no entry fit.
     */
    public BaseRfDev generateRfDev(int master_handle, int slave_handle, int subtype, int exttype){
        for(KitBaseDevType dt : supportDevType){
            if(dt.isMyType(subtype, exttype)){
                if(dt instanceof KitBaseRfDevType){
                    return ((KitBaseRfDevType) dt).generateRfSlave(master_handle, slave_handle);
                }
            }
        }
        return null;
    }

    public BaseRfDevinfo getRfDevInfo(int master_handle, int slave_handle, int subtype, int exttype) {
        for(KitBaseDevType dt : supportDevType){
            if(dt.isMyType(subtype, exttype)){
                if(dt instanceof KitBaseRfDevType){
                    return ((KitBaseRfDevType) dt).getRfSlaveInfo(master_handle, slave_handle);
                }
            }
        }
        return null;
    }

}
