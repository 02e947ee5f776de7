package com.garrivo.photopicker.crop;

import android.app.Activity;

/**
 * SKELETON
 */
public class UCropActivity extends Activity {
}
