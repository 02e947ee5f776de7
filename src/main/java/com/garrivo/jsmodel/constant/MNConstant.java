package com.garrivo.jsmodel.constant;

import android.os.Environment;

import java.io.File;

/**
 * Paths shared by the plugins.
 */
public class MNConstant {
    /**
     * Folder on external storage for the compressed picture copies handed to the page.
     */
    public static final String IMAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "cfm" + File.separator + "images";
}
