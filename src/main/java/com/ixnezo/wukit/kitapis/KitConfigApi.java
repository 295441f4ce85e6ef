package com.ixnezo.wukit.kitapis;

public interface KitConfigApi {
    /**
    * 启动ssid配网
    *
    * @param ssid
    * @param pwd
    * @param token
    * @param timeout
    */
   void startSmartConfig(String ssid, String pwd, int token, int timeout);
   /**
    * 停止ssid配网
    */
   void stopSmartConfig();

   /**
    * Values for the mode argument of startAdvanceConfig. BaseKit forwards mode to the config
    * thread unchanged.
    */
   int CONF_MODE_MUT = 0;
   int CONF_MODE_AP = 1;
   int CONF_DOOR_BELL_MUT = 2;

   /**
    * 启动ap配网
    *
    * @param ssid
    * @param pwd
    * @param mode   0 --mut配网, 1 --单独配网
    * @param timeout
    */
   void startAdvanceConfig(String ssid, String pwd, int mode, int timeout);
   /**
    * 停止ap配网
    *
    */
   void stopAdvanceConfig();

}
