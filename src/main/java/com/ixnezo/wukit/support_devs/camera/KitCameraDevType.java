/*
 * Describes the camera device type for the kit layer: which info categories it reports and how a
 * CLib user record becomes a CameraInfo and a CameraDev. getDevInfo fetches the user info for a
 * device handle and converts its first device entry. It copies the common fields and, when the
 * first object is a slave of type 1, that slave's capability flags, plus its handle if the slave
 * matches this type. generateDev wraps the result in a CameraDev.
 */
package com.ixnezo.wukit.support_devs.camera;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.wukit.clibinterface.ClibCommonDevInfo;
import com.ixnezo.wukit.support_devs.KitBaseDevType;

import java.util.BitSet;

public class KitCameraDevType extends KitBaseDevType
{
    public KitCameraDevType( int[] dev, int[][] sub_dev )
    {
        super( dev, sub_dev );
    }

    @Override
    public BitSet getInfoFlag()
    {
        // Bits are the ordinals of the INFO_BIT enum, so this set depends on the order of that
        // enum.
        BitSet infoBit = new BitSet();
        infoBit.set( KitBaseDevType.INFO_BIT.INFO_BIT_COMMON.ordinal() );
        infoBit.set( KitBaseDevType.INFO_BIT.INFO_BIT_TIMER.ordinal() );
        infoBit.set( KitBaseDevType.INFO_BIT.INFO_BIT_ELEC.ordinal() );
        infoBit.set( KitBaseDevType.INFO_BIT.INFO_BIT_EPLUG.ordinal() );
        return infoBit;
    }

    @Override
    public CameraInfo getDevInfo( int dev_handle )
    {
        UserInfo userinfo = CLib.ClUserGetInfo( dev_handle );
        return convertInfo( userinfo, dev_handle );
    }

    /**
     * Missing user info or an empty device array yields a CameraInfo with only an empty
     * commonInfo, so this method never returns null.
     */
    private CameraInfo convertInfo( UserInfo userinfo, int dev_handle )
    {
        CameraInfo camerainfo = new CameraInfo();
        DevInfo dev_info = null;
        if ( userinfo != null && userinfo.dev != null && userinfo.dev.length > 0 )
        {
            // Only the first device entry is used.
            dev_info = userinfo.dev[0];
        }
        camerainfo.commonInfo = new ClibCommonDevInfo();
        if ( dev_info == null )
        {
            return camerainfo;
        }
        camerainfo.is_sleeping = dev_info.is_sleeping;
        packageBaseWifiInfo( camerainfo, dev_info );
        int slave_handle = 0;
        // A first object of type 1 is treated as a Slave; any other object leaves the slave handle
        // at 0 and every capability flag false.
        if ( dev_info.objs != null && dev_info.objs[0] != null && dev_info.objs[0].type == 1 )
        {
            Slave video_slave = (Slave) dev_info.objs[0];
            // The handle is kept only if the slave's dev_type and ext_type match this device type,
            // but the flags and name are copied either way.
            if ( isMyType( video_slave.dev_type, video_slave.ext_type ) == true )
            {
                slave_handle = video_slave.handle;
            }
            camerainfo.has_ptz = video_slave.has_ptz;
            camerainfo.has_rool_speed_ctrl = video_slave.has_roll_speed_ctrl;
            camerainfo.has_v4l2_color_setting = video_slave.has_v4l2_color_setting;
            camerainfo.has_video_flip = video_slave.has_video_flip;
            camerainfo.has_video_recode = video_slave.has_video_record;
            camerainfo.commonInfo.name = video_slave.name;
        }
        camerainfo.commonInfo.sn = dev_info.sn;
        camerainfo.commonInfo.can_bind_phone = dev_info.can_bind_phone;
        camerainfo.commonInfo.ext_type = dev_info.ext_type;
        camerainfo.commonInfo.handle = dev_handle;
        camerainfo.commonInfo.is_login = dev_info.is_login;
        camerainfo.commonInfo.is_online = dev_info.is_online;
        camerainfo.commonInfo.is_support_la = dev_info.is_support_la;
        camerainfo.commonInfo.last_err = dev_info.last_err;
        // login_type and net_type are narrowed to byte, keeping only their low 8 bits.
        camerainfo.commonInfo.login_type = (byte) dev_info.login_type;
        camerainfo.commonInfo.net_type = (byte) dev_info.net_type;
        camerainfo.commonInfo.nickname = dev_info.nickname;
        camerainfo.commonInfo.passwd = dev_info.password;
        camerainfo.commonInfo.sub_type = dev_info.sub_type;
        camerainfo.commonInfo.vendor_id = dev_info.vendor_id;
        camerainfo.commonInfo.vendor_url = dev_info.vendor_url;
        camerainfo.slave_handle = slave_handle;
        return camerainfo;
    }

    @Override
    public CameraDev generateDev( int handle )
    {
        // With the getDevInfo shown here the info is never null, so a CameraDev is always created.
        CameraDev dev = null;
        CameraInfo info = getDevInfo( handle );
        if ( info != null )
        {
            dev = new CameraDev( info );
        }
        return dev;
    }

}
