/*
 * Copies the outgoing request into a builder, adds session, location, version and platform params,
 * and sends the built request on down the chain. The location and version params are added only
 * when their values are non-empty. The session and platform params are always added. The response
 * from chain.proceed is returned as is.
 */
package com.evrerel.universalapp.base.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evrerel.universalapp.base.http.SessionId;
import com.evrerel.universalapp.base.http2.HttpRequest;
import com.evrerel.universalapp.base.http2.HttpResponse;
import com.evrerel.universalapp.base.http2.Interceptor;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.VersionUtil;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {

        // All params go onto a builder made from the current request, and only the request it
        // builds is passed to proceed at the end.
        HttpRequest.Builder builder = chain.getRequest().newBuilder();

        /**
         * 向请求头部添加两个参数
         */
        builder.addParam("Cookie", "JSESSIONID=" + SessionId.getSessionId());
        // The same session id is added twice: once wrapped as "JSESSIONID=<id>" under Cookie and
        // once bare. LoggingInterceptor masks both keys.
        builder.addParam("JSESSIONID", SessionId.getSessionId());

        String provinceCode = UserInfo2.getInstance().getDeviceType();
        // TextUtils.isEmpty is true for null and for a zero-length string, so a missing value
        // drops the param rather than sending it blank.
        if (!TextUtils.isEmpty(provinceCode)) {
            builder.addParam("provCode", provinceCode);
        }

        String cityCode = UserInfo2.getInstance().getAddress();
        if (!TextUtils.isEmpty(cityCode)) {
            builder.addParam("cityCode", cityCode);
        }

        String userSelectedCityCode = UserInfo2.getInstance().getEmail();
        if (!TextUtils.isEmpty(userSelectedCityCode)) {
            builder.addParam("userSelectedCityCode", userSelectedCityCode);
        }

        String userSelectedProvCode = UserInfo2.getInstance().getLocationType();
        if (!TextUtils.isEmpty(userSelectedProvCode)) {
            builder.addParam("userSelectedProvCode", userSelectedProvCode);
        }

        Context context = AppContextHolder.getInstance().getContext();
        String versionName =
                VersionUtil.getShowVersionName(VersionUtil.getVersionNameOf(context, context.getPackageName()));
        if (!TextUtils.isEmpty(versionName)) {
            // Lowercasing runs before the "_beta" strip, so a shown version of "2.1.0_BETA"
            // becomes "2.1.0_beta" and then "2.1.0".
            builder.addParam("version", versionName.toLowerCase().replaceAll("_beta", ""));
        }

        builder.addParam("OS", "2");
        builder.addParam("OSVersion", Build.VERSION.RELEASE);
        builder.addParam("language", "0");
        return chain.proceed(builder.build());
    }

}
