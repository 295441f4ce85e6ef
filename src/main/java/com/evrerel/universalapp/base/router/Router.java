/*
 * Singleton entry point that starts activities described by a RouterBuilder. navigate either goes
 * straight to startActivity or first runs the builder through the shared InterceptorChain and
 * starts the activity only when the chain continues. startActivity builds an Intent from the
 * target class or URI, the extras and the flags, then posts the actual start to the main thread,
 * where the NavigationCallback's onSuccess or onError is called. Navigation is therefore
 * asynchronous, and the return value is null on every path.
 */
package com.evrerel.universalapp.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.evrerel.universalapp.core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public final class Router {

    private static volatile Router instance;

    /**
     * Built by the constructor with an empty list, so the only interceptors that run are the ones
     * the builder supplies.
     */
    private static InterceptorChain interceptorChain;

    private static Context appContext;

    private Router() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptorChain = new InterceptorChain(interceptors);
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * The builder comes from the no-argument constructor, so flags and animations are -1 and the
     * timeout is 2000 ms.
     */
    public RouterBuilder newBuilder(Class<?> clazz) {
        RouterBuilder routerBuilder = new RouterBuilder();
        routerBuilder.setTargetClass(clazz);
        return routerBuilder;
    }

    public Object navigate(final Context context, final RouterBuilder routerBuilder, final int requestCode,
                               final NavigationCallback callback) {

        if (!routerBuilder.isSkipIntercept()) {
            // When the chain has work, these callbacks run on a pool thread; startActivity is
            // still safe to call from there because it posts the start to the main looper.
            interceptorChain.process(routerBuilder, new InterceptorCallback() {
                @Override
                public void onContinue(RouterBuilder postcard) {
                    startActivity(context, postcard, requestCode, callback);
                }

                @Override
                public void onInterrupted(Throwable exception) {
                    if (callback != null) {
                        callback.onInterrupt(routerBuilder);
                    }
                }
            });
        } else {
            return startActivity(context, routerBuilder, requestCode, callback);
        }

        return null;
    }


    private Object startActivity(Context context, RouterBuilder routerBuilder, int requestCode, NavigationCallback callback) {

        if (appContext == null) {
            appContext = AppContextHolder.getInstance().getAppContext();
        }

        // A null context falls back to the application context held by AppContextHolder.
        final Context target = context == null ? appContext : context;

        final Intent intent;
        // A target class takes priority; the URI is used for an ACTION_VIEW intent only when no
        // class is set.
        if (routerBuilder.getTargetClass() != null) {
            intent = new Intent(target, routerBuilder.getTargetClass());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, routerBuilder.getUri());
        }

        if (routerBuilder.getExtras() != null) {
            intent.putExtras(routerBuilder.getExtras());
        }

        int flags = routerBuilder.getFlags();
        // -1 means no flags were chosen. A non-Activity context then gets FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when starting an activity outside an activity context.
        if (-1 != flags) {
            intent.setFlags(flags);
        } else if (!(target instanceof Activity)) { // Non activity, needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Posted to the main thread, so the start and both callbacks run there, after navigate has
        // already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                try {
                    // A positive requestCode casts the context to Activity; if it is not an
                    // Activity the cast throws, and the catch below reports onError.
                    // RouterBuilder.navigate passes -1, so it always takes the plain start.
                    if (requestCode > 0) {  // Need start for result
                        ActivityCompat.startActivityForResult((Activity) target, intent, requestCode, routerBuilder.getOptionsCompat());
                    } else {
                        ActivityCompat.startActivity(target, intent, routerBuilder.getOptionsCompat());
                    }

                    // The transition is overridden only when both animations were set and the
                    // context is an Activity.
                    if ((-1 != routerBuilder.getEnterAnim() && -1 != routerBuilder.getExitAnim()) && target instanceof Activity) {
                        ((Activity) target).overridePendingTransition(routerBuilder.getEnterAnim(), routerBuilder.getExitAnim());
                    }

                    if (null != callback) { // Navigation over.
                        callback.onSuccess(routerBuilder);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    if (null != callback) {
                        callback.onError(routerBuilder);
                    }
                }
            }
        });

        return null;
    }
}
