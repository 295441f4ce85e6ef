/*
 * Maps control and sync result codes from the native library onto CE_ events: the listed success
 * codes become CE_CTRL_OK, the listed failure codes CE_CTRL_FAIL, 2415 and 2416 the two sync
 * results, and everything else NOT_SUPPORT.
 */
package com.ixnezo.wukit.kits.clibevent;

public class CtrlEventMapper extends BaseEventMapper {

	public CtrlEventMapper(int beg, int end) {
        super(beg, end);
    }

    @Override
	protected int doMap(int clibEvent) {
		int mappedEvent = NOT_SUPPORT;
		// Only the listed codes map; for example, 1207 falls through every case and stays
		// NOT_SUPPORT even when the constructor's range covers it.
		switch(clibEvent){
		case 1202:
		case 1203:
		case 1204:
		case 1205:
		case 1206:
		case 1208:
		case 1216:
			mappedEvent = CE_CTRL_OK;
			break;
		case 1297:
		case 1801:
		case 1803:
			mappedEvent = CE_CTRL_OK;
			break;
		
		case 1250:
		case 1251:
		case 1252:
		case 1253:
		case 1254:
		case 1256:
		case 1262:
			mappedEvent = CE_CTRL_FAIL;
			break;
        case 1298:
		case 1802:
		case 1804:
			mappedEvent = CE_CTRL_FAIL;
			break;
        case 2415:
        	mappedEvent = CE_SYNC_SUCCESS;
        	break;
        case 2416:
        	mappedEvent = CE_SYNC_FAILED;
            break;
		}
		return mappedEvent;
	}

}
