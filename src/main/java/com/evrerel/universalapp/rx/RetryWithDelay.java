/*
 * Supplies a retry policy for RxJava retryWhen. Each error from the attempts stream is turned into
 * a timer that makes the source resubscribe after delayMillis. Once the retry count passes
 * maxRetries, the error is emitted instead and the chain fails.
 */
package com.evrerel.universalapp.rx;

import com.evrerel.universalapp.sdk.LoginManager;
import com.evrerel.universalapp.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function {
    private static final AppLogger logger = AppLogger.getLogger(LoginManager.class.getSimpleName());
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts retries across all errors this instance handles. It is only incremented, in
     * delayOrFail.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Object apply(Object attempts) throws Exception {
        return retryWhen((Observable) attempts);
    }

    public Observable<?> retryWhen(Observable<? extends Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function() {
            @Override
            public Object apply(Object throwable) throws Exception {
                return delayOrFail((Throwable) throwable);
            }

            public ObservableSource<?> delayOrFail(Throwable throwable) throws Exception {
                // Pre-increment: with maxRetries 3, errors one to three each wait delayMillis, and
                // the fourth error is passed on.
                if (++retryCount <= maxRetries) {
                    // Wait before the next attempt while retries remain
                    logger.logDebug("get response data error, it will try after " + delayMillis + " millisecond, retry count " + retryCount);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
