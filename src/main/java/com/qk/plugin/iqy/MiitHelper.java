/*
 * Asks the mdid SDK for the device's OAID, VAID and AAID and hands them to an AppIdsUpdater.
 * getDeviceIds starts the SDK with this object as its listener, and the SDK answers through
 * onSupplier. The three IDs are forwarded only when both the supplier and the updater are
 * non-null; otherwise no callback is made.
 */
package com.qk.plugin.iqy;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.interfaces.IdSupplierListener;

/**
 * 获取设备标识（OAID、VAID、AAID）并回调
 */
public class MiitHelper implements IdSupplierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void onSupplier(boolean supported, IdSupplier supplier) {
        if (supplier != null && listener != null) {
            listener.OnIdsAvalid(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
        }
    }
}
