/*
 * Returns true only when the app's manifest requests both INTERNET and ACCESS_NETWORK_STATE. It
 * checks requested permissions, not granted ones, and a failed lookup or a missing permission list
 * gives false.
 */
package com.iqiyi.qilin.trans.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PermissionChecker {

    public static boolean hasRequiredPermissions(Context context) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested == null) {
                return false;
            }
            List<String> permissions = Arrays.asList(requested);
            return permissions.contains(Manifest.permission.INTERNET)
                    && permissions.contains(Manifest.permission.ACCESS_NETWORK_STATE);
        } catch (Exception e) {
            Logger.error("check permission error", e);
            return false;
        }
    }
}
