/*
 * Defines the steps wrapped around a request. intercept receives a chain, may replace the request,
 * and returns either the response from chain.proceed or one of its own. In HttpEngine the
 * interceptors run in list order before the network call.
 */
package com.evrerel.universalapp.base.http2;

import java.io.IOException;

public interface Interceptor {
    /**
     * 拦截请求响应或是修改请求响应
     */
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        /**
         * 获取请求体
         */
        HttpRequest getRequest();

        /**
         * 处理请求体获取结果
         *
         * @param request request
         * @return
         * @throws IOException
         */
        HttpResponse proceed(HttpRequest request) throws IOException;
    }

}
