/*
 * OkHttp application interceptor that stamps every outgoing request with the session id, optional
 * user fields from UserInfo2, the app version and fixed client headers, then passes it down the
 * chain. It reads SessionId, UserInfo2 and HttpConstants on each call, so a changed login or
 * session takes effect on the next request without rebuilding the client.
 */
package com.evrerel.universalapp.base.http.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.http.SessionId;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.VersionUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private AppLogger logger = AppLogger.getLogger(HeaderInterceptor.class.getSimpleName());

    protected JSONObject jsonParams = null;
    protected String sessionCookie = null;
    protected String extraHeader = null;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest
                .newBuilder();
        // header() replaces any earlier value of the same name, so these overwrite headers set by
        // the caller. getSessionId is called twice here and may read preferences each time when
        // memory is empty.
        requestBuilder.header("Cookie", "JSESSIONID=" + SessionId.getSessionId());
        requestBuilder.header("JSESSIONID", SessionId.getSessionId());

        //如需登陆成功后携带一些额外信息写在下面
        String deviceType = UserInfo2.getInstance().getDeviceType();
        // Each user field is added only when non-empty; the header names differ from the getters,
        // e.g. provCode carries getDeviceType() and userSelectedCityCode carries getEmail().
        if (!TextUtils.isEmpty(deviceType)) {
            requestBuilder.header("provCode", deviceType);
        }

        String city = UserInfo2.getInstance().getAddress();
        if (!TextUtils.isEmpty(city)) {
            requestBuilder.header("cityCode", city);
        }

        String usercitycode = UserInfo2.getInstance().getEmail();
        if (!TextUtils.isEmpty(usercitycode)) {
            requestBuilder.header("userSelectedCityCode", usercitycode);
        }

        String userprovcode = UserInfo2.getInstance().getLocationType();
        if (!TextUtils.isEmpty(userprovcode)) {
            requestBuilder.header("userSelectedProvCode", userprovcode);
        }

        //请求需要携带版本号
        Context context = AppContextHolder.getInstance().getContext();
        // Example: a display name of "2.4.0_BETA" is lowercased to "2.4.0_beta" and then sent as
        // "2.4.0"; lowercasing first lets the removal ignore case.
        String version = VersionUtil.getShowVersionName(VersionUtil.getVersionNameOf(context, context.getPackageName()));
        if(!TextUtils.isEmpty(version)){
            requestBuilder.header("version",version.toLowerCase().replaceAll("_beta",""));
        }

        //公共header
        requestBuilder.header("OS","2");
        requestBuilder.header("OSVersion", Build.VERSION.RELEASE);
        requestBuilder.header("language","0");

        Request request = requestBuilder.build();
        // The URL is logged before and after proceeding unless HttpConstants.prefix equals
        // "xianshang", ignoring case.
        if (!"xianshang".equalsIgnoreCase(HttpConstants.prefix)) {
            logger.logWarn(" --> Request before proceed is: " + request.url().toString());
        }
        Response response = chain.proceed(request);
        if (!"xianshang".equalsIgnoreCase(HttpConstants.prefix)) {
            logger.logWarn(" <-- Request after proceed is: " + request.url().toString());
        }
        return response;
    }
}
