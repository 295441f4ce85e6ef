/*
 * Records one firing of a linkage rule, including whether a timer or a test caused it and the
 * serials involved. Ordering, equality and hashing all depend on index alone.
 */
package com.ixnezo.clib;

import java.io.Serializable;

public class LnkgRuleLogItem implements Serializable, Comparable<LnkgRuleLogItem> {
    public int index;///<唯一值，递增
    public int ruld_id;///<联动id
    public boolean is_timer;///<是否由定时器触发，否则就是监控触发
    public boolean is_test;///<是否由于测试
    public int time_stamp;///<触发时间
    public long[] pmonitor_sn;
    public long[] paction_sn;///<sn+pid组成, 顺序与action的顺序保持一致


    @Override
    public int compareTo(LnkgRuleLogItem logItem) {
        // A higher index sorts first, so a sorted list runs newest to oldest if index keeps
        // rising.
        if(index > logItem.index){
            return -1;
        }else if(index == logItem.index){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj instanceof LnkgRuleLogItem){
            LnkgRuleLogItem logItem = (LnkgRuleLogItem)obj;
            return index == logItem.index;
        }
        return false;
    }

    @Override
    public String toString() {
        return "LnkgRuleLogItem{" +
                "index=" + index +
                ", is_test=" + is_test +
                ", is_timer=" + is_timer +
                ", ruld_id=" + ruld_id +
                ", time_stamp=" + time_stamp +
                '}';
    }

    @Override
    public int hashCode() {
        // Equal items share an index and so share a hash. Index 205 hashes to 5, and a negative
        // index gives a negative hash.
        return index%200;
    }
}
