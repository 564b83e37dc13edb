/*
 * Builds a JSON string of device identifiers each time toString is called. The IMEI is sent as its
 * MD5 hash or an empty string, and OAID, Android ID and MAC have null turned into an empty string.
 * On a JSON error the problem is logged, and the keys put before it are still returned.
 */
package com.iqiyi.qilin.trans.cloud;

import android.content.Context;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备标识集合
 */
public class IdProvider {

    private final Context context;

    /**
     * The constructor is private, so instances come only from from(), which makes a new one on
     * every call.
     */
    private IdProvider(Context context) {
        this.context = context;
    }

    public static IdProvider from(Context context) {
        return new IdProvider(context);
    }

    @Override
    public String toString() {
        JSONObject ids = new JSONObject();
        try {
            String imei = DeviceInfo.getImei(context);
            ids.put("imei", TransUtils.isNotEmpty(imei) ? TransUtils.md5(imei) : "");
            ids.put("oaid", TransUtils.nullToEmpty(DeviceInfo.getOaid()));
            ids.put("aid", TransUtils.nullToEmpty(DeviceInfo.getAndroidId(context)));
            ids.put("mac", TransUtils.nullToEmpty(DeviceInfo.getMacAddress(context)));
        } catch (JSONException e) {
            Logger.error("build device ids error", e);
        }
        return ids.toString();
    }
}
