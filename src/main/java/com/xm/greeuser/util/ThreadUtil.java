/*
 * Sends Runnables to a long-task or short-task pool from ThreadPoolManager, posts them to the main
 * thread through one shared Handler, and starts AsyncTasks on an application-wide executor.
 */
package com.xm.greeuser.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.xm.greeuser.activity.MyApplication;

public class ThreadUtil {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnBackThread(Runnable runnable) {
        ThreadPoolManager.getInstance().createLongThreadPool().execute(runnable);
    }

    public static void runOnShortThead(Runnable runnable) {
        ThreadPoolManager.getInstance().createShortThreadPool().execute(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }

    @SuppressLint("NewApi")
    public static void execAsyncTask(AsyncTask task) {
        // Below API 11 execute() is used; from 11 on, the app's asyncTaskPool runs tasks instead
        // of the default serial executor.
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(MyApplication.getInstance().asyncTaskPool);
        }
    }
}
