// Stand-in for the host SDK's error printer.
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
    public static void printThrowableInfo(Throwable t) {
        Log.e("ExUtils", Log.getStackTraceString(t));
    }
}
