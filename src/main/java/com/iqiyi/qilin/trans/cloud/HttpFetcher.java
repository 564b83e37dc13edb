/*
 * Supplies connection flags, both true, and switches off keep-alive for the whole JVM before each
 * connection.
 */
package com.iqiyi.qilin.trans.cloud;

/**
 * 网络连接设置
 */
public class HttpFetcher {

    public boolean isDoInput() {
        return true;
    }

    public boolean isDoOutput() {
        return true;
    }

    /**
     * 每次连接前调用：关闭 http keep-alive
     */
    public void prepare() {
        System.setProperty("http.keepAlive", "false");
    }
}
