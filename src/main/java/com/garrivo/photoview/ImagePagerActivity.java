package com.garrivo.photoview;

import android.app.Activity;

/**
 * SKELETON
 */
public class ImagePagerActivity extends Activity {
}
