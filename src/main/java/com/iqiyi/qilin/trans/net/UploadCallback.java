/*
 * Receives each event upload result. A success is only logged at debug level. A failure is logged
 * as a warning and reported as an EVENT ping back carrying the error text, the original params and
 * type, and the current sid. The constructor argument is not kept.
 */
package com.iqiyi.qilin.trans.net;

import com.iqiyi.qilin.trans.base.EventType;
import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.report.PingBackReporter;

/**
 * 上传结果：失败时发送事件类 ping back
 */
public class UploadCallback {

    public UploadCallback(UploadManager uploadManager) {
    }

    public void onUploadResult(String transType, String transParam, boolean success, String error) {
        if (success) {
            Logger.debug("upload trans success: " + transType);
            return;
        }
        Logger.warn("upload trans failed: " + transType + ", " + error);
        PingBackReporter.getInstance().uploadTrans(EventType.EVENT, null, error, transParam, transType, null,
                AppConfig.getSid());
    }
}
