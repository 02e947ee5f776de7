/*
 * Checks each requested runtime permission against the activity and reports once through the
 * callback. It calls onAllGranted when none is missing; otherwise it calls onDenied with the
 * missing permissions in request order, keeping any duplicates.
 */
package com.garrivo.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and tells the caller whether all are granted or which are not.
 */
public class PermissionUtils {
    public static void checkPermission(Activity activity, String[] permissions, CheckPermissionCallBack callBack) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array leaves this list empty, so it counts as all granted.
        if (denied.isEmpty()) {
            callBack.onAllGranted();
        } else {
            callBack.onDenied(denied.toArray(new String[denied.size()]));
        }
    }

    public interface CheckPermissionCallBack {
        void onAllGranted();

        void onDenied(String[] permissions);
    }
}
