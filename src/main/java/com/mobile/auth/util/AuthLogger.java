/*
 * Logs error text under one tag; a null message is logged as "null".
 */
package com.mobile.auth.util;

import android.util.Log;

public class AuthLogger {
    private static final String TAG = "MobileAuth";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
