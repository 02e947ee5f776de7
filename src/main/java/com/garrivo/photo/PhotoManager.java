package com.garrivo.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Starts the camera (request 101) and the album (request 102) and turns their results into file paths.
 */
public class PhotoManager {
    private static File cameraFile;
    private static File cropFile;

    /**
     * Takes a photo into a new file on external storage.
     */
    public static void camera(Fragment fragment) {
        cameraFile = new File(Environment.getExternalStorageDirectory(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        fragment.startActivityForResult(intent, 101);
    }

    /**
     * Picks a picture that the system crops to size x size into a new file on external storage.
     */
    public static void openAlbum(Fragment fragment, int size) {
        cropFile = new File(Environment.getExternalStorageDirectory(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        fragment.startActivityForResult(intent, 102);
    }

    /**
     * Picks a picture as it is.
     */
    public static void ablum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, 102);
    }

    /**
     * The path of the camera photo (101) or of the picked picture (102); null otherwise.
     */
    public static String onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == 101) {
            return cameraFile.getAbsolutePath();
        }
        if (requestCode == 102 && data != null && data.getData() != null) {
            return UriUtils.getPath(activity, data.getData());
        }
        return null;
    }

    /**
     * The path of the cropped picture (102 after openAlbum, 105); null otherwise.
     */
    public static String onActivityResultCrop(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && (requestCode == 102 || requestCode == 105) && cropFile != null) {
            return cropFile.getAbsolutePath();
        }
        return null;
    }
}
