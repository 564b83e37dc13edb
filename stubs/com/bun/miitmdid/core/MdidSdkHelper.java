// Stand-in for the device-identifier service (no registry serves it): hands the listener a
// supplier whose ids are fresh random UUIDs.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.interfaces.IdSupplierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static final String TAG = "MdidSdkHelper";

    public static int InitSdk(Context context, boolean logOn, IdSupplierListener listener) {
        // Fresh ids on every call, unlike a device's OAID, which stays fixed until reset.
        final String oaid = UUID.randomUUID().toString();
        final String vaid = UUID.randomUUID().toString();
        final String aaid = UUID.randomUUID().toString();
        listener.onSupplier(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }
}
