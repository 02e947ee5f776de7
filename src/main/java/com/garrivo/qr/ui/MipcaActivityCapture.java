/*
 * Scans for a QR code with the device camera. Once the SurfaceView's surface exists,
 * surfaceCreated opens the default camera, picks its largest preview size, starts the preview and
 * registers this activity for frames. Each frame is handed in onPreviewFrame to a ZXing
 * QRCodeReader. The first successful decode releases the camera and returns the text, while a
 * camera that fails to open ends the activity without a result. previewSize is shared between
 * setup and every frame decode, and closeCamera is the only place the camera is released.
 */
package com.garrivo.qr.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR code scanner: shows the camera preview and decodes its frames; the first QR code read
 * is returned as RESULT_OK with the extra "result".
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MipcaActivityCapture";

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView surfaceView;
    private Camera camera;
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Keeps the size with the most pixels: 1920x1080 (2,073,600 pixels) beats 1280x720
                // (921,600).
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
            previewSize = best;
            // Rotation changes only how the preview is drawn. Frame bytes still arrive in the
            // sensor's orientation, which is why decoding uses previewSize's width and height
            // unchanged.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Frames are delivered only while this callback is registered. closeCamera clears it
            // before release so that no frame arrives for a released camera.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera failed", e);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview bytes begin with a full-resolution luminance plane, which is all ZXing
        // reads. The crop covers the whole frame, and false keeps it unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The camera is closed first so no further frames are decoded while the activity
            // finishes. This also sets camera to null, which makes the later surfaceDestroyed call
            // do nothing.
            closeCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        } finally {
            // Runs after every attempt, successful or not, so each frame starts from a freshly
            // reset reader.
            reader.reset();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
