/*
 * Receives the cloud-control reply from CloudRequestTask, decrypts it with the app id through
 * PayloadCipher, and saves a non-empty result in ConfigStore. An empty reply, an empty decryption
 * or any exception stores nothing, so the config saved earlier stays in place.
 */
package com.iqiyi.qilin.trans.report;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.cloud.CloudRequestTask;
import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.storage.ConfigStore;

class CloudConfCallback implements CloudRequestTask.Listener {
	@Override
	public void onCloudConf(String cc) {
		try {
			if (TransUtils.isNotEmpty(cc)) {
				String result = PayloadCipher.decrypt(cc, AppConfig.getAppId());
				if (TransUtils.isNotEmpty(result)) {
					// 保存配置cc内容
					ConfigStore.getInstance().setCloudConf(result);
				}
			}
		} catch (Exception e) {
			Logger.warn("save cloud conf error");
		}
	}
}
