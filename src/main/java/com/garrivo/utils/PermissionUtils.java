package com.garrivo.utils;

import android.app.Activity;

/**
 * SKELETON
 */
public class PermissionUtils {
    public static void checkPermission(Activity activity, String[] permissions, CheckPermissionCallBack callBack) {
    }

    public interface CheckPermissionCallBack {
        void onAllGranted();

        void onDenied(String[] permissions);
    }
}
