/*
 * Runnable that repeats activation by calling the core's reportActivation with
 * AppConfig.appContext, which must be set by the time it runs.
 */
package com.iqiyi.qilin.trans.report;

import com.iqiyi.qilin.trans.common.AppConfig;

/**
 * 未取得有效OAID时延迟激活
 */
class DelayedActivation implements Runnable {

    private final QiLinSdkCore core;

    DelayedActivation(QiLinSdkCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        core.reportActivation(AppConfig.appContext);
    }
}
