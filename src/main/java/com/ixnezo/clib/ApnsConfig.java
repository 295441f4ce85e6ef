package com.ixnezo.clib;

/**
 * Push registration settings. action picks query (0) or add (1).
 */
public class ApnsConfig {
    public static final byte ACTION_QUERY = 0;
    public static final byte ACTION_ADD = 1;

    /**
     * The trailing numbers in these comments are kept as written; regid and token are plain
     * Strings.
     */
    public String regid;             //在设备端给推送消息的标识 x
    public byte token_len;           //手机端使用 0 1
    public byte cert_id;                  //用于证书id选择 1

    public String token;  //256
    public byte action;                    //ACTION_QUERY 或 ACTION_ADD
    public String push_music;             //推送音 20
    public String language;               //当前的语言,CN/EN
    public boolean need_push;
    public String mipush_packname;        //小米推送包名 x
    public String msg_prefix;             // 不同的App消息推送队列
    public String phone_ver;          // 手机系统类型 //20
}
