package com.garrivo.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * SKELETON
 */
public class PhotoManager {
    public static void camera(Fragment fragment) {
    }

    public static void openAlbum(Fragment fragment, int size) {
    }

    public static void ablum(Fragment fragment) {
    }

    public static String onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return null;
    }

    public static String onActivityResultCrop(Fragment fragment, int requestCode, int resultCode, Intent data) {
        return null;
    }
}
