/*
 * Holds EthItemInfo entries. isValidEthItem returns false for a null array or an index past its
 * end, and otherwise true when that entry's ip is nonzero.
 */
package com.ixnezo.clib;

public class EthInfo {
    public boolean valid;
    public  byte num;
    public  EthItemInfo[] eth_item;

    public boolean isValidEthItem(int idx){
        if(eth_item != null && eth_item.length > idx){
            return (eth_item[idx].ip != 0);
        } else {
            return false;
        }
    }
}
