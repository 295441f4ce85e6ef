/*
 * Loads images into ImageViews with Glide. Avatar and URL loads go through loadImageUrl, which
 * first maps the address with HttpUtils.getFileApiByAbsoluteUrl. It starts a request only when the
 * result is non-empty and begins with "http".
 */
package com.fenvato.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvato.cmdc.R;
import com.fenvato.smarthome.storage.szs.HttpUtils;

/**
 * GLide 加载图片的工具类
 */

public final class ImageLoader {

    /**
     * 加载头像
     */
    public static final void loadAvatar(Context context, ImageView imageView, String url) {
        // The default avatar serves both as the placeholder while loading and as the image on
        // failure.
        loadImageUrl(context, imageView, url, R.mipmap.default_avatar, R.mipmap.default_avatar);
    }

    /**
     * 加载资源文件图片
     */
    public static final void loadResourceImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(Integer.valueOf(resId)).into(imageView);
    }

    /**
     * 通用加载接口，只加载http地址
     *
     * @param context        上下文
     * @param imageView      imgview
     * @param url            Image url
     * @param defaultImageId default image resource id
     * @param errorImageId   error image resource id
     */
    public static final void loadImageUrl(Context context, ImageView imageView, String url, int defaultImageId, int errorImageId) {
        String netUrl = HttpUtils.getFileApiByAbsoluteUrl(url);
        // Any other result, including null, returns without touching the view, so neither
        // placeholder nor error image is set and the old image stays.
        if (!TextUtils.isEmpty(netUrl) && netUrl.startsWith("http")) {
            RequestOptions options =
                new RequestOptions()
                    .error(errorImageId)
                    .placeholder(defaultImageId);
            Glide.with(context).load(netUrl).apply(options).into(imageView);
        }
    }
}
