/*
 * Turns the device's Build.BRAND into an integer code: detectBrand matches it to an enum, ignoring
 * case, and toBrandCode maps that enum to 1 for Samsung, 0 for Huawei and -1 otherwise.
 */
package com.mobile.auth.brand;

import android.annotation.SuppressLint;
import android.os.Build;

@SuppressLint("NewApi")
public class BrandHelper {

    public enum Brand {
        UNKNOWN,
        SAMSUNG,
        HUAWEI,
    }

    static int getBrandCode() {
        Brand b = detectBrand();
        return toBrandCode(b);
    }

    private static int toBrandCode(Brand b) {
        int code = -1;
        switch (b) {
            case SAMSUNG:
                code = 1;
                break;
            case HUAWEI:
                code = 0;
                break;
            default:
                code = -1;
                break;
        }

        return code;
    }

    private static Brand detectBrand() {
        Brand brand;
        String s = Build.BRAND;
        // The whole string must match apart from case, so a brand such as "samsung-x" falls
        // through to UNKNOWN.
        if (s.equalsIgnoreCase("samsung")) {
            brand = Brand.SAMSUNG;
        } else if (s.equalsIgnoreCase("Huawei")) {
            brand = Brand.HUAWEI;
        } else {
            brand = Brand.UNKNOWN;
        }
        return brand;
    }

}
