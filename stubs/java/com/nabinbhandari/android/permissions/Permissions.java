/*
 * Stand-in for the permissions library (com.nabinbhandari.android.permissions), which no registry
 * here serves: check calls onGranted at once when every permission is held, and otherwise asks the
 * user through a headless fragment and reports the answer.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    public static class Options {
        public Options setSettingsDialogTitle(String title) {
            return this;
        }

        public Options setRationaleDialogTitle(String title) {
            return this;
        }
    }

    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23 || !(context instanceof Activity)) {
            if (missing.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(context, missing.toArray(new String[0]));
            }
            return;
        }
        Request request = new Request();
        request.handler = handler;
        request.permissions = missing.toArray(new String[0]);
        ((Activity) context).getFragmentManager().beginTransaction().add(request, "permissions").commitAllowingStateLoss();
    }

    public static class Request extends Fragment {
        PermissionHandler handler;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(getActivity(), denied.toArray(new String[0]));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
