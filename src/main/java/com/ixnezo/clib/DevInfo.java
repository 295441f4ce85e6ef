/*
 * Describes one device and its sub-objects as public fields, with helper methods that read them.
 * objs holds num_objs entries that can be looked up by handle or by sn, and the slave entries sit
 * in the index range idx_slave to idx_slave+num_slave-1, which the slave helpers cast or inspect.
 * resetAllSubObjectInfo points each non-null object back at this DevInfo. getUUID reads a UUID
 * text file in app storage, or creates one. The other helpers compare nickname and type fields, or
 * test sub_type against fixed values.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixnezo.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DevInfo {
	public static int LT_NORMAL = 1;
	public static int LT_BIND = 2;
	public static int LT_UNBIND = 3;

	public static int NT_SERVER = 1;
	public static int NT_DEVICE = 2;
	public static int NT_DEVICE_OFFLINE = 3;

	public static int DR_MODE_MASTER = 1;
	public static int DR_MODE_SLAVE = 0;
	public static int DR_MODE_INDPD = 2;

    public  Obj[]  objs;
    public  long sn = 0;
    public  String name;
    public  String  nickname;
    public  String 	vendor_url;
    public  String 	password;
    public  String 	vendor_id;
    public  String developer_id;
    public byte group_id;

    public  String soft_ver;
    public  String		upgrade_ver;
    public  int net_type;
    public  boolean is_online = false;
    public  boolean is_login = false;
    public  boolean is_sleeping = false;
    public  int handle;
    public  int num_objs;
    public  int main_type;
    public  int sub_type;
    public  int ext_type;
    public  boolean is_slave;
    public  int num_slave;
    public  int idx_slave;
    public  int        unreadLogs;
    public String[]			phone_list;
    public IaAirHeater airHeater;
    public IaAirHeaterYcyt airHeaterYcyt;
    public IaWaterHeater waterHeater;
    public IaWaterHeaterA9 waterHeaterA9;
    public IaBathHeaterAupu bathHeaterAupu;
    public EPlug eplug;
    public IaAirCleaner aircleaner;
    public IaAircondition aircondition;
    public IaElectricfan eletricFan;
    public IfInfo ifInfo;
    public TmGInfo tm_g_info;
    public AirPlug airPlug;
    public boolean has_eq_gencode;
    public boolean has_eq_add_by_json;
    public boolean has_alarm;
    public boolean has_alarm_swich;
    public boolean has_ir;
    public boolean has_rf;
    public boolean has_area;
    public boolean has_db_rf;
    public boolean has_recv_flag_pkt;
    public byte display_stat;
    public long onlineStatuChangeTime;
    public Scene[]	scenes;
    public Area[]	areas;
    public boolean is_support_la;
    public LinkageLanInfo	la_info;
    public boolean has_green_net = false;
    public boolean is_udp_ctrl;
    public int	obj_status;
    public boolean can_bind_phone;
    public int num_alarm_conf_phone;
    public byte auth_stat;
    public boolean has_belter = false;
    public boolean has_scene_linkage_alarm;
    public boolean has_scene_timer;
    public boolean has_scene;
    public int idx_usb_video;
    public int num_usb_video;
    public int idx_equipment;
    public int num_equipment;

    public boolean dev_ver_is_valid;
    public boolean dev_ver_is_too_low;
    public boolean status_valid;

    public int main_handle;
    public int login_type;
    public boolean isLanDev;
    public int lan_dev_subtype;
    public com.ixnezo.clib.CommUdpInfo com_udp_info;

    public boolean factory_type_valid;
    public short	factory_type;
    public int   last_err;
    public int  rmt_id;
    /**
     * Display-state codes 1 to 5, for comparison with the display_stat byte.
     */
    public static  byte DISPLAY_STAT_VIRTUAL_ONLINE=1;
    public static  byte DISPLAY_STAT_REAL_ONLINE=2;
    public static  byte DISPLAY_STAT_OFF_LINE=3;
    public static  byte DISPLAY_STAT_CONNECTING=4;
    public static  byte DISPLAY_STAT_REAL_STAT=5;

    public  static final long CHECK_STATU_STABLE_SPACE=5000;
    /**
     * Scans the first num_objs entries of objs for a matching handle and returns null if none
     * matches. num_objs must not exceed objs.length and those entries must be non-null, or the
     * loop throws.
     */
    public Obj findObjByHandle(int coor_h)
    {

    	for(int i=0;i<num_objs;i++)
    	{

    		if(objs[i].handle==coor_h)
    			return objs[i];

    	}
    	return null;
    }

    /**
     * Same scan keyed on sn; if two objects share an sn, the lower index wins.
     */
    public Obj findObjBySn(long mac)
    {
    	for(int i=0;i<num_objs;i++)
    	{

    		if(objs[i].sn==mac)
    			return objs[i];

    	}
    	return null;
    }

	/**
	 * Scans only the slave range and casts each entry to Slave, so every entry there must be a
	 * Slave. A null dev_info or num_slave 0 gives false. For example, idx_slave 2 and num_slave 3
	 * check objs[2] to objs[4].
	 */
	public static boolean SlaveSupportIR(DevInfo dev_info) {
		if (dev_info != null) {
			for (int i = dev_info.idx_slave; i < (dev_info.idx_slave + dev_info.num_slave); i++) {
				Slave s = (Slave) dev_info.objs[i];
				if (s.has_ir) {
					return true;
				}
			}
		}
		return false;
	}

	// master dev has ir/rf/json equipment/alarm, or a slave dev supports ir
	public static boolean DevAllowAddEq(DevInfo dev_info) {
		// dev_info must be non-null, because has_ir is read before SlaveSupportIR gets to its null
		// check.
		return dev_info.has_ir || SlaveSupportIR(dev_info) || dev_info.has_rf || dev_info.has_eq_add_by_json
				|| dev_info.has_alarm;
	}



	/**
	 * Sets the dev_info back-reference of each object to this instance. Null slots are skipped
	 * here, although the find methods would throw on them.
	 */
	public void	resetAllSubObjectInfo()
	{

    	for(int i=0;i<num_objs;i++)
    	{

    		if(objs[i]!=null)
    			objs[i].dev_info=this;


    	}


	}

	/**
	 * Prefers a non-empty nickname; otherwise returns name, which may itself be null.
	 */
	public String getShowNickorName() {
		if (nickname != null && !nickname.equals("")) {
			return nickname;
		}
		return name;
	}

	public boolean isRouteHoset() {
		return sub_type == 6 || sub_type == 0 || sub_type == 9;
	}

	//eplug subtype
	public boolean isEplug(){
		return (sub_type == 21 || sub_type == 22);
	}

	/**
	 * Returns true when the nicknames differ or when sub_type or ext_type differ. A null nickname
	 * and an empty one both count as empty, so they match each other. For example, nickname "A"
	 * against "A" with ext_type 1 against 2 gives true. info must be non-null.
	 */
	public boolean isDiffSqlDevInfo(DevInfo info) {
		//判断nick是否被改变,为空
		if (TextUtils.isEmpty(nickname)) {
			if (TextUtils.isEmpty(info.nickname)) {
				return isDiffType(info.sub_type, info.ext_type);
			} else {
				return true;
			}
		} else {
			if (TextUtils.isEmpty(info.nickname)) {
				return true;
			} else {
				if (!nickname.equals(info.nickname)) {
					return true;
				} else {
					return isDiffType(info.sub_type, info.ext_type);
				}
			}
		}
	}

    public boolean isDiffType(int subType, int extType){
    	return this.sub_type != subType || this.ext_type != extType;
	}

    /**
     * Returns the stored UUID and creates it on first use. If the file in the app files directory
     * exists, it is read. Otherwise an older copy on external storage is read and deleted, or
     * MyUtils supplies a new value, and the result is then written to the app file so later calls
     * take the first branch. On an I/O error the stack trace is printed and uuidStr is returned as
     * it stands, possibly still the starting value.
     */
    public static String getUUID(Context ctx){
	    String uuidStr = "";
        File uuidFilePath = new File(ctx.getFilesDir().getPath(), "ihome_p_uuid.txt");
        try {
            if (uuidFilePath.exists()) {
                FileInputStream inputStream = new FileInputStream(uuidFilePath);
                // The whole content is taken from one read into a buffer sized by available().
                byte[] contents = new byte[inputStream.available()];
                inputStream.read(contents);
                inputStream.close();
                uuidStr = new String(contents, "utf-8");
            } else {
                File oldfile = new File(Environment.getExternalStorageDirectory(), "ihome_p_uuid.txt");
                if (oldfile.exists()) {
                    FileInputStream inputStream = new FileInputStream(oldfile);
                    byte[] contents = new byte[inputStream.available()];
                    inputStream.read(contents);
                    inputStream.close();
                    uuidStr = new String(contents, "utf-8");
                    // After this deletion the value exists only in the app-storage file written
                    // below.
                    oldfile.delete();
                } else {
                    uuidStr = MyUtils.getUUID(ctx);
                }
                uuidFilePath.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(uuidFilePath);
                outputStream.write(uuidStr.getBytes("utf-8"));
                outputStream.flush();
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uuidStr;
    }

    public DevInfo(){}
    /**
     * Copies only login state, last_err, handle, counts, slave indices, objs and com_udp_info.
     * objs and com_udp_info are shared references, not cloned, and every other field keeps its
     * default, so sn is 0 and name is null.
     */
    public DevInfo(DevInfo src){
        this.is_online = src.is_online;
        this.is_login = src.is_login;
        this.last_err = src.last_err;
        this.handle = src.handle;
        this.num_objs = src.num_objs;
        this.num_slave = src.num_slave;
        this.idx_slave = src.idx_slave;
        this.objs = src.objs;
        com_udp_info = src.com_udp_info;
    }

    /**
     * True only for a non-slave device with sub_type 30 that has at least one entry in the slave
     * range with status 0; the scan stops at the first such entry.
     */
    public boolean rfGwFoundNotBindSlave(){
		boolean res = false;
		if(sub_type == 30 && !is_slave) {
			for(int i = idx_slave; i < idx_slave + num_slave; i++) {
				if(this.objs[i].status == 0) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

}
