/*
 * Sends one behaviour event per call through an UploadTask on AsyncTask's thread pool, with an
 * UploadCallback bound to the process-wide singleton. Before sending, it reads the cached cloud
 * config from ConfigStore to decide whether uploads are allowed and which URL to use. The local
 * AppConfig upload flag and any custom URL override those cloud settings. upload is synchronized,
 * so the configuration reads and the task start are not interleaved between callers.
 */
package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Constants;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.cloud.UploadTask;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import org.json.JSONObject;

public class UploadManager {

    /**
     * It is volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile UploadManager instance;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    // 行为数据上传方法
    public synchronized void upload(final String transType, final JSONObject transParam, boolean isAppStart) {
        boolean uploadSwitch = true;

        String appStart = isAppStart ? "1" : "0";
        try { // 获取是否允许上传的开关
            String cloudConfStr = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(cloudConfStr)) {
                // The stored config text is passed through PayloadCipher.encrypt with the
                // AppConfig cipher key, and the result is parsed as JSON.
                String cloudConfSignStr = PayloadCipher.encrypt(cloudConfStr, AppConfig.getCipherKey());
                JSONObject cloudConfSignObject = new JSONObject(cloudConfSignStr);
                // An absent "us" key allows uploads and only a value of 0 blocks them; a config
                // that cannot be read also leaves uploads allowed.
                uploadSwitch = !cloudConfSignObject.has("us") || cloudConfSignObject.getInt("us") != 0;
            }
        } catch (Exception e) {
            Logger.error("get upload switch error");
        }
        // The local flag has the last word, so an upload flag of 0 blocks uploads whatever the
        // cloud config says.
        uploadSwitch = AppConfig.getUploadFlag() != 0 && uploadSwitch;

        if (uploadSwitch) {
            AsyncTask<String, Void, Void> uploadTask = new UploadTask(new UploadCallback(this));
            // 获取上传地址
            String uploadUrl = Constants.uploadUrl;
            try {
                String uploadStr = null;
                // The config is read and parsed again here, separately from the switch check. The
                // URL comes from the nested "u" object's "ul" string, and Constants.uploadUrl is
                // kept when that string is missing, empty or unreadable.
                String cloudConfStr = ConfigStore.getInstance().getCloudConf();
                if (TransUtils.isNotEmpty(cloudConfStr)) {
                    String cloudConfSignStr = PayloadCipher.encrypt(cloudConfStr, AppConfig.getCipherKey());
                    JSONObject cloudConfSignObject = new JSONObject(cloudConfSignStr);
                    if (cloudConfSignObject.has("u")) {
                        JSONObject uploadConfObject = cloudConfSignObject.getJSONObject("u");
                        if (uploadConfObject.has("ul")) {
                            uploadStr = uploadConfObject.getString("ul");
                        }
                    }
                }
                if (TransUtils.isNotEmpty(uploadStr)) {
                    uploadUrl = uploadStr;
                }
            } catch (Exception e) {
                Logger.error("get upload domain error");
            }
            if (!TransUtils.isNotEmpty(uploadUrl)) {
                uploadUrl = Constants.uploadUrl;
            }
            // 判断是否配置个性化上报域名
            String uploadPreCustomUrl = AppConfig.getCustomUploadUrl();
            // A custom URL set in AppConfig takes priority over both the default and the cloud
            // URL.
            if (TransUtils.isNotEmpty(uploadPreCustomUrl)) {
                uploadUrl = uploadPreCustomUrl;
            }
            // 获取公共参数
            JSONObject publicDataObject = AppConfig.getPublicData();
            // A null or empty public-data object is replaced with {}, so the task always receives
            // a JSON string.
            if (!TransUtils.isNotEmptyJson(publicDataObject)) {
                publicDataObject = new JSONObject();
            }
            // 行为数据上报触发方法
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                    , appStart, uploadUrl, transType, transParam == null ? "" : transParam.toString(), publicDataObject.toString());
        } else {
            Logger.debug("upload trans is not allow by sdk");
        }
    }

}
