/*
 * Registers the device types this kit supports, adding RF sensors, RF HTL devices, cameras and
 * common Wi-Fi devices to the set from KitRfgwTypeHelper. setClibSupportDevType is called once
 * every type has been added. A single shared instance is created lazily.
 */
package com.ixnezo.wukit.support_devs.zhihuiwan;

import com.ixnezo.wukit.support_devs.camera.KitCameraDevType;
import com.ixnezo.wukit.support_devs.config.KitRfDevType;
import com.ixnezo.wukit.support_devs.config.KitRfHtlDevType;
import com.ixnezo.wukit.support_devs.rfgw.KitRfgwTypeHelper;

public class KitZhwTypeHelper extends KitRfgwTypeHelper{

	private static KitZhwTypeHelper _instance = null;
	public static KitZhwTypeHelper getInstance(){
		if (_instance == null)
			_instance = new KitZhwTypeHelper();
		return _instance;
	}
	protected KitZhwTypeHelper() {
		super();
		// Each subTypes row pairs with the devTypes entry at the same index; here the single type
		// 30 takes all ten listed sub-types.
		int devTypes [] = {30};
		int [] subTypes = {
				49,
				256,
				236,
				234,
				243, 
				39,
				41, 
				51, 
				56,
				108};
		KitRfDevType mKitRfDevType = new KitRfDevType(devTypes, 
				 new int[][]{subTypes});
		supportDevType.add(mKitRfDevType);
		
		int devTypes_2[] = {152,153};
		KitRfHtlDevType mKitRfHtlDevType = new KitRfHtlDevType(devTypes_2,null);
		supportDevType.add(mKitRfHtlDevType);
		
		int videoDevTypes[] = {55,3,155};
		// Row i belongs to videoDevTypes[i], so type 155 accepts sub-types 0, 2, 3 and 255 but not
		// 1.
		int videoSubTypes[][] = {
								{0,1,2,3,255}
								,{0,1,2,3,255}
								,{0,2,3,255}
								};
		KitCameraDevType mKitCameraDevType = new KitCameraDevType(videoDevTypes, videoSubTypes);
		this.supportDevType.add(mKitCameraDevType);
		
		int commonDevTypes[]={16};
		CommWifiDevType mCommWifiDevType = new CommWifiDevType(commonDevTypes, null);
		supportDevType.add(mCommWifiDevType);
		
		int commonDevTypes1[]={21,85};
		// The rows pair up again: type 21 with sub-type 23, type 85 with sub-type 7.
		int [][]commonSubType={{23},{7}};
		CommWifiDevType mCommWifiDevType1 = new CommWifiDevType(commonDevTypes1, commonSubType);
		supportDevType.add(mCommWifiDevType1);
		setClibSupportDevType();
	}
	
}
