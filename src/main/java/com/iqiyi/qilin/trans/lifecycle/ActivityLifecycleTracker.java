/*
 * Counts started activities to tell when the app goes to the background. When the count falls to
 * zero, a static flag is set, and if log writing is on a log upload task runs. The flag and the
 * last start time are static, so other code reads needReportStart and getLastStartTime without an
 * instance, and setLastStartTime clears the flag once a start has been recorded. onRegistered
 * seeds the flag from the app's current state and needs AppConfig.appContext to be set.
 */
package com.iqiyi.qilin.trans.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.request.upload.LogUploadTask;
import com.iqiyi.qilin.trans.request.upload.UploadListener;

/**
 * 统计前台页面数，应用退到后台后下次回到前台需要上报热启动
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * These fields are volatile so that a read on any thread sees the latest write.
     */
    private static volatile long lastStartTime = 0;
    private static volatile boolean wentBackground = false;

    /**
     * Per instance, and changed only by the started and stopped callbacks.
     */
    private int startedCount = 0;
    private boolean writeLog = false;

    public static void setLastStartTime(long time) {
        lastStartTime = time;
        // Recording a start clears the flag, so the next hot start needs another trip to the
        // background.
        wentBackground = false;
    }

    public static long getLastStartTime() {
        return lastStartTime;
    }

    public static boolean needReportStart() {
        return wentBackground;
    }

    public void onRegistered() {
        wentBackground = TransUtils.isAppInBackground(AppConfig.appContext);
    }

    public void setWriteLog(boolean write) {
        writeLog = write;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented first. With two started activities, the first stop leaves 1 and
        // returns, and the second leaves 0 and marks the background. A stop without a matching
        // start also reaches this point.
        if (--startedCount > 0) {
            return;
        }
        wentBackground = true;
        if (writeLog) {
            new LogUploadTask(new UploadListener() {
                @Override
                public void onUploadResult(String file, boolean success) {
                    Logger.info("upload log " + file + " success: " + success);
                }
            }).execute();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
