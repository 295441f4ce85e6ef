/*
 * Retrofit endpoints for login. One creates a user from a phone number with explicit headers and a
 * map body, one posts a raw authentication body, and one fetches a token by two path values. Each
 * returns an RxJava Observable of the full Retrofit Response, so callers can check the HTTP status
 * and the CommonHttpResult body.
 */
package com.evrerel.universalapp.login;

import com.evrerel.universalapp.base.http.CommonHttpResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginApi {

    @POST("auth/user/createForMsisdn")
    Observable<Response<CommonHttpResult<Object>>> createUser(@HeaderMap Map<String, Object> headers,
                                                              @Body HashMap<String,Object> body);

    @POST("auth/user/AsiaInfo/authentication")
    Observable<Response<CommonHttpResult<Object>>> authenticateAsia(@Body RequestBody body);

    @GET("auth/user/getToken/{sid}/{passId}")
    Observable<Response<CommonHttpResult<String>>> getToken(@Path("sid") String sid,
                                                            @Path("passId") String passId);

}
