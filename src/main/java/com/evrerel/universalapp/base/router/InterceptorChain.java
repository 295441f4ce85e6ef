/*
 * Runs navigation interceptors one after another on a background pool and then reports continue or
 * interrupted to a single callback. The chain's own interceptors and the builder's interceptors
 * are merged, with the chain's first. A CountDownLatch sized to that count is counted down once
 * per interceptor that continues, and an interruption drains it at once. The worker waits on the
 * latch for up to the builder's timeout and then decides the result from the remaining count and
 * the builder's tag. Each interceptor starts only after the previous one has continued.
 */
package com.evrerel.universalapp.base.router;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class InterceptorChain {
    /**
     * Shared by every chain instance; at most three chains run their interceptors at the same
     * time.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final List<Interceptor> interceptors;

    public InterceptorChain(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public void process(RouterBuilder routerBuilder, InterceptorCallback callback) {
        final List<Interceptor> all = new ArrayList<>();
        if (interceptors != null && interceptors.size() > 0) {
            all.addAll(interceptors);
        }

        if (routerBuilder.getInterceptors() != null && routerBuilder.getInterceptors().size() > 0) {
            all.addAll(routerBuilder.getInterceptors());
        }


        // With nothing to run, or when interception is skipped, the callback fires right away on
        // the caller's thread rather than on the pool.
        if (routerBuilder.isSkipIntercept() || all.size() == 0) {
            callback.onContinue(routerBuilder);
        } else {
            /*
             * 使用线程池中的空闲线程来完成拦截器数组中的拦截任务
             */
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Example: with three interceptors the latch starts at 3 and reaches 0 only if
                    // all three call onContinue.
                    CountDownLatch countDownLatch = new CountDownLatch(all.size());

                    try {
                        InterceptorChain.this.interceptFrom(0, countDownLatch, routerBuilder, all);
                        // The timeout is in milliseconds; RouterBuilder's default is 2000. A value
                        // of 0 or less waits with no limit.
                        if (routerBuilder.getTimeout() > 0) {
                            countDownLatch.await(routerBuilder.getTimeout(), TimeUnit.MILLISECONDS);
                        } else {
                            countDownLatch.await();
                        }

                        // A non-zero count means some interceptor did not answer in time. A
                        // non-null tag means one interrupted. Example: the second of three
                        // interrupts, the count goes 3 to 2 and is then drained to 0, the tag is
                        // set, and the result is onInterrupted(null), so the interceptor's own
                        // cause is not passed on.
                        if (countDownLatch.getCount() > 0L) {
                            callback.onInterrupted(null);
                        } else if (routerBuilder.getTag() != null) {
                            callback.onInterrupted(null);
                        } else {
                            callback.onContinue(routerBuilder);
                        }
                    } catch (Exception e) {
                        callback.onInterrupted(e);
                    }

                }
            });
        }

    }

    /**
     * Recursion happens only inside onContinue, so an interceptor that never calls back stops the
     * chain and leaves the latch to the timeout.
     */
    private void interceptFrom(final int index, final CountDownLatch latch, final RouterBuilder routerBuilder, final List<Interceptor> interceptors) {
        if (index < interceptors.size()) {
            interceptors.get(index).intercept(routerBuilder, new InterceptorCallback() {
                @Override
                public void onContinue(RouterBuilder routerBuilder) {
                    latch.countDown();
                    interceptFrom(index + 1, latch, routerBuilder, interceptors);
                }

                @Override
                public void onInterrupted(Throwable exception) {
                    // A null cause is swapped for an Exception, so a non-null tag always marks an
                    // interruption for the check after the wait.
                    routerBuilder.setTag(null == exception ? new Exception("") : exception);
                    releaseLatch(latch);
                }
            });
        }
    }

    /**
     * 释放锁
     *
     * @param latch
     */
    public void releaseLatch(CountDownLatch latch) {
        // Counting down until zero wakes the waiting worker at once instead of leaving it until
        // the timeout.
        while (latch.getCount() > 0) {
            latch.countDown();
        }
    }

}
