// Stand-in for the device-identifier service's listener (no registry serves it).
package com.bun.miitmdid.interfaces;

public interface IdSupplierListener {
    void onSupplier(boolean supported, IdSupplier supplier);
}
