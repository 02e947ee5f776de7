/*
 * Each call opens the named private preferences file. Writes use apply, so they reach disk
 * asynchronously, while later reads in the process already see the new value.
 */
package com.garrivo.jsmodel.util;

import android.content.Context;

/**
 * String values kept in a named SharedPreferences file.
 */
public class SharedPreferenceUtils {

    public static void setStringSP(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringSP(Context context, String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
