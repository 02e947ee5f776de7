/*
 * Serves JS bridge calls for taking or picking photos, QR scanning, image preview, video playback,
 * GPS state and a progress dialog. photoPicker records the callback and the crop choice (isCut),
 * then opens the camera, album or multi-picker. Their results return through onActivityResult by
 * request code, sometimes via a UCrop step, and end in processPics. That method downsamples and
 * recompresses each image into MNConstant.IMAGE_DIRECTORY and answers with localURLs. scanQrCode
 * may first ask for camera permission, resumed in onRequestPermissionsResult, and the scanned text
 * is returned. currentCallBack and isCut hold state between a request and its later result, so one
 * pending request is tracked at a time.
 */
package com.garrivo.jsmodel.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.drarevel.cfm.MyApplication;
import cc.drarevel.cfm.ui.PlayVideoActivity;

import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.constant.MNConstant;
import com.garrivo.photo.GarrivoPhotoActivity;
import com.garrivo.photo.PhotoManager;
import com.garrivo.photo.UriUtils;
import com.garrivo.photopicker.crop.UCrop;
import com.garrivo.photoview.ImagePagerActivity;
import com.garrivo.qr.ui.MipcaActivityCapture;
import com.garrivo.utils.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片选择器 扫描二维码 图片预览 播放视频等
 */
public class MediaHandler extends DefaultHandler {
    String TAG = "MediaHandler";

    public static final int FOOTPRINT_LOCATION = 1003;

    public static final int PHOTO_MANY = 1002;

    /**
     * Set by photoPicker or scanQrCode and answered later from onActivityResult or
     * onRequestPermissionsResult.
     */
    private CallBackFunction currentCallBack;

    boolean isFirst = true;

    private static final int SCANNING_REQUEST_CODE = 1201;
    private static final int QR_CODE_CAMERA_PERMISSION_REQ_CODE = 1301;

