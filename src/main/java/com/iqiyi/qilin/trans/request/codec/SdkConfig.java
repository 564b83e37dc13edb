/*
 * Default upload settings. Only the request id is stored. Every other getter returns a constant: a
 * 15 s upload interval, batches of 20, a 500-entry cache, one retry after 20 s and a 10 s timeout,
 * with encryption on, compression off and no custom or report URL.
 */
package com.iqiyi.qilin.trans.request.codec;

/**
 * SDK默认上报配置
 */
public class SdkConfig {

    private String requestId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCustomUrl() {
        return null;
    }

    public String getReportUrl() {
        return null;
    }

    public long getUploadInterval() {
        return 15 * 1000L;
    }

    public int getBatchSize() {
        return 20;
    }

    public int getMaxCacheCount() {
        return 500;
    }

    public int getRetryCount() {
        return 1;
    }

    public int getTimeout() {
        return 10 * 1000;
    }

    public boolean isEncryptEnabled() {
        return true;
    }

    public boolean isCompressEnabled() {
        return false;
    }

    public long getRetryInterval() {
        return 20 * 1000L;
    }
}
