// Stand-in for the device-identifier service's id supplier (no registry serves it).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
