package com.ixnezo.wukit.kits.clibevent;

public class AlarmEventMapper extends BaseEventMapper {

    public AlarmEventMapper() {
        super(2000, 2099);
    }

    /**
     * Only 2001 is renumbered, to COMM_PUSH_ERR_INFO; every other event in 2000–2099 keeps its
     * number.
     */
    @Override
    protected int doMap(int nativeEvent) {
        switch (nativeEvent) {
            case 2001:
                return COMM_PUSH_ERR_INFO;
            default:
                break;
        }
        return nativeEvent;
    }
}
