package com.ixnezo.wukit.devapi;

import com.ixnezo.wukit.clibinterface.ClibBaseTimer;
import com.ixnezo.wukit.clibinterface.ClibTimerInfo;

/**
 * A device with timers. The int results are the library's result codes.
 */
public interface DevTimerApi {
	ClibTimerInfo timerGetInfo();

	int timerSet(ClibBaseTimer timer);

	int timerDelete(byte timerId);

	int timerRefresh();
}
