/*
 * Runnable that starts the MDID SDK with AppConfig.appContext and a dynamic proxy implementing
 * IdSupplierListener, whose calls go to OaidInvocationHandler. It catches Throwable, so a missing
 * or failing MDID library, including a class-loading error, is logged as a warning and does not
 * end the thread.
 */
package com.iqiyi.qilin.trans.device;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplierListener;
import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;

import java.lang.reflect.Proxy;

/**
 * 后台获取OAID，结果由 OaidInvocationHandler 保存
 */
class MdidInitRunnable implements Runnable {

    @Override
    public void run() {
        try {
            IdSupplierListener listener = (IdSupplierListener) Proxy.newProxyInstance(
                    IdSupplierListener.class.getClassLoader(),
                    new Class<?>[]{IdSupplierListener.class},
                    new OaidInvocationHandler());
            MdidSdkHelper.InitSdk(AppConfig.appContext, true, listener);
        } catch (Throwable e) {
            Logger.warn("init mdid sdk error", e);
        }
    }
}
