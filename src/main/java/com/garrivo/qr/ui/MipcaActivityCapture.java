package com.garrivo.qr.ui;

import android.app.Activity;

/**
 * SKELETON
 */
public class MipcaActivityCapture extends Activity {
}
