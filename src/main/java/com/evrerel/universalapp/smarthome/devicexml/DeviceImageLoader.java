/*
 * Loads device template thumbnails and brand logos into ImageViews with Glide. Each loader builds
 * a URL from the shared host, port and path constants, or an empty string when the id is empty,
 * and hands it to loadImageWithPlaceholder. That method uses one default device icon as both
 * placeholder and error image.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.SmartHomeModule;

public class DeviceImageLoader {
    /**
     * 加载设备模板的缩略图 thumbnail@3x
     */
    public static void loadImage(ImageView view, String deviceTemplateId) {
        String urlPrefix;
        if(!TextUtils.isEmpty(deviceTemplateId)){
            urlPrefix = SmartHomeConstant.sharedPrimary+":"+SmartHomeConstant.sharedSecondary+"/"
                    + SmartHomeConstant.sharedTertiary+"templates/"+deviceTemplateId+"/thumbnail@3x.png";
        }else{
            urlPrefix ="";
        }
        loadImageWithPlaceholder(view, urlPrefix, R.drawable.device_icon_moren);
    }

    /**
     * Both URL builders pass through here, so an empty url reaches Glide as is. The placeholder
     * resource is applied through both option setters.
     */
    public static void loadImageWithPlaceholder(ImageView view, String url, int placeholder){
        int bgColor= R.color.smart_home_background_1;
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The request is bound to the module's stored context rather than to the view's own
        // context.
        Glide.with(SmartHomeModule.getInstance().getContext())
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * 显示品牌的LOGO
     */
    public static void loadBrandLogo(ImageView view, SmartHomeDeviceBrand brandInfo){
        String url;
        // brandInfo must not be null. The URL is
        // <host>:<port>/<sharedTertiary>appconfig/brands/<brandId>.png.
        if(!TextUtils.isEmpty(brandInfo.getBrandId())) {
            url = SmartHomeConstant.sharedPrimary + ":" + SmartHomeConstant.sharedSecondary + "/"
                    + SmartHomeConstant.sharedTertiary + "appconfig/brands/"+brandInfo.getBrandId()+".png";
        }else{
            url = "";
        }
        loadImageWithPlaceholder(view, url, R.drawable.device_icon_moren);
    }
}
