/*
 * Runs background work on one shared thread, one task at a time in submission order, and posts
 * delayed work to the main looper.
 */
package com.iqiyi.qilin.trans.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务与主线程延时任务
 */
public class TaskExecutor {

    public static final TaskExecutor instance = new TaskExecutor();

    /**
     * A single thread means tasks never overlap. This class has no call that shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // A new Handler is made on each call, and the runnable runs on the main thread after the
        // delay.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
