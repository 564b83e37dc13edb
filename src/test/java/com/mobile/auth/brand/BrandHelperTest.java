/*
 * Sets Build.BRAND by reflection and checks getBrandCode. Samsung gives 1 and Huawei gives 0, in
 * any letter case. Any other brand gives -1, including one that only begins with "huawei".
 */
package com.mobile.auth.brand;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrandHelperTest {

    private static int codeFor(String brand) {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        return BrandHelper.getBrandCode();
    }

    @Test
    public void mapsSamsungAndHuaweiInAnyCaseAndOthersToUnknown() {
        assertEquals(1, codeFor("SAMSUNG"));
        assertEquals(1, codeFor("samsung"));
        assertEquals(0, codeFor("HuaWei"));
        assertEquals(-1, codeFor("huawei-lite"));
        assertEquals(-1, codeFor("xiaomi"));
    }
}
