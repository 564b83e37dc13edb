/*
 * Starts the reporting SDK and holds the state that EventReporter depends on. init() stores the
 * application context, loads saved state, creates session and start ids, and registers an activity
 * lifecycle tracker. It then reads the cached cloud config for a debug flag and report URL, builds
 * the shared AppConfig report data from SdkConfig defaults, and requests fresh cloud config. Only
 * after that does it mark the SDK initialized and send the first events: an activation plus cold
 * start, or a cold start alone. configureLog switches Logger either to file output or to a chosen
 * level.
 */
package com.iqiyi.qilin.trans.report;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Constants;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.PermissionChecker;
import com.iqiyi.qilin.trans.lifecycle.ActivityLifecycleTracker;
import com.iqiyi.qilin.trans.cloud.IdProvider;
import com.iqiyi.qilin.trans.cloud.RequestParams;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.task.TaskExecutor;
import com.iqiyi.qilin.trans.request.codec.SdkConfig;
import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QiLinSdkCore {
    private volatile static QiLinSdkCore instance;
    /**
     * Set only near the end of init, after reportData exists; EventReporter.report rejects every
     * event while it is false.
     */
    private volatile static boolean initialized = false;
    private volatile static SdkConfig config;
    private volatile static AppConfig reportData;
    private volatile static ActivityLifecycleTracker lifecycleTracker;

    public static QiLinSdkCore getInstance() {

        if (instance == null) {
            synchronized (QiLinSdkCore.class) {
                if (instance == null) {
                    instance = new QiLinSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * 上传冷启动事件
     */
    private void reportColdStart() {
        // cold_start "1" marks a cold start, in contrast to the "0" sent by
        // EventReporter.reportStartApp for warm starts.
        JSONObject param = new JSONObject();
        try {
            param.put("cold_start","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance().report("start_app", param, false);
        // Uses the same last-start timestamp that EventReporter.reportStartApp sets after a warm
        // start.
        ActivityLifecycleTracker.setLastStartTime(System.currentTimeMillis());
    }

    /**
     * 七麟SDK核心——初始化
     * @param context 上下文，不能为null
     * @param appId 七麟SDK提供的appid，不能为空
     */
    public synchronized void init(Context context, String appId, String appKey, String oaId, QiLinTrans.IQiLinTransCallback callback) {
        // Both checks return before any static state is touched, so a failed call leaves the SDK
        // uninitialized.
        if (context == null) {
            Logger.error("QiLinTrans SDK 初始化失败，context不能为null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            Logger.error("QiLinTrans SDK 初始化失败, appId参数不能为空");
            return;
        }
        DeviceInfo.logMdidTag();
        // Prefers the application context and falls back to the given one. The lifecycle
        // registration below casts this to Application, so a fallback context must itself be an
        // Application.
        AppConfig.appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // The store receives the context before AppConfig.loadState runs, and this order is kept.
        ConfigStore.getInstance().setContext(AppConfig.appContext);
        AppConfig.loadState();

        // 防止重复初始化，更新部分用户数据
        if (isInitialized()) {
            if (reportData != null) {
                reportData.setWritePermission(DeviceInfo.hasWriteStoragePermission(AppConfig.appContext));
            }
            DeviceInfo.getImei(AppConfig.appContext);
            DeviceInfo.getAndroidId(AppConfig.appContext);
            DeviceInfo.getMacAddress(AppConfig.appContext);
            Logger.warn("QiLinTrans SDK 已经初始化完成，不需要再次初始化");
            return;
        }

        // A new session id is made on each first init; the start id is regenerated only when one
        // is already stored.
        ConfigStore.getInstance().generateSessionId();
        String startId = ConfigStore.getInstance().getStartId();
        if (TransUtils.isNotEmpty(startId)) {
            ConfigStore.getInstance().generateStartId();
        }

        // 注册页面生命周期
        if (AppConfig.appContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lifecycleTracker = new ActivityLifecycleTracker();
            ((Application)AppConfig.appContext).registerActivityLifecycleCallbacks(lifecycleTracker);
            lifecycleTracker.onRegistered();
        }


        // 云端配置可开启调试日志
        boolean debug = false;
        // The debug flag comes from key "d" of the cached cloud config, processed with appId as
        // the key. Any nonzero value turns debug on; an empty or unparsable config throws, is
        // caught, and leaves debug false.
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            cloudConf = PayloadCipher.encrypt(cloudConf, appId);
            JSONObject jsonObject = new JSONObject(cloudConf);
            if (jsonObject.has("d")) {
                debug = jsonObject.getInt("d") != 0;
            }
        } catch (Exception e) {
            Logger.error("get shared preference error");
        }


        if (debug) {
            // Because enableWrite is true, configureLog takes its file-writing branch, and the
            // level, flag and tag arguments have no effect.
            configureLog(TransParam.LogLevel.LOG_DEBUG, true, "", true);
        }

        boolean isAllPermissionOk = PermissionChecker.hasRequiredPermissions(AppConfig.appContext);
        if (!isAllPermissionOk) {
            Logger.warn("AndroidManifest.xml未包含QiLinTrans SDK所需的权限");
        }

        DeviceInfo.updateOaid(oaId, AppConfig.appContext);

        config = new SdkConfig();


        if (null != config) {
            reportData = new AppConfig();
            reportData.setAppId(appId);
            reportData.setAppKey(appKey);

            reportData.setWritePermission(DeviceInfo.hasWriteStoragePermission(context));
            // The unique id is an md5 of the current time, IMEI, appId and a dashless random UUID,
            // so it differs on every first init.
            reportData.setUniqueId(TransUtils.md5(TransUtils.getCurrentTime() + DeviceInfo.getImei(context) + appId + UUID.randomUUID().toString().replaceAll("-", "")));
            RequestParams requestParams = new RequestParams(context);
            reportData.setRequestParams(requestParams.getParams());
            String url = null;
            try {
                String cloudConf = ConfigStore.getInstance().getCloudConf();
                if (TransUtils.isNotEmpty(cloudConf)) {
                    cloudConf = PayloadCipher.encrypt(cloudConf, AppConfig.getConfigKey());
                    JSONObject jsonObject = new JSONObject(cloudConf);
                    if (jsonObject.has("u")) {
                        JSONObject uJson = jsonObject.getJSONObject("u");
                        if (uJson.has("pb")) {
                            url = uJson.getString("pb");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("get shared preference url error");
            }

            // Report URL precedence: SdkConfig's URL if non-empty, then the cloud "u"."pb" value,
            // then Constants.DEFAULT_REPORT_URL.
            if (!TransUtils.isNotEmpty(url)) {
                url = Constants.DEFAULT_REPORT_URL;
            }
            reportData.setReportUrl(TransUtils.isNotEmpty(config.getReportUrl()) ? config.getReportUrl() : url);
            IdProvider idProvider = IdProvider.from(context);
            reportData.setDeviceIds(idProvider.toString());
            reportData.setUploadInterval(config.getUploadInterval());
            reportData.setBatchSize(config.getBatchSize());
            reportData.setMaxCacheCount(config.getMaxCacheCount());
            reportData.setRetryCount(config.getRetryCount());
            reportData.setTimeout(config.getTimeout());
            reportData.setEncryptEnabled(config.isEncryptEnabled());
            reportData.setCompressEnabled(config.isCompressEnabled());
            reportData.setRetryInterval(config.getRetryInterval());
        }
        // Everything read above came from the cached cloud config; this requests a fresh copy for
        // later reads.
        CloudUrlBuilder.getInstance().requestCloudConf(context, config);

        // Must be set before the first events below, or EventReporter.report would reject them as
        // coming from an uninitialized SDK.
        initialized = true;
        try {
            // When no activation is stored and TransUtils.isToday() holds, an activation is sent:
            // immediately if the OAID is valid, otherwise via a DelayedActivation task posted 5000
            // ms later. All other cases send only a cold start.
            if (!TransUtils.isNotEmpty(ConfigStore.getInstance().getActivateApp()) && TransUtils.isToday()) {
                if (TransUtils.isValidId(DeviceInfo.getOaid())) {
                    reportActivation(AppConfig.appContext);
                } else {
                    TaskExecutor.postDelayed(new DelayedActivation(this), 5000L);
                }
            } else {
                reportColdStart();
            }
        } catch (Exception e) {
            Logger.error("report cold start error with parse json object");
        }
        Logger.info("QiLinTrans SDK 初始化成功");
    }


    /**
     * 开启日志
     *
     * @param enable   是否开启
     * @param tagName  TAG
     * @param logLevel 日志级别
     */
    public synchronized void configureLog(TransParam.LogLevel logLevel, boolean enable, String tagName, boolean enableWrite) {
        // The file branch forces level 1 and enables logging. It reuses the log file name stored
        // in ConfigStore, or creates one once from the current time in yyyyMMddHHmmss form, so
        // later launches keep writing the same file. It returns early, so logLevel, enable and
        // tagName are ignored.
        if (enableWrite) {
            Logger.setLevel(1);
            Logger.setEnabled(true);
            Date cur = new Date();
            String fileName;
            if (!TransUtils.isNotEmpty(ConfigStore.getInstance().getLogFileName())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                fileName = "qllog" + sdf.format(cur) + ".log";
                ConfigStore.getInstance().setLogFileName(fileName);
            } else {
                fileName = ConfigStore.getInstance().getLogFileName();
            }
            Logger.setLogFilePath(Environment.getExternalStorageDirectory().getPath() + "/QiLinTrans/" + fileName);
            Logger.setWriteFile(true);
            // The tracker is null if init has not registered it (for example, before init or on
            // API levels below 14), in which case only Logger is switched.
            if (null != lifecycleTracker) {
                lifecycleTracker.setWriteLog(true);
            }
            return;
        }
        // LOG_VERBOSE only sets level 0 and leaves the enabled flag and tag unchanged. LOG_DEBUG to
        // LOG_WARN use value(). Anything else gets level 0 with the given flag and tag.
        switch (logLevel) {
            case LOG_VERBOSE:
                Logger.setLevel(0);
                break;
            case LOG_DEBUG:
            case LOG_INFO:
            case LOG_WARN:
                Logger.setLevel(logLevel.value());
                Logger.setEnabled(enable);
                Logger.setTag(tagName);
                break;
            default:
                Logger.setLevel(0);
                Logger.setEnabled(enable);
                Logger.setTag(tagName);
                break;
        }
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * Refreshes request parameters, and refreshes device ids only when an IMEI is available. It
     * then sends active_app followed by a cold-start start_app, so activation always precedes the
     * start event.
     */
    final void reportActivation(Context context) {
        RequestParams requestParams = new RequestParams(context);
        // reportData is null until init builds it; the refreshes are skipped, but the events are
        // still passed to EventReporter.
        if (null != reportData)
            reportData.setRequestParams(requestParams.getParams());
        if (null != reportData && TransUtils.isNotEmpty(DeviceInfo.getImei(context))) {
            IdProvider idProvider = IdProvider.from(context);
            reportData.setDeviceIds(idProvider.toString());
        }
        EventReporter.getInstance().report("active_app", new JSONObject(), false);
        reportColdStart();
    }
}
