/*
 * Logs any unexpected throwable at error level under the MobileAuth tag, together with its stack
 * trace.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class ExceptionHandler {
    private static final String TAG = "MobileAuth";

    public static void handle(Throwable e) {
        Log.e(TAG, "unexpected error", e);
    }
}
