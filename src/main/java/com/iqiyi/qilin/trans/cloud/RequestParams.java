/*
 * Collects app and device identifiers into one JSON object when constructed, and getParams returns
 * that same object. Missing values are stored as empty strings and the app name is URL-encoded as
 * UTF-8. If any lookup throws, the exception is logged and every key after it is simply absent.
 */
package com.iqiyi.qilin.trans.cloud;

import android.content.Context;
import android.os.Build;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.AppInfo;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RequestParams {

    private JSONObject params = new JSONObject();

    public RequestParams(Context context) {

        try {
            params.put("a", AppConfig.getAppKey());
            params.put("cid", TransUtils.nullToEmpty(AppConfig.getChannelId()));

            if (TransUtils.isNotEmpty(DeviceInfo.getOaid())) {
                if (params.has("oaid")) {
                    params.remove("oaid");
                }
                params.put("oaid", TransUtils.nullToEmpty(DeviceInfo.getOaid()));
            } else {
                params.put("oaid", "");
            }

            params.put("sid", TransUtils.nullToEmpty(AppConfig.getSid()));
            params.put("ost", "a");
            params.put("aid", DeviceInfo.getAndroidId(context));
            params.put("idfa", "");
            params.put("idfv", "");
            params.put("pn", TransUtils.nullToEmpty(AppInfo.getPackageName(context)));
            if (TransUtils.isNotEmpty(DeviceInfo.getImei(context))) {
                if (params.has("imei")) {
                    params.remove("imei");
                }
                // Only the TransUtils.md5 value of the IMEI is stored, not the raw string.
                params.put("imei", TransUtils.md5(DeviceInfo.getImei(context)));
            } else {
                params.put("imei", "");
            }

            params.put("ecv", "1");
            params.put("mac", DeviceInfo.getMacAddress(context));
            params.put("osv", Build.VERSION.RELEASE);
            // The same "1.0.9" literal is mixed into the key built by PayloadCipher.buildSignKey.
            params.put("sv", "1.0.9");
            params.put("an", URLEncoder.encode(AppInfo.getAppName(context),"utf-8"));
            params.put("av", AppInfo.getVersionName(context));
            // Holds the version code as text when it is positive, otherwise an empty string.
            params.put("ac", AppInfo.getVersionCode(context) > 0 ? String.valueOf(AppInfo.getVersionCode(context)) : "");
            params.put("m", DeviceInfo.getDeviceModel());
            params.put("net", DeviceInfo.getNetworkType(context));
            params.put("devid", ConfigStore.getInstance().getSessionId());
        } catch (Exception e) {
            Logger.error("http content error: ", e);
        }
    }

    public JSONObject getParams() {
        return params;
    }
}
