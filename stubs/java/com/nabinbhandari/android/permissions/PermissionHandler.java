/*
 * Stand-in for the permissions library (com.nabinbhandari.android.permissions), which no registry
 * here serves: what Permissions.check calls back.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, String[] deniedPermissions) {
        Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
    }
}
