/*
 * Wraps a delegate ThreadFactory and adjusts each thread it creates. Depending on the settings, a
 * thread can be renamed from a format pattern using a per-factory counter, and given an
 * uncaught-exception handler, a priority and a daemon flag. Instances come only from Builder: the
 * constructor copies the builder's fields, and build then clears them, so one builder can produce
 * several independent factories.
 */
package com.fenvato.common.network;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory{

    /**
     * Falls back to Executors.defaultThreadFactory when the builder held no factory.
     */
    private final ThreadFactory delegateFactory;
    /**
     * The settings are boxed so that null can mean "keep whatever the delegate gave the thread".
     */
    private final Integer priority;
    private final String namePattern;
    private final Boolean daemon;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * The counter starts at 0 and is incremented before use. The atomic increment gives each
     * thread a distinct number even when newThread is called from several threads at once.
     */
    private final AtomicLong threadCounter;

    private NamedThreadFactory(Builder builder){
        super();

        if (builder.threadFactory == null){
            delegateFactory = Executors.defaultThreadFactory();
        }else{
            delegateFactory = builder.threadFactory;
        }

        namePattern = builder.namePattern;
        priority = builder.priority;
        daemon = builder.daemon;
        uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        threadCounter = new AtomicLong();
    }


    public final ThreadFactory getDelegateFactory(){
        return delegateFactory;
    }

    public final String getNamePattern() {
        return namePattern;
    }

    public final Boolean getDaemon() {
        return daemon;
    }

    public final Integer getPriority() {
        return priority;
    }

    public final Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }


    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = getDelegateFactory().newThread(runnable);
        applySettings(thread);
        return thread;
    }

    private void applySettings(Thread thread){
        if (getNamePattern() != null){
            // With the pattern "net-%d", the first thread is named "net-1" and the next "net-2".
            // The pattern must accept one argument that can be formatted as a Long.
            Long count = this.threadCounter.incrementAndGet();
            thread.setName(String.format(getNamePattern(), count));
        }
        if (getUncaughtExceptionHandler() != null){
            thread.setUncaughtExceptionHandler(getUncaughtExceptionHandler());
        }
        if (getPriority() != null){
            thread.setPriority(getPriority());
        }
        if (getDaemon() != null){
            thread.setDaemon(getDaemon());
        }
    }

    public static class Builder {

        private ThreadFactory threadFactory;

        private String namePattern;

        private Integer priority;

        private Boolean daemon;

        private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

        public Builder setNamePattern(final String pattern) {
            // Null is refused because a null namePattern in the factory means threads keep their
            // delegate-given names.
            if (pattern == null) {
                throw new NullPointerException("Naming pattern must not be null!");
            }
            this.namePattern = pattern;
            return this;
        }

        public Builder setDaemon(final boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        /**
         * Returns every field to null, which the factory treats as "use the delegate's defaults".
         */
        public void reset() {
            threadFactory = null;
            uncaughtExceptionHandler = null;
            namePattern = null;
            priority = null;
            daemon = null;
        }

        public NamedThreadFactory build() {
            NamedThreadFactory factory = new NamedThreadFactory(this);
            // The factory has already copied the fields, so resetting only means the next build
            // starts from defaults instead of inheriting these settings.
            reset();
            return factory;
        }
    }
}
