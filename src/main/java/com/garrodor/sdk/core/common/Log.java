/*
 * Static logging front end over one shared Logger tagged LRSdk, built at VERBOSE on first use.
 * setLogPriority changes that shared logger's level. tag returns a new builder with its own tag
 * that copies the shared level as it is at call time, so later level changes don't reach loggers
 * built from it.
 */
package com.garrodor.sdk.core.common;

import com.garrodor.sdk.component.log.Logger;

/**
 * 日志工具
 */
public final class Log {

    private static Logger getLogger() {
        if (null == logger) {
            logger = new Logger.Builder()
                    .priority(android.util.Log.VERBOSE)
                    .tag("LRSdk")
                    .build();
        }

        return logger;
    }

    /**
     * Public and assignable, so a Logger set here takes the place of the lazy default.
     */
    public static Logger logger;

    /**
     * 设定log打印级别
     *
     * @param priority 严重级别
     */
    public static void setLogPriority(int priority) {
        Log.getLogger().setPriority(priority);
    }

    /**
     * 设置TAG
     *
     * @param tag 日志标签
     */
    public static Logger.Builder tag(String tag) {
        return new Logger.Builder().priority(Log.getLogger().getPriority()).tag(tag);
    }

    public static void v(String message) {
        getLogger().v(message);
    }

    public static void d(String message) {
        getLogger().d(message);
    }

    public static void i(String message) {
        getLogger().i(message);
    }

    public static void w(String message) {
        getLogger().w(message);
    }

    public static void e(String message) {
        getLogger().e(message);
    }
}
