package com.garrivo.photo;

import android.content.Context;
import android.net.Uri;

/**
 * SKELETON
 */
public class UriUtils {
    public static String getPath(Context context, Uri uri) {
        return null;
    }
}
