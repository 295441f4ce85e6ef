/*
 * Wraps a smart-home request so that it runs on the IO scheduler, checks the result code of
 * SmBaseEntity replies and renews an expired api key before trying again. The map step lets code 0
 * and every code except 2 through, and turns code 2 into an ApiKeyInvalidException. retryWhen
 * receives each upstream error. An ApiKeyInvalidException leads to a token fetch, a loginByKey
 * call and SmartHomeDeviceManager.setToken with the returned key, after which the upstream is
 * subscribed again. Any other error ends the stream.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.util.Log;

import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.smarthome.http.api.LoginApi;
import com.evrerel.universalapp.smarthome.http.exception.ApiKeyInvalidException;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperApiKeyEntity;
import com.evrerel.universalapp.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SmBaseTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).map(new Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                // A null item and any item that is not an SmBaseEntity skip the result-code check.
                if (t == null) {
                    return t;
                }

                if (t instanceof SmBaseEntity) {
                    SmBaseEntity smBaseEntity = (SmBaseEntity) t;
                    Log.e("SmBaseTransformer", "transform: "+smBaseEntity.getResultCode() );
                    // Code 2 is the only code turned into an error here; any code other than 0 and
                    // 2 still flows downstream as a normal item.
                    switch (smBaseEntity.getResultCode()){
                        case 0:
                            return t;
                        case 2:
                            throw new ApiKeyInvalidException("wrong apikey");
                    }
                }

                return t;
            }
        }).retryWhen(new Function() {
            @Override
            public Object apply(Object throwableObservable) throws Exception {
                return retryOnError((Observable<Throwable>)throwableObservable);
            }

            public ObservableSource<?> retryOnError(Observable<Throwable> throwableObservable) throws Exception {
                // At most three retries are made. A fourth error is passed on, and retryWhen
                // then ends the chain with that error.
                return throwableObservable
                        //使用zipWith限制重试次数，range函数生成一个从1到4的整数序列，第4次错误直接抛出
                        .zipWith(Observable.range(1,4), new BiFunction<Throwable, Integer, Throwable>() {
                            @Override
                            public Throwable apply(Throwable throwable, Integer integer) throws Exception {
                                // Trace: the first three errors pair with 1, 2 and 3 and go on to
                                // flatMap; the fourth pairs with 4 and is rethrown here. A
                                // Throwable that is not an Exception is not rethrown here, and
                                // flatMap returns it as an error.
                                if (integer > 3 && throwable instanceof Exception) {
                                    throw (Exception) throwable;
                                }
                                return throwable;
                            }
                        })
                        .flatMap(new Function() {
                                     @Override
                                     public Object apply(Object throwable) throws Exception {
                                         Throwable error = (Throwable) throwable;
                                         // Only this exception type is repaired, and the retry
                                         // waits until the token and the new key have been
                                         // fetched.
                                         if (error instanceof ApiKeyInvalidException) {
                                             //apikey失效时，先获取token，再用token重新请求一个新的apikey

                                             AppLogger.getLogger("SmBaseTransformer").logError("ApiKeyInvalidException " +
                                                     "start getTokenAndRemoteApiKey----------------------------------");

                                             // If the token fetch or the loginByKey call fails,
                                             // that error comes out of this inner chain, and
                                             // retryWhen ends the whole stream with it instead of
                                             // retrying.
                                             return SmartHomeDeviceManager.getInstance().getTokenObservable()
                                                     .subscribeOn(Schedulers.io())
                                                     .flatMap(new Function<String, Observable<SmWrapperApiKeyEntity>>() {
                                                         @Override
                                                         public Observable<SmWrapperApiKeyEntity> apply(String token) throws Exception {
                                                             AppLogger.getLogger("SmBaseTransformer").logError(" getTokenAndRemoteApiKey----------------------------------" +
                                                                     token);
                                                             // The sign joins the token, a fixed middle segment
                                                             // and AppConfig.networkType.
                                                             String sign = token + ":010108:" + AppConfig.networkType;
                                                             return RetrofitManager.getInstance().createService(LoginApi.class).loginByKey(sign, 0);

                                                         }
                                                     })
                                                     .map(new Function<SmWrapperApiKeyEntity, Object>() {
                                                         @Override
                                                         public Object apply(SmWrapperApiKeyEntity smWrapperApiKeyEntity) throws Exception {
                                                             // The emitted value only has to exist, because
                                                             // retryWhen resubscribes on any item. Its content is
                                                             // never read.
                                                             String getNewApikey = smWrapperApiKeyEntity.getKey();

                                                             AppLogger.getLogger("SmBaseTransformer").logError(" cause of apikeyException " +
                                                                     "so get apikey again:----------------------------------" + getNewApikey);

                                                             //保存新的apikey
                                                             SmartHomeDeviceManager.getInstance().setToken(getNewApikey);

                                                             //获取到新的key之后，重新走请求的流程
                                                             return Observable.just(error);
                                                         }
                                                     });
                                         } else {
                                             // Any other error ends the stream at once without a
                                             // retry, so network failures reach the subscriber's
                                             // onError on the first attempt.
                                             return Observable.error(error);
                                         }

                                     }
                                 });
                    }
                });
    }
}
