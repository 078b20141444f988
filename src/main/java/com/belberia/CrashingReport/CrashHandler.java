/*
 * Uncaught-exception handler that prints the throwable's stack trace, calls
 * BaseActivity.disableNetworkReceiver with the stored context, then hands the thread and throwable
 * to the handler that was the default when this one was constructed.
 */
package com.belberia.CrashingReport;

import android.content.Context;

import com.belberia.BaseActivity;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context = null;
    private Thread.UncaughtExceptionHandler defaultHandler;
    BaseActivity activity;

    public CrashHandler(Context context,String activityname) {
        this.context = context;
        // Read at construction, so the chain points at whatever handler was the default at that
        // moment.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        BaseActivity.disableNetworkReceiver(context);
        defaultHandler.uncaughtException(thread, ex);
    }

    public CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = new BaseActivity();
    }

}
