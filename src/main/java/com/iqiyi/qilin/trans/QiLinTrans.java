/*
 * Static entry point of the tracking SDK. init and setDebug hand off to the QiLinSdkCore
 * singleton, while every upload method builds or forwards a payload to the EventReporter singleton
 * and returns its boolean result.
 */
package com.iqiyi.qilin.trans;

import android.content.Context;

import com.iqiyi.qilin.trans.lifecycle.ActivityLifecycleTracker;
import com.iqiyi.qilin.trans.report.EventReporter;
import com.iqiyi.qilin.trans.report.QiLinSdkCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七麟SDK对外接口
 */
public class QiLinTrans {

    public interface IQiLinTransCallback {
    }

    public static void init(Context context, String appId, String appKey, String oaId) {
        QiLinSdkCore.getInstance().init(context, appId, appKey, oaId, null);
    }

    public static void setDebug(TransParam.LogLevel logLevel, boolean enable, String tagName) {
        QiLinSdkCore.getInstance().configureLog(logLevel, enable, tagName, false);
    }

    /**
     * transParam may be null; the one-argument overload passes null.
     */
    public static boolean uploadTrans(String transType, JSONObject transParam) {
        return EventReporter.getInstance().report(transType, transParam, false);
    }

    public static boolean uploadTrans(String transType) {
        return uploadTrans(transType, null);
    }

    /**
     * 热启动
     */
    public static boolean onResume() {
        return EventReporter.getInstance().reportStartApp();
    }

    /**
     * 使用时长，单位秒，从最近一次启动算起
     */
    public static boolean onDestroy() {
        // The duration is whole seconds since the last recorded start, for example a start at
        // 1,000,000 ms and a destroy at 1,125,900 ms give 125. If no start was recorded,
        // lastStartTime is 0 and the count runs from the epoch.
        JSONObject param = new JSONObject();
        try {
            param.put("duration", (System.currentTimeMillis() - ActivityLifecycleTracker.getLastStartTime()) / 1000L);
        } catch (JSONException ignored) {
        }
        return EventReporter.getInstance().report("duration", param, false);
    }
}
