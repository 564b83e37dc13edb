package com.iqiyi.qilin.trans.base;

/**
 * ping back 类型，PingBackReporter 按类型区分
 */
public enum EventType {
    /**
     * CloudRequestTask reports its failures as CLOUD_CONF and UploadCallback reports its failures
     * as EVENT, so the kind tells the two apart.
     */
    PING_BACK,
    CLOUD_CONF,
    EVENT
}
