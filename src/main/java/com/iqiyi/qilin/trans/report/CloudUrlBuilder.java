/*
 * Builds and sends the cloud-control request. requestCloudConf gathers app, device and stored
 * session values into one query string, XOR-encodes it with the last 20 characters of the sid, and
 * appends it as parameter e to a base URL that also carries sid, rid, ost, sv, ts and ecv in plain
 * form. The base URL is the custom URL from SdkConfig if set, else the cc address inside the cloud
 * config saved in ConfigStore, else Constants.defaultUrl. The request runs as a CloudRequestTask
 * whose CloudConfCallback saves the reply, which later calls here read back.
 */
package com.iqiyi.qilin.trans.report;

import android.content.Context;
import android.os.Build;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Constants;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.cloud.CloudRequestTask;
import com.iqiyi.qilin.trans.cloud.HttpFetcher;
import com.iqiyi.qilin.trans.request.codec.SdkConfig;
import com.iqiyi.qilin.trans.request.codec.XorCodec;
import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.device.AppInfo;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 获取本次传输需要的URL
 */
class CloudUrlBuilder {

	private static volatile CloudUrlBuilder instance = null;

	/**
	 * Lazy singleton with double-checked locking; the volatile field lets other threads see the
	 * finished instance.
	 */
	static CloudUrlBuilder getInstance() {
		if (instance == null) {
			synchronized (CloudUrlBuilder.class) {
				if (instance == null) {
					instance = new CloudUrlBuilder();
				}
			}
		}
		return instance;
	}

	/**
	 * ConfigStore needs a context before this runs, otherwise devid, cpc and the saved URL are all
	 * empty and the default address is used.
	 */
	void requestCloudConf(Context context, SdkConfig config) {
		long time = System.currentTimeMillis();

		// The request id is the md5 of sid, current millis and a random 0 to 9999; for example sid
		// S, time 1000 and random 42 hash the text S100042. It is stored on config and sent both
		// in plain form and inside e.
		String rid = TransUtils.md5(AppConfig.getSid() + time + new Random().nextInt(10000));
		config.setRequestId(rid);

		Map<String, String> map = new HashMap<>();
		map.put("a", AppConfig.getAppId());
		map.put("rid", rid);
		map.put("ost", "a");
		map.put("sid", AppConfig.getSid());

		String aid = DeviceInfo.getAndroidId(context);
		map.put("aid", aid);
		String packageName = AppInfo.getPackageName(context);
		map.put("pn", packageName);

		// Only the md5 of the IMEI goes into the map; the empty placeholders for imei and oaid are
		// dropped by the join loop below.
		String imei = DeviceInfo.getImei(context);
		if (TransUtils.isNotEmpty(imei)) {
			map.put("imei", TransUtils.md5(imei));
		} else {
			map.put("imei", "");
		}

		String cid = AppConfig.getChannelId();
		if (TransUtils.isNotEmpty(cid)) {
			map.put("cid", cid);
		}

		String oaid = DeviceInfo.getOaid();
		if (TransUtils.isNotEmpty(oaid)) {
			map.put("oaid", oaid);
		} else {
			map.put("oaid", "");
		}

		String mac = DeviceInfo.getMacAddress(context);
		map.put("mac", mac);

		String osVersion = Build.VERSION.RELEASE;
		map.put("osv", osVersion);

		String sv = "1.0.9";
		map.put("sv", sv);

		// If encoding fails, an is left out and the request still goes ahead.
		try {
			String an = AppInfo.getAppName(context);
			map.put("an", URLEncoder.encode(an, "utf-8"));
		} catch (Exception e) {
			Logger.error("url encoder encode app name error", e);
		}

		String appVersion = AppInfo.getVersionName(context);
		map.put("av", appVersion);

		int appCode = AppInfo.getVersionCode(context);
		// ac is only sent for a positive version code.
		if (appCode > 0) {
			map.put("ac", String.valueOf(appCode));
		}

		String model = DeviceInfo.getDeviceModel();
		map.put("m", model);

		String net = DeviceInfo.getNetworkType(context);
		map.put("net", net);

		String devId =  ConfigStore.getInstance().getSessionId();

		map.put("devid", devId);

		String cpc = ConfigStore.getInstance().getCloudConfPenetrate();
		map.put("cpc", cpc);

		map.put("ts", String.valueOf(time));

		map.put("ecv", "1");

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		// Joins non-empty values as key=value with & between them; & is only written once an
		// earlier pair exists, so skipped keys leave no stray separator. HashMap gives no fixed
		// key order, and only an was URL-encoded above.
		for (String key : map.keySet()) {
			if (TransUtils.isNotEmpty(map.get(key))) {
				if (first) {
					sb.append(key + "=" + map.get(key));
					first = false;
				} else {
					sb.append("&" + key + "=" + map.get(key));
				}
			}
		}

		//云控公参集合
		String cloudParams = sb.toString();

		String cloudUrl = null;

		// Any exception here leaves cloudUrl null, so the fallback below applies.
		try {
			String cloudConf = ConfigStore.getInstance().getCloudConf();
			if (TransUtils.isNotEmpty(cloudConf)) {
				String enCc = PayloadCipher.encrypt(cloudConf, AppConfig.getAppId());
				JSONObject json = new JSONObject(enCc);
				JSONObject u;
				if (json.has("u")) {
					u = json.getJSONObject("u");
					if (u.has("cc")) {
						cloudUrl = u.getString("cc");
					}
				}
			}
		} catch (Exception e) {
			Logger.warn("get shared preference url error");
		}

		// 无已保存的云控地址时使用默认地址，自定义地址优先
		if (!TransUtils.isNotEmpty(cloudUrl)) {
			cloudUrl = Constants.defaultUrl;
		}

		// A custom URL from SdkConfig overrides both the saved and the default address.
		if (TransUtils.isNotEmpty(config.getCustomUrl())) {
			cloudUrl = config.getCustomUrl();
		}

		// A base ending in /p becomes /p? so that sid= follows directly; a base already ending in
		// ? is kept as is.
		if (!cloudUrl.endsWith("?")) {
			cloudUrl = cloudUrl + "?";
		}

		String sId = AppConfig.getSid();

		String newUrl = cloudUrl
				+ "sid=" + sId
				+ TransUtils.buildParam("rid", rid)
				+ TransUtils.buildParam("ost", "a")
				+ TransUtils.buildParam("sv", "1.0.9")
				+ TransUtils.buildParam("ts", String.valueOf(time))
				+ TransUtils.buildParam("ecv", "1");
		String requestUrl = null;
		try {
			// The key is the last 20 characters of sid; a sid shorter than 20 or null throws here,
			// is caught, and leaves requestUrl null so no request is sent.
			String key = sId.substring(sId.length() - 20);
			String encodedParams = XorCodec.encode(cloudParams, key);
			requestUrl = newUrl + TransUtils.buildParam("e", encodedParams);
		} catch (Exception e) {
			Logger.warn("cloud get url encrypt error");
		}

		// The callback saves the reply, so a cc address it carries is used by the next call.
		if (TransUtils.isNotEmpty(requestUrl)) {
			new CloudRequestTask(new HttpFetcher(), requestUrl, config, new CloudConfCallback()).execute();
		}
	}
}
