/*
 * Acts as a reflective proxy handler: for each argument it looks up getOAID on the IdSupplier
 * interface by name, calls it, and stores the result through DeviceInfo.setOaid when isValidId
 * accepts it. Failures on an argument are ignored, and the handler always returns null to the
 * proxy's caller.
 */
package com.iqiyi.qilin.trans.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        for (Object obj : args) {
            try {
                Class<?> supplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                Method getOAID = supplier.getDeclaredMethod("getOAID");
                // A null result from getOAID makes toString throw; the catch below skips that
                // argument.
                String id = getOAID.invoke(obj).toString();
                if (TransUtils.isValidId(id)) {
                    DeviceInfo.setOaid(id);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

}
