/*
 * Sends one ping-back record through Uploader. uploadTrans parses the cached trans JSON from
 * AppConfig, picks or creates the first record of its trans array, stamps it with an
 * event-specific t array, optional ev and x, the ping-back pass-through value, time, rid, sid and
 * error fields, then uploads the whole cache object.
 */
package com.iqiyi.qilin.trans.report;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.base.EventType;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.net.Uploader;
import com.iqiyi.qilin.trans.storage.ConfigStore;

/**
 * 直接上报SDK ping back的类
 */
public class PingBackReporter {

	private static volatile PingBackReporter instance = null;

	public static PingBackReporter getInstance() {
		if (instance == null) {
			synchronized (PingBackReporter.class) {
				if (instance == null) {
					instance = new PingBackReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized so concurrent callers do not interleave edits of the same record. Returns true
	 * only when every step up to the upload call finished without exception; a cache that is not
	 * JSON, or a trans array with no first element, returns false without uploading.
	 */
	public synchronized boolean uploadTrans(EventType eventType, String ec, String em, String transParam, String transType, String rid,
											String sid) {
		boolean result = false;

		try {
			long time = TransUtils.getCurrentTime();

			String url = AppConfig.getUploadUrl();

			String trans = AppConfig.getTransCache();
			JSONObject transCache = new JSONObject(trans);

			JSONArray t = new JSONArray();
			JSONObject pingBack = new JSONObject();
			if (TransUtils.isNotEmptyJson(transCache)) {
				if (transCache.has("trans")) {
					t = transCache.getJSONArray("trans");
					// pingBack is the object held in the array, so fields put on it below end up
					// in transCache.
					pingBack = t.getJSONObject(0);
				}
			} else {
				transCache = new JSONObject();
			}
			// For a cache without a trans key, the new record is wrapped in a one-element array
			// under trans; reassigning the local t later does not change that array.
			if (!transCache.has("trans")) {
				transCache.put("trans", t.put(pingBack));
			}

			// 字段t表示ping back 的id，按事件类型区分
			switch (eventType) {
			case CLOUD_CONF:
				//云控请求状态
				t = new JSONArray("[]");
				t.put("cc");
				pingBack.put("t", t);
				break;
			case EVENT:
				t = new JSONArray("[]");
				t.put("ev");
				pingBack.put("t", t);
				if (TransUtils.isNotEmpty(transType)) {
					pingBack.put("ev", transType);
				}
				if (TransUtils.isNotEmpty(transParam)) {
					// x, em and cpp are URL-encoded as UTF-8; ec, rid and sid go in as given.
					pingBack.put("x", URLEncoder.encode(transParam, "utf-8"));
				}
				break;
			// Other event types get no t field but still get the common fields below.
			default:
				break;
			}

			String pingBackPenetrate = ConfigStore.getInstance().getPingBackPenetrate();
			if (TransUtils.isNotEmpty(pingBackPenetrate)) {
				pingBack.put("cpp", URLEncoder.encode(pingBackPenetrate, "utf-8"));
			}

			// ping back公共部分
			pingBack.put("rt", String.valueOf(time));
			pingBack.put("rid", rid);
			pingBack.put("sid", sid);

			if (TransUtils.isNotEmpty(ec)) {
				pingBack.put("ec", ec);
			}
			if (TransUtils.isNotEmpty(em)) {
				pingBack.put("em", URLEncoder.encode(em, "utf-8"));
			}

			Uploader.getInstance().upload(url, transCache);

			result = true;
		} catch (Exception e) {
			Logger.error("ping back uploadTrans error", e);
		}
		return result;
	}
}
