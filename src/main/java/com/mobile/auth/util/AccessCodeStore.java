/*
 * Writes one string under the given name into a private SharedPreferences file; apply() saves it
 * in the background and reports no failure.
 */
package com.mobile.auth.util;

import android.content.Context;

/**
 * 保存取号凭证
 */
public class AccessCodeStore {
    private static final String PREFS_NAME = "mobile_auth_access_code";

    public static void save(Context context, String name, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }
}
