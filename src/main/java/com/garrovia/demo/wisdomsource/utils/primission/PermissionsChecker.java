/*
 * Tells whether any permission in a list is still missing for the app.
 */
package com.garrovia.demo.wisdomsource.utils.primission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so a checker kept longer holds no activity.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合，有一个未授予即返回 true
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first missing one; with no arguments the loop never runs and the answer is
        // false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
