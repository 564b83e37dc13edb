/*
 * Endpoint addresses. The config and upload URLs are mutable statics that a host or test can
 * redirect, and the report and log-upload defaults are fixed.
 */
package com.iqiyi.qilin.trans.common;

public class Constants {

    /**
     * 云控配置地址
     */
    public static String defaultUrl = "https://config.invalid/cc";

    /**
     * 行为数据上报地址
     */
    public static String uploadUrl = "https://upload.invalid/ev";

    public static final String DEFAULT_REPORT_URL = "https://pingback.invalid/pb";

    public static final String DEFAULT_LOG_UPLOAD_URL = "https://log.invalid/lu";
}
