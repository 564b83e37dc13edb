/*
 * Process-wide SDK configuration. Instance setters write private static fields and static getters
 * read them, so every AppConfig instance shares one state. Public static fields hold the
 * application context and the first-day and retention state, which loadState restores from
 * ConfigStore. getTransCache builds a fresh upload envelope from a copy of the request parameters
 * on each call. Several getters return fixed values instead of stored ones.
 */
package com.iqiyi.qilin.trans.common;

import android.content.Context;

import com.iqiyi.qilin.trans.storage.ConfigStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进程级SDK配置：实例的setter写入静态字段，静态getter读取，所有调用方共享一份
 */
public class AppConfig {

    /**
     * Read by MdidInitRunnable and DelayedActivation when they run, so it must be set before they
     * are scheduled.
     */
    public static Context appContext;
    public static long firstInDay = 0;
    public static boolean retainSent = false;
    /**
     * After loadState, recordDay starts equal to firstInDay.
     */
    public static long recordDay = 0;

    private static String appId;
    private static String appKey;
    private static String uniqueId;
    private static String reportUrl;
    private static String deviceIds;
    private static JSONObject requestParams;
    private static boolean writePermission;
    private static long uploadInterval;
    private static int batchSize;
    private static int maxCacheCount;
    private static int retryCount;
    private static int timeout;
    private static boolean encryptEnabled;
    private static boolean compressEnabled;
    private static long retryInterval;

    /**
     * 读取持久化的首日与留存状态
     */
    public static void loadState() {
        firstInDay = ConfigStore.getInstance().getFirstInDay();
        retainSent = ConfigStore.getInstance().isRetainSend();
        recordDay = firstInDay;
    }

    /**
     * These setters are instance methods but write static fields, so the last call from any
     * instance wins.
     */
    public void setAppId(String id) {
        appId = id;
    }

    public void setAppKey(String key) {
        appKey = key;
    }

    public void setUniqueId(String id) {
        uniqueId = id;
    }

    public void setReportUrl(String url) {
        reportUrl = url;
    }

    public void setDeviceIds(String ids) {
        deviceIds = ids;
    }

    public void setRequestParams(JSONObject params) {
        requestParams = params;
    }

    public void setWritePermission(boolean permission) {
        writePermission = permission;
    }

    public void setUploadInterval(long interval) {
        uploadInterval = interval;
    }

    public void setBatchSize(int size) {
        batchSize = size;
    }

    public void setMaxCacheCount(int count) {
        maxCacheCount = count;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public void setCompressEnabled(boolean enabled) {
        compressEnabled = enabled;
    }

    public void setRetryInterval(long interval) {
        retryInterval = interval;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * 云控配置以appId为键保存
     */
    public static String getConfigKey() {
        return appId;
    }

    public static String getCipherKey() {
        return appId;
    }

    public static String getSid() {
        return uniqueId;
    }

    /**
     * ping back 上报地址
     */
    public static String getUploadUrl() {
        // Null until setReportUrl is called, because nothing here falls back to a default.
        return reportUrl;
    }

    public static JSONObject getPublicData() {
        return requestParams;
    }

    /**
     * 每次新建一份 {"trans":[公参副本]}，由 PingBackReporter 填充
     */
    public static String getTransCache() {
        JSONObject cache = new JSONObject();
        try {
            JSONArray trans = new JSONArray();
            // The parameters are copied by serializing and re-parsing, so filling in the trans
            // entry leaves requestParams unchanged. Null parameters give an empty object. For
            // example {"a":1} gives {"trans":[{"a":1}]}.
            trans.put(new JSONObject(requestParams == null ? "{}" : requestParams.toString()));
            cache.put("trans", trans);
        } catch (JSONException e) {
            Logger.error("build trans cache error", e);
        }
        return cache.toString();
    }

    /**
     * The upload flag and the ping-back switch always return 1. The channel id, block list, custom
     * upload URL and log upload URL always return null.
     */
    public static int getUploadFlag() {
        return 1;
    }

    public static int getPingBackSwitch() {
        return 1;
    }

    public static String getChannelId() {
        return null;
    }

    public static JSONArray getEventBlockList() {
        return null;
    }

    public static String getCustomUploadUrl() {
        return null;
    }

    public static String getLogUploadUrl() {
        return null;
    }
}
