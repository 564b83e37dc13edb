/*
 * Validates an event name and its JSON parameters, drops events found in a block list, hands
 * accepted events to UploadManager, and then updates activation and one-time retention state.
 * report() checks in a fixed order: SDK initialized (via QiLinSdkCore), event name, parameters,
 * block list. Any failed check logs and returns false before anything is uploaded.
 * reportStartApp() wraps report() for warm starts gated by ActivityLifecycleTracker. Both run
 * synchronized on the shared singleton, so an upload and its follow-up state writes are not
 * interleaved with another report.
 */
package com.iqiyi.qilin.trans.report;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.lifecycle.ActivityLifecycleTracker;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.net.UploadManager;
import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Volatile so the double-checked lazy creation in getInstance never hands out a partly built
     * object to another thread.
     */
    private volatile static EventReporter instance;

    public static EventReporter getInstance() {

        if (instance == null) {
            synchronized (CloudUrlBuilder.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }


    /**
     * 启动事件
     */
    public synchronized boolean reportStartApp() {
        // Starts as true, so when no start needs reporting, or an exception escapes the sends, the
        // caller still sees success.
        boolean success = true;
        if (ActivityLifecycleTracker.needReportStart()) {
            try {
                JSONObject param = new JSONObject();
                param.put("cold_start", "0");
                // A warm start sends two start_app events: one with cold_start "0" and appStart "0",
                // then one with empty params and appStart "1". Only the second one's result is
                // returned.
                getInstance().report("start_app", param, false);
                // The start time is stamped between the two sends, the same way reportColdStart
                // stamps it after a cold start.
                ActivityLifecycleTracker.setLastStartTime(System.currentTimeMillis());
                success  = report("start_app", new JSONObject(), true);
            } catch (Exception ignored) {

            }
        }


        return success;
    }

    /**
     * 上报数据
     *
     * @param transType 事件类型
     * @param transParam 事件参数
     */
    public synchronized boolean report(String transType, JSONObject transParam, boolean isAppStart) {

        // EventReporter can be called before init finishes; until QiLinSdkCore sets its
        // initialized flag every event is rejected here.
        if (!QiLinSdkCore.getInstance().isInitialized()) {
            Logger.error("QiLinTrans SDK 数据上报失败，SDK未被初始化");
            return false;
        }
        if (!TransUtils.isValidTransType(transType)) {
            Logger.error("QiLinTrans SDK 数据上报失败，transType命名不符合规范");
            return false;
        }
        // A null parameter object becomes an empty one and skips the validity check; only
        // caller-supplied objects are checked.
        if (null == transParam) {
            transParam = new JSONObject();
        } else if (!TransUtils.isValidTransParam(transParam)) {
            Logger.error("QiLinTrans SDK 数据上报失败，transParam不符合规范");
            return false;
        }
        // 事件黑名单：本地列表非空时优先，否则用云端下发的列表
        boolean isBlock = false;
        // Starts empty, so with no usable cloud config and no local list nothing is blocked.
        JSONArray array = new JSONArray();
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(cloudConf)) {
                // The cached cloud config is passed through PayloadCipher with the config key, and
                // the result is parsed as JSON; its "ebl" array holds blocked event names.
                cloudConf = PayloadCipher.encrypt(cloudConf, AppConfig.getConfigKey());
                JSONObject jsonObject = new JSONObject(cloudConf);
                if (jsonObject.has("ebl")) {
                    array = jsonObject.getJSONArray("ebl");
                }
            }
        } catch (Exception e) {
            Logger.error("get shared preference url error");
        } finally {
            // Kept in finally so the local list still applies when reading the cloud config
            // throws. A non-empty local list replaces the cloud list outright; the two are not
            // merged.
            JSONArray localBlockList = AppConfig.getEventBlockList();
            if (TransUtils.isNotEmptyArray(localBlockList)) {
                array = localBlockList;
            }
            try {
                for (int i = 0; i < array.length(); i++) {
                    // Matching is exact string equality, so "Start_App" would not block
                    // "start_app".
                    if (array.getString(i).equals(transType)) {
                        isBlock = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.error("get JSONArray error");
            }
        }

        if (isBlock) {
            Logger.error("QiLinTrans SDK 当前TransType = " + transType + "由云端规避不可用");
            return false;
        }
        UploadManager.getInstance().upload(transType, transParam, isAppStart);

        if ("active_app".equals(transType)) {
            // A firstInDay of 0 means no day has been recorded yet. Only the first active_app
            // stores the current day; later activations keep the original day but still rewrite
            // the activation marker.
            if (AppConfig.firstInDay == 0) {
                AppConfig.firstInDay = TransUtils.getCurrentDay();
                ConfigStore.getInstance().setFirstInDay(AppConfig.firstInDay);
            }
            ConfigStore.getInstance().setActivateApp(String.valueOf(AppConfig.firstInDay));
        } else if ("start_app".equals(transType) || "duration".equals(transType)) {
            // Sends "retained" at most once, and only when today is exactly one day after
            // firstInDay (e.g. 101 - 100 = 1 sends; on day 102 the difference is 2 and nothing is
            // sent). It goes straight to UploadManager, bypassing the checks above.
            if (!AppConfig.retainSent && (TransUtils.getCurrentDay() - AppConfig.firstInDay == 1)) {

                UploadManager.getInstance().upload("retained", new JSONObject(), false);
                AppConfig.retainSent = true;
                ConfigStore.getInstance().setRetainSend(true);
            }
        }
        return true;
    }

    /**
     * 七麟SDK版本是否能用
     *
     * @return true：可用；false：不可用
     */
    public synchronized boolean isEnabled() {
        return true;
    }
}
