/*
 * Binds media records to list rows, choosing a video or picture icon and building the label from
 * the two flags fixed in the constructor. Cloud items get the item's time, a dash, and the display
 * name split by colons after its second and fourth characters. Local videos get the name plus
 * ".mp4", and local pictures get the bare name.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;

import java.util.List;

public class MediaListAdapter extends BaseQuickAdapter<MediaBean,BaseViewHolder> {
    //判断是否是视频
    private boolean isVedio;
    //判断是否云存储
    private boolean isCloud;

    public MediaListAdapter(boolean isVedio, boolean isCloud, @Nullable List<MediaBean> data) {
        super(R.layout.item_record_list, data);
        this.isVedio = isVedio;
        this.isCloud = isCloud;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        String formatTime = item.getDisplayName();
        if (isCloud) {
            if (isVedio) {
                helper.setImageResource(R.id.media_type, R.mipmap.bg_video);
                // Example: display name "142530" gives "14:25:30" after the time and dash. Names
                // shorter than four characters make substring throw.
                helper.setText(R.id.tv_media_desc, ( item.getTime()+ "-" + formatTime.substring(0, 2) + ":" + formatTime.substring(2, 4)+ ":" + formatTime.substring(4)));
            } else {
                helper.setImageResource(R.id.media_type, R.mipmap.bg_picture);
                // Same label as the cloud video branch; only the icon differs.
                helper.setText(R.id.tv_media_desc, (item.getTime()+ "-" +  formatTime.substring(0, 2) + ":" + formatTime.substring(2, 4)+ ":" + formatTime.substring(4)));
            }
        } else {
            if (isVedio) {
                helper.setImageResource(R.id.media_type, R.mipmap.bg_video);
                // Local video names need more than seven characters. Shorter ones are logged,
                // and the label is cleared.
                if(formatTime.length()>7){
                    // Example: display name "abc12345" becomes "abc12345.mp4".
                    helper.setText(R.id.tv_media_desc, item.getDisplayName() + ".mp4");
                }else{
                    helper.setText(R.id.tv_media_desc, "");
                    LogUtils.debug(TAG,"视频格式有误");
                }

            } else {
                helper.setImageResource(R.id.media_type, R.mipmap.bg_picture);
                helper.setText(R.id.tv_media_desc, item.getDisplayName());
            }
        }
    }
}
