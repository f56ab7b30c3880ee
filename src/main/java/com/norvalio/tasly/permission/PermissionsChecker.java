/*
 * Reports whether any permission in a list is still denied to the app, so callers know whether
 * they must ask for permissions.
 */
package com.norvalio.tasly.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检测器
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held by this checker.
        this.context = context.getApplicationContext();
    }

    /**
     * @return 存在未授权的权限时为 true
     */
    public boolean judgePermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
