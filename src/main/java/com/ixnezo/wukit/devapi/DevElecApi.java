package com.ixnezo.wukit.devapi;

import com.ixnezo.wukit.clibinterface.ClibElecInfo;

/**
 * A device that counts electricity with peak and valley periods and prices. The int results are
 * the library's result codes.
 */
public interface DevElecApi {
	ClibElecInfo elecGetInfo();

	int elecSetPeakTime(short start, short end);

	int elecSetValleyTime(short start, short end);

	int elecSetPeakPrice(int price);

	int elecSetValleyPrice(int price);

	int elecRefresh();

	int elecClear();
}