    private ArrayList<String> qiniuPics = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Written by photoPicker from the optional "isCut" field and read again when the result
     * arrives, so it decides whether camera and album images pass through cropping.
     */
    private int isCut = 0;//0 剪切  ;1 不需要剪切

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The multi-picker returns its chosen file paths in the "pics" extra.
        if (requestCode == PHOTO_MANY && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("pics");
            processPics(paths);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 拍照返回
            if (isCut == 1) {
                // Without cropping, the camera file path goes straight to processing.
                String cameraPath = PhotoManager.onActivityResult(requestCode, resultCode, data, fragment.getActivity());
                ArrayList<String> paths = new ArrayList<>();
                paths.add(cameraPath);
                processPics(paths);
            } else if (isCut == 0) {
                // A camera may answer with no intent: the photo is then in the file it was given.
                Uri photo = data != null ? data.getData() : Uri.fromFile(new File(PhotoManager.onActivityResult(requestCode, resultCode, data, fragment.getActivity())));
                if (photo != null) {
                    // The cropped image comes back later under UCrop.REQUEST_CROP and is handled
                    // below.
                    startCropActivity(photo);
                } else {
                    Toast.makeText(fragment.getActivity(), "没有获取到正确的图片路径", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // 相册返回
            if (isCut == 1) {
                String path = PhotoManager.onActivityResult(requestCode, resultCode, data, fragment.getActivity());
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                processPics(paths);
            } else if (isCut == 0) {
                // Album picks made with cropping requested are read through onActivityResultCrop
                // instead of onActivityResult.
                String path = PhotoManager.onActivityResultCrop(fragment, requestCode, resultCode, data);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                processPics(paths);
            }
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // 裁剪返回
            String path = PhotoManager.onActivityResultCrop(fragment, requestCode, resultCode, data);
            Log.e("123123123", "path------" + path);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            processPics(paths);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // UCrop 裁剪返回
            if (data != null) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    String path = UriUtils.getPath(fragment.getActivity(), resultUri);
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    processPics(paths);
                }
            }
        }
        // A separate if, so the scanner result is checked apart from the photo chain; a cancelled
        // scan sends nothing, and a null "result" extra is reported as "".
        if (requestCode == SCANNING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (currentCallBack != null && data != null) {
                    JSONObject resJson = new JSONObject();
                    try {
                        String res = data.getStringExtra("result");
                        resJson.put("resultStr", res == null ? "" : res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackSuccess(currentCallBack, resJson);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Continues scanQrCode after the user answers: a grant opens the scanner exactly as
            // scanQrCode would, while a denial or an empty result array fails with code 10 and
            // NO_CAMERA_PERMISSION_ERROR.
            case QR_CODE_CAMERA_PERMISSION_REQ_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.startActivityForResult(intent, SCANNING_REQUEST_CODE);
                } else {
                    callbackFail(currentCallBack, 10, NO_CAMERA_PERMISSION_ERROR, "没有相机权限");
                }
            }
            break;
        }
    }

    /**
     * Value 11, passed to callbackFail when camera permission is refused.
     */
    private static final int NO_CAMERA_PERMISSION_ERROR = 0xb;

    private void startCropActivity(Uri uri) {
        // Crops to a 1:1 PNG at quality 50, written as capture<millis>.png in the external storage
        // root; starting with the fragment lets it receive the UCrop result.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "capture" + System.currentTimeMillis() + ".png")));
        uCrop = uCrop.withAspectRatio(1, 1);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(50);
        uCrop.withOptions(options).start(fragment.getActivity(), fragment);
    }

    /**
     * 压缩bmp到指定大小并写入文件
     *
     * @param image        图片
     * @param desFile      目标文件
     */
    public static void compressBmpToFile(Bitmap image, File desFile) {
        // A null bitmap returns early and no file is written.
        if (image == null) return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 初始化一个流对象
        int options = 80;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 以80%质量压缩到stream中
        // Lowers JPEG quality by 10 until the integer kilobyte count is at most 80, so any output
        // under 82944 bytes stops the loop, or quality reaches 0; from 80 that is at most eight
        // recompressions.
        while (baos.toByteArray().length / 1024 > 80 && options > 0) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        try (FileOutputStream fos = new FileOutputStream(desFile)) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据需求返回合适大小的图片
     *
     * @param pathName
     * @return
     */
    private Bitmap compressImageFromFile(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();//解析图片的配置信息
        opts.inJustDecodeBounds = true;
        //因为inJustDecodeBounds设置为true 所以decodeFile解析图片不会返回bitmap（null），只会把配置信息保存到opts里面。
        BitmapFactory.decodeFile(pathName, opts);
        //重新设置inJustDecodeBounds为false,重新调用
        opts.inJustDecodeBounds = false;
        // Landscape images wider than 480 sample by w/480, portrait images taller than 800 by
        // h/800; square or small images stay at 1. Example: 3000x4000 gives (int)(4000/800)=5,
        // which the decoder rounds down to the power of two 4, yielding 750x1000.
        int w = opts.outWidth;
        int h = opts.outHeight;
        float hh = 800f;
        float ww = 480f;
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1; //be=1表示不缩放
        if (w > h && w > ww) {
            be = (int) (opts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (opts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        opts.inSampleSize = be; //设置缩放比例
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        //重新读入图片，注意这次要把opts.inJustDecodeBounds 设为 false哟！

        return BitmapFactory.decodeFile(pathName, opts);
    }

    public void photoPicker(final JSONObject data, final CallBackFunction callBack) {
        //图片编辑
        Log.e(TAG, "DATA---" + data.toString());

        // Denied permissions are requested with code 3, which onRequestPermissionsResult does not
        // handle, so granting them does not resume this pick.
        PermissionUtils.checkPermission(fragment.getActivity(), new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionUtils.CheckPermissionCallBack() {

            @Override
            public void onAllGranted() {
                if (data != null) {
                    currentCallBack = callBack;
                    int photoType;
                    int maxCount;

                    try {
                        // photoType and maxCount are required (a missing one fails with code 1);
                        // photoType 0 opens the camera regardless of maxCount, 1 picks one album
                        // image or opens the multi-picker, and any other combination does nothing.
                        isCut = data.has("isCut") ? data.getInt("isCut") : 0;
                        photoType = data.getInt("photoType");
                        maxCount = data.getInt("maxCount");
                        if (photoType == 0) {
                            //照相
                            PhotoManager.camera(fragment);
                        } else if (photoType == 1 && maxCount == 1) {
                            //本地照片
                            if (isCut == 0) {
                                PhotoManager.openAlbum(fragment, 512);
                            } else if (isCut == 1) {
                                PhotoManager.ablum(fragment);
                            }
                        } else if (photoType == 1 && maxCount > 1) {
                            Intent intent = new Intent(fragment.getActivity(), GarrivoPhotoActivity.class);
                            intent.putExtra("maxNumber", maxCount);
                            fragment.startActivityForResult(intent, PHOTO_MANY);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackFail(callBack, 1, 0, "");
                    }
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                ActivityCompat.requestPermissions(fragment.getActivity(), permissions, 3);
            }
        });
    }

    /**
     * Each path is decoded downsampled, recompressed to little_<millis>.png and reported as
     * {"url", "size" in MB}; the answer is {"localURLs": [...]}, and a JSONException leaves the
     * callback unanswered.
     */
    private void processPics(ArrayList<String> paths) {
        try {
            JSONArray array = new JSONArray();

            Log.d(TAG,"压缩前的时间----"+System.currentTimeMillis());
            for (int i = 0; i < paths.size(); i++) {
                Bitmap compressImage = compressImageFromFile(paths.get(i));

                String fileName = "little_" + System.currentTimeMillis() + ".png";
                File directory = new File(MNConstant.IMAGE_DIRECTORY);
                // The output directory is created on demand before the first write.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(MNConstant.IMAGE_DIRECTORY, fileName);
                compressBmpToFile(compressImage, file);
                Log.e(TAG, "文件大小:" + file.length());
                JSONObject obj = new JSONObject();
                obj.put("url", MNConstant.IMAGE_DIRECTORY + File.separator + fileName);
                obj.put("size", getFileSize(file.length()));
                array.put(obj);
            }
            Log.e(TAG,"压缩后的时间----"+System.currentTimeMillis());
            JSONObject resBridge = new JSONObject();
            resBridge.put("localURLs", array);
            callbackSuccess(currentCallBack, resBridge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 文件大小转换
     *
     * @param fileSize
     * @return
     */
    private String getFileSize(long fileSize) {
        // Converts bytes to megabytes with one decimal; the "#.0" pattern drops a leading zero, so
        // 524288 bytes gives ".5" and 1572864 gives "1.5".
        DecimalFormat df = new DecimalFormat("#.0");
        double result = (fileSize * 1.0) / 1024d;
        result = result / 1024d;
        return df.format(result);
    }


    /**
     * 调用二维码扫描接口 需要打开摄像机
     *
     * @param data
     * @param callBack
     */
    public void scanQrCode(JSONObject data, CallBackFunction callBack) {
        this.currentCallBack = callBack;

        // Without camera permission the request uses QR_CODE_CAMERA_PERMISSION_REQ_CODE, so
        // onRequestPermissionsResult opens the scanner once it is granted.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    QR_CODE_CAMERA_PERMISSION_REQ_CODE);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivityForResult(intent, SCANNING_REQUEST_CODE);
        }
    }

    public void browserPics(JSONObject data, CallBackFunction callBack) {
        if (data != null) {
            try {
                // "urls" holds a JSON array as text; the pager opens only when the array has more
                // entries than index, and the callback is never answered.
                int index = data.has("index") ? data.getInt("index") : 0;
                String picJsonStr = data.has("urls") ? data.getString("urls") : "";
                String[] urls = null;
                if (!TextUtils.isEmpty(picJsonStr)) {
                    JSONArray pics = new JSONArray(picJsonStr);
                    urls = new String[pics.length()];
                    for (int i = 0; i < pics.length(); i++) {
                        urls[i] = pics.getString(i);
                    }
                }
                if (urls != null && urls.length > index) {
                    Intent intent = new Intent(activity, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", index);
                    activity.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放视频
     *
     * @param data
     * @param callBack
     */
    public void playVideo(JSONObject data, CallBackFunction callBack) {
        try {
            // Both url and title are required; if either is missing, playback is skipped and only
            // a stack trace is printed.
            String url = data.getString("url");
            String title = data.getString("title");
            PlayVideoActivity.jumpToPlayVideoActivity(fragment.getActivity(), url, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取位置状态
     *
     */
    public String getLocationState() {
        // Answers JSON text with "state" as the string "1" when the GPS provider is enabled and
        // "0" otherwise.
        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS是否正常启动
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return "{\"state\":\"" + 1 + "\"}";
        }
        return "{\"state\":\"" + 0 + "\"}";
    }

    @Override
    public void showProgressDialog(JSONObject data, CallBackFunction callBack) {
        activity.showProgressDialog("拼命加载中....");
    }

    public void dismissProgressDialog(JSONObject data, CallBackFunction callBack) {
        activity.dismissProgressDialog();
    }
}
