/*
 * The whole crop runs inside onCreate without setting any layout. It reads the options UCrop put
 * in the intent, then decodes, cuts and compresses the picture and finishes at once. The result is
 * set only after the output stream is closed. An IOException skips setResult and leaves the
 * default result.
 */
package com.garrivo.photopicker.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen of {@link UCrop}: cuts the largest centred part of the aspect ratio out of the
 * source, writes it to the destination and returns RESULT_OK with the destination Uri.
 * A picture it cannot read or write ends it with RESULT_CANCELED.
 */
public class UCropActivity extends Activity {
    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A missing ratio reads as 0, and then no cut is made: the whole picture is kept.
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        // Quality is 90 when no Options set it; a null format means JPEG.
        int quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                // Compares width/height with ratioX/ratioY by cross-multiplying. For a 4000x3000
                // picture at 1:1, 4000 > 3000, so width becomes round(3000*1/1) = 3000 and height
                // stays 3000.
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    // Otherwise the picture is too tall. For 1000x2000 at 4:3, width stays 1000
                    // and height becomes round(1000*3/4) = 750.
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            // Half of the removed size goes on each side, so the cut is centred. In the 4000x3000
            // example the offsets are (4000-3000)/2 = 500 and 0.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            OutputStream out = getContentResolver().openOutputStream(destination);
            // valueOf takes an enum name, which matches the format.name() that Options stores.
            cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), quality, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException e) {
            Log.e(TAG, "crop failed", e);
        }
        finish();
    }
}
