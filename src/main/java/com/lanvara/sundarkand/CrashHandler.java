package com.lanvara.sundarkand;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then hands it on to the handler that was the
 * default before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    /**
     * Read when this instance is built, so it holds the default from before the instance is
     * installed.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", context.getPackageName() + " crashed in " + thread.getName(), throwable);
        // Null when no default was set; the exception is then only logged.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
