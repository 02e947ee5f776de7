package com.garrivo.photopicker.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds the request for UCropActivity, which cuts a picture to an aspect ratio, and reads its result.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.garrivo.photopicker.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.garrivo.photopicker.crop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.garrivo.photopicker.crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.garrivo.photopicker.crop.AspectRatioY";
    static final String EXTRA_COMPRESSION_FORMAT = "com.garrivo.photopicker.crop.CompressionFormat";
    static final String EXTRA_COMPRESSION_QUALITY = "com.garrivo.photopicker.crop.CompressionQuality";

    private final Bundle extras = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        UCrop uCrop = new UCrop();
        uCrop.extras.putParcelable(EXTRA_INPUT_URI, source);
        uCrop.extras.putParcelable(EXTRA_OUTPUT_URI, destination);
        return uCrop;
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.optionBundle);
        return this;
    }

    /**
     * Starts the crop screen for the fragment's result, request {@link #REQUEST_CROP}.
     */
    public void start(Context context, Fragment fragment) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(extras);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The Uri of the cropped picture in a result of the crop screen, or null.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * How the cropped picture is written.
     */
    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }
    }
}
