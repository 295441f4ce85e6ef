/*
 * Holds one home's data as plain fields. These cover its id, name and share string, default and
 * online flags, and the handles, subtypes and sn values of owned WiFi devices. They also hold
 * members, history, shortcuts, labels, dictionary entries, rules and the password bytes.
 */
package com.ixnezo.clib;

public class CLibLinkageCommunity {
    public int handle;

    public int home_id;
    public String home_name;
    public String share;

    public boolean is_def_home;

    public String[] url_array; //对应的下载地址
    public int wifi_dev_handles[];       // 拥有的WIFI设备 handle
    public int wifi_dev_sub_types[];     // 拥有的WIFI设备的子类型type
    public int wifi_dev_ext_types[];       //保留字
    public long wifi_dev_sns[];    // 拥有的WIFI设备 sn
    public CLibLinkageCommunityMember[] share_desc_array;    //家庭成员
    public ClibLnkgHomeHis[] home_his;     //家庭历史
    public ClibLnkgShortcut[] la_sc_key;
    public ClibLnkgLabel[] lables;
    public ClibLnkgDict[] dict;
    public int last_rule_time; //时间
    public int last_template_time; //时间

    public CLibLinkageRule[] rule_array;

    public boolean need_appproval;
    public boolean online;

    public byte[] home_passwd;  //密码
}
