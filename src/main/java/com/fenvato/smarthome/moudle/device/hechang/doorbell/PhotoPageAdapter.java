/*
 * Pages through a list of MediaBean images, building one ImageView per item up front in the
 * constructor. Each view gets its picture either from a URL through ImageLoader, with load and
 * failure placeholders, or by decoding the local file, depending on isNetwork. The pager then adds
 * and removes these prebuilt views by position, so the page count is fixed when the adapter is
 * created.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvato.common.utils.ImageLoader;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoPageAdapter extends PagerAdapter {
    private List<View> listOfView = new ArrayList<>();
    private Context mContext;
    private List<MediaBean> mediaBean;
    /**
     * Holds only the path of the item being processed in the constructor loop.
     */
    private String imgPath;

    public PhotoPageAdapter(List<MediaBean> mediaBean, Context context, boolean isNetwork) {
        this.mediaBean = mediaBean;
        this.mContext = context;
        for (int i = 0; i < mediaBean.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgPath = mediaBean.get(i).getPath();
            // An empty path shows a toast but still adds a blank view, which keeps page positions
            // aligned with list indexes.
            if (!TextUtils.isEmpty(imgPath)) {
                if (isNetwork) {
                    ImageLoader.loadImageUrl(mContext, imageView, imgPath, R.mipmap.bg_load, R.mipmap.bg_failure);
                } else {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                }
            } else {
                ToastUtils.getInstance().showToast(mContext.getString(R.string.empty_file));
            }
            listOfView.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return listOfView.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(listOfView.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listOfView.get(position));
        return listOfView.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so an identity comparison is enough.
        return view == object;
    }
}
