/*
 * Info subclass of BaseWifiDevInfo that CommWifiDevType instantiates for its devices.
 */
package com.ixnezo.wukit.support_devs.zhihuiwan;

import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

public class CommWifiInfo extends BaseWifiDevInfo {

}
