package com.ixnezo.wukit.kits.clibevent;

public class HistoryEventMapper extends BaseEventMapper {


    public HistoryEventMapper(int base,int max){
        super(base,max);
    }

    /**
     * Only 1241 and 1242 map to a value; every other event gives NOT_SUPPORT.
     */
    @Override
    protected int doMap(int event) {
        switch (event) {
            case 1241:
                return SAE_HIST_SUMMARY;
            case 1242:
                return SAE_HIST_ITEM;
        }
        return NOT_SUPPORT;
    }



}
