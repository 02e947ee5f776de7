/*
 * Tests MediaHandler's bridge methods from an MNWebViewActivity, answering each screen they
 * launch: camera, gallery pick, system crop, UCropActivity, the photo grid, the QR scanner, the
 * permission dialog, the image pager and the video player. Each call goes through the MNBridge
 * interface as callback "1", and its answer is read as the last evaluated script. Launched screens
 * are read with getNextStartedActivityForResult and answered with receiveResult. Gallery wraps
 * FakeMediaProvider under MediaStore.AUTHORITY and records every cursor it returns, so the
 * photo-grid test can check that all were closed. Pictures come back as files that must lie in
 * IMAGE_DIRECTORY and be at most 80 KB.
 */
package com.garrivo.jsmodel.plugins;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import cc.drarevel.cfm.R;
import cc.drarevel.cfm.ui.PlayVideoActivity;

import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.constant.MNConstant;
import com.garrivo.photo.GarrivoPhotoActivity;
import com.garrivo.photopicker.crop.UCropActivity;
import com.garrivo.photoview.ImagePagerActivity;
import com.garrivo.qr.ui.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics give real Bitmap compression, decoding and pixel sizes, which the width, height
 * and file-size checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaHandlerTest {
    private static final String CAM = Manifest.permission.CAMERA;
    private final Application app = RuntimeEnvironment.getApplication();
    private MNWebViewActivity page;
    private ShadowActivity pageShadow;
    private BridgeWebView webView;

    @Before
    public void openPage() {
        Intent intent = new Intent().putExtra("data", "{\"url\":\"x.html\"}");
        // cursors is static and survives between tests, so it is cleared before the provider is
        // registered again.
        Gallery.cursors.clear();
        // Registering Gallery under MediaStore.AUTHORITY sends the app's media queries and inserts
        // to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        page = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
        idle();
        pageShadow = shadowOf(page);
        webView = (BridgeWebView) page.findViewById(R.id.webView);
    }

    /** The media store, keeping each cursor it hands out. */
    public static class Gallery extends ContentProvider {
        static final List<Cursor> cursors = new ArrayList<>();
        private final ContentProvider store = new FakeMediaProvider();

        @Override
        public boolean onCreate() {
            // attachInfo hands the wrapped store this provider's context before any call is
            // forwarded to it.
            store.attachInfo(getContext(), null);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every returned cursor is recorded, whoever asked for it, so leftover open cursors
            // show up in the grid test.
            Cursor c = store.query(uri, projection, selection, args, order);
            cursors.add(c);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return store.insert(uri, values);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return store.delete(uri, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return store.openFile(uri, mode);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The main looper runs before the answer is read, so work the handler posted has finished.
     */
    private String call(String method, String params) {
        ((BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface("MNBridge"))
                .callHandler("MediaHandler", method, params, "1");
        idle();
        return reply();
    }

    private String reply() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private IntentForResult pick(String params) {
        // Both permissions are granted first, so photoPicker goes straight to its screen rather
        // than to a permission request.
        shadowOf(app).grantPermissions(CAM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("photoPicker", params);
        return pageShadow.getNextStartedActivityForResult();
    }

    private void answer(IntentForResult request, int code, Intent data) {
        pageShadow.receiveResult(request.intent, code, data);
        idle();
    }

    /** The page's localURLs: files under IMAGE_DIRECTORY of at most 80 KB; returns the first one. */
    private Bitmap localUrls(int count) throws Exception {
        // Each url must be a non-empty file directly in IMAGE_DIRECTORY; only the first is decoded
        // so its size can be checked.
        JSONArray urls = urlsInReply();
        assertEquals(count, urls.length());
        for (int i = 0; i < count; i++) {
            File f = new File(urls.getJSONObject(i).getString("url"));
            assertEquals(MNConstant.IMAGE_DIRECTORY, f.getParent());
            assertTrue(f.length() > 0 && f.length() <= 80 * 1024);
        }
        return BitmapFactory.decodeFile(urls.getJSONObject(0).getString("url"));
    }

    /** The localURLs of the page's last answer. */
    private JSONArray urlsInReply() throws Exception {
        String js = reply();
        // The script has the form window.mnBridgeCallback("1", {...}), so the JSON runs from the
        // first '{' up to the closing ')'.
        return new JSONObject(js.substring(js.indexOf('{'), js.length() - 1)).getJSONObject("data").getJSONArray("localURLs");
    }

    private static void image(OutputStream out, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // A single-colour JPEG at quality 90 makes a small file, well under the 80 KB limit for
        // these sizes.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** A picture in the gallery: a MediaStore row with its file. */
    private Uri galleryRow(int w, int h) throws Exception {
        ContentValues v = new ContentValues();
        // Only name and type are set; the row's file is written through openOutputStream right
        // after the insert.
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "p.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        image(app.getContentResolver().openOutputStream(row), w, h);
        return row;
    }

    /** The camera app: writes a w x h photo to EXTRA_OUTPUT and answers with its Uri. */
    private Intent takePhoto(IntentForResult request, int w, int h) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera request carries EXTRA_OUTPUT; the photo is written to its path, and the same
        // Uri comes back as the data.
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new FileOutputStream(out.getPath()), w, h);
        return new Intent().setData(out);
    }

    @Test
    public void cameraPhotoAsTaken() throws Exception {
        // With isCut 1 there is no crop step: the 400 x 300 photo keeps its width.
        IntentForResult camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":1}");
        answer(camera, RESULT_OK, takePhoto(camera, 400, 300));
        assertEquals(400, localUrls(1).getWidth());
    }

    @Test
    public void cameraPhotoCutSquareByUCrop() throws Exception {
        cutCameraPhoto(false);
    }

    @Test
    public void cameraPhotoCutWhenTheCameraAnswersNoIntent() throws Exception {
        cutCameraPhoto(true);
    }

    private void cutCameraPhoto(boolean noIntent) throws Exception {
        // With isCut 0 the photo goes through UCropActivity; the 300 x 200 photo comes back as a
        // 200 x 200 square.
        IntentForResult camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":0}");
        Intent photo = takePhoto(camera, 300, 200);
        // With noIntent the camera answers with null data, and the crop still has to start from
        // the EXTRA_OUTPUT file.
        answer(camera, RESULT_OK, noIntent ? null : photo);
        IntentForResult crop = pageShadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // UCropActivity finishes during setup, so its result code and intent can be handed back at
        // once.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertTrue(cropper.isFinishing());
        answer(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap b = localUrls(1);
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
    }

    /** A photo of black and white dots, still over 80 KB at JPEG quality 0, is written at that quality. */
    @Test
    public void detailedPhotoKeptAtLowestQuality() throws Exception {
        IntentForResult camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":1}");
        // A million random black and white pixels, seeded with 7 so every run is the same, leave
        // JPEG little to compress away.
        int[] dots = new int[1000 * 1000];
        Random random = new Random(7);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = random.nextBoolean() ? Color.BLACK : Color.WHITE;
        }
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = new FileOutputStream(out.getPath())) {
            // The photo is saved as PNG at EXTRA_OUTPUT and is converted by the handler.
            Bitmap.createBitmap(dots, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        // Null data again, so the handler works from the file at EXTRA_OUTPUT.
        answer(camera, RESULT_OK, null);
        // The file is over 80 KB, so localUrls would fail here; urlsInReply reads the path without
        // that size check.
        assertTrue(new File(urlsInReply().getJSONObject(0).getString("url")).length() > 80 * 1024);
    }

    @Test
    public void albumPictureAsPicked() throws Exception {
        IntentForResult album = pick("{\"photoType\":1,\"maxCount\":1,\"isCut\":1}");
        // The album request is ACTION_PICK, and the answer points at a new MediaStore row holding
        // a 320 x 240 JPEG.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        answer(album, RESULT_OK, new Intent().setData(galleryRow(320, 240)));
        assertEquals(320, localUrls(1).getWidth());
    }

    @Test
    public void albumPictureCroppedBySystem() throws Exception {
        // With isCut 0 the pick intent itself asks for a crop (crop "true", outputX 512). The
        // cropped file is expected at its EXTRA_OUTPUT, so the test writes a 512 x 512 picture
        // there before answering.
        IntentForResult album = pick("{\"photoType\":1,\"maxCount\":1,\"isCut\":0}");
        Intent asked = album.intent;
        assertEquals("true", asked.getStringExtra("crop"));
        assertEquals(512, asked.getIntExtra("outputX", 0));
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new FileOutputStream(out.getPath()), 512, 512);
        answer(album, RESULT_OK, new Intent().setData(galleryRow(800, 600)));
        // The reported picture is the 512-pixel cropped file, not the 800 x 600 gallery row.
        assertEquals(512, localUrls(1).getHeight());
    }

    @Test
    public void severalPicturesThroughThePhotoGrid() throws Exception {
        // Both rows exist before the grid opens, so it lists them.
        galleryRow(600, 600);
        galleryRow(640, 640);
        IntentForResult grid = pick("{\"photoType\":1,\"maxCount\":3}");
        // maxCount 3 is passed on as the grid's maxNumber extra.
        assertEquals(3, grid.intent.getIntExtra("maxNumber", 0));
        GarrivoPhotoActivity photos = Robolectric.buildActivity(GarrivoPhotoActivity.class, grid.intent).setup().get();
        // A second of looper time lets the grid load its pictures before its cells are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView gv = (GridView) photos.findViewById(R.id.garrivo_photo_gv);
        TextView confirm = (TextView) photos.findViewById(R.id.garrivo_photo_confirm);
        assertEquals("确定", confirm.getText().toString());
        // Each cell is 110 dp tall, turned into pixels with the display density and rounded.
        assertEquals(Math.round(110 * photos.getResources().getDisplayMetrics().density), gv.getChildAt(0).getHeight());
        for (int i = 0; i < 2; i++) {
            gv.getChildAt(i).findViewById(R.id.item_garrivo_photo_icon).performClick();
        }
        // After two picks the confirm label shows the count and the limit, 2/3, before its plain
        // text.
        assertEquals("2/3  确定", confirm.getText().toString());
        confirm.performClick();
        answer(grid, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        // The first returned picture is 640 wide, the row inserted last.
        assertEquals(640, localUrls(2).getWidth());
        // Every cursor Gallery handed out during the flow must be closed by now.
        for (Cursor c : Gallery.cursors) {
            assertTrue(c.isClosed());
        }
    }

    @Test
    public void scanQrCodeReadsTheCameraFrame() throws Exception {
        shadowOf(app).grantPermissions(CAM);
        call("scanQrCode", "{}");
        IntentForResult scan = pageShadow.getNextStartedActivityForResult();
        // The preview SurfaceView is the content view's first child; running its holder's
        // surfaceCreated callbacks by hand lets the scanner start its camera, which is then read
        // from the private camera field.
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        // The QR code is drawn at the full preview size, so its pixels map one to one onto frame
        // pixels.
        BitMatrix qr = new QRCodeWriter().encode("cfm://order/42", BarcodeFormat.QR_CODE, w, size.height);
        // An NV21 frame is width x height luminance bytes followed by half as many chroma bytes;
        // 128 fills the chroma with neutral grey.
        byte[] nv21 = new byte[w * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < w; x++) {
                // Dark modules become luminance 0 and light ones 255.
                nv21[y * w + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Delivering this one frame makes the scanner decode it and finish, with the text as its
        // result.
        shadowOf(camera).invokePreviewCallback(nv21);
        assertTrue(scanner.isFinishing());
        answer(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The slashes of the decoded text come back escaped as \/ in the callback JSON.
        assertEquals("window.mnBridgeCallback(\"1\", {\"success\":true,\"data\":{\"resultStr\":\"cfm:\\/\\/order\\/42\"}})", reply());
    }

    @Test
    public void scanQrCodeAsksForTheCamera() {
        // Without CAMERA, scanQrCode opens the system permission dialog; a denial answers the page
        // with code 10 and errorCode 11.
        answerCameraDialog(false);
        assertEquals("window.mnBridgeCallback(\"1\", {\"success\":false,\"code\":10,\"errorCode\":11,\"message\":\"没有相机权限\"})", reply());
        // Once granted, the same call goes on to start MipcaActivityCapture.
        answerCameraDialog(true);
        assertEquals(MipcaActivityCapture.class.getName(),
                pageShadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** scanQrCode without CAMERA: the system's permission dialog asks for it and answers. */
    private void answerCameraDialog(boolean allow) {
        call("scanQrCode", "{}");
        IntentForResult dialog = pageShadow.getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.intent.getAction());
        String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(CAM, names[0]);
        if (allow) {
            // The grant is also recorded in the application, so a later permission check agrees
            // with the dialog's answer.
            shadowOf(app).grantPermissions(CAM);
        }
        int grant = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        answer(dialog, RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    @Test
    public void browserPicsOpensThePagerAtIndex() {
        // Index 1 of two urls opens the pager on the second picture; with one url the same index
        // is out of range, and nothing is started.
        call("browserPics", "{\"urls\":[\"file:///a.png\",\"file:///b.png\"],\"index\":1}");
        Intent intent = pageShadow.getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager vp = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(2, vp.getAdapter().getCount());
        call("browserPics", "{\"urls\":[\"file:///a.png\"],\"index\":1}");
        assertNull(pageShadow.getNextStartedActivity());
    }

    @Test
    public void playVideoLoopsAndTouchTogglesTheTitle() throws Exception {
        call("playVideo", "{\"url\":\"file:///v.mp4\",\"title\":\"Demo\"}");
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                pageShadow.getNextStartedActivity()).setup().get();
        assertEquals("Demo", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        VideoView video = (VideoView) player.findViewById(R.id.vv_play);
        // The shadow player needs info for the data source before prepare: 9 is the duration in ms
        // and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v.mp4"), new ShadowMediaPlayer.MediaInfo(9, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("v.mp4");
        mp.prepare();
        // The VideoView's prepared listener is called with this player, so the playing and looping
        // state it sets can be checked.
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isPlaying() && mp.isLooping());
        View title = player.findViewById(R.id.liner_title);
        // Touching down hides the title bar, and lifting the finger shows it again.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.INVISIBLE, title.getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void progressDialogShownThenDismissed() {
        call("showProgressDialog", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        call("dismissProgressDialog", "{}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the dialog leaves the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void locationStateFollowsGps() {
        // getLocationState follows the GPS provider's enabled flag, giving state "0" when it is
        // off and "1" when it is on.
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("{\"state\":\"0\"}", new MediaHandler().getLocationState());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("{\"state\":\"1\"}", new MediaHandler().getLocationState());
    }
}
