/*
 * Saves and reads string values in the preferences file named by DefaultHandler.PREFS_NAME,
 * prefixing keys so "token" is stored as "MNWebHybridKeyPrefix.token".
 */
package com.garrivo.jsmodel;

import cc.drarevel.cfm.MyApplication;

import com.garrivo.jsmodel.util.SharedPreferenceUtils;

/**
 * 描述：<p>数据存取工具类</>
 */
public class LocalStorageUtils {

    public static boolean setLocalStorageWithKey(String key, String value) {
        try {
            SharedPreferenceUtils.setStringSP(MyApplication.getInstance(), DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX+key, value);
            return true;
        } catch (Exception e) {
            // Any exception from the write becomes false instead of propagating.
            return false;
        }
    }

    public static String getLocalStorageWithKey(String key) {
        // A key never set reads back as "".
        return SharedPreferenceUtils.getStringSP(MyApplication.getInstance(), DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX+key, "");
    }
}
