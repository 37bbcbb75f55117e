/*
 * Robolectric tests that drive the page's scanQRCode call from start to finish. Each test calls it
 * through a PageBridge opened on a local asset page and follows the app to the scanner screen. It
 * then feeds that screen its input: a picked PNG, a camera preview frame, a button click or a
 * denied permission. Finally it hands the finished scanner's result to the page's activity and
 * compares the javascript: URL the web view loads. The shadow registered for the whole class
 * reports Play Services only once installPlayServices has registered its package, and that decides
 * which scanner class opens.
 */
package com.lorviren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvaza.qrcodelib.CaptureActivity;
import com.alvaza.qrcodelib.QrViewIds;
import com.alvaza.qrcodelib.scanner.camera.CameraManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorviren.ui.bridges.scanQRCode.QrCodeScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's scanQRCode action: the scanner it opens, and the answer the page gets back from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanQrCodeTest.ShadowGoogleApiAvailability.class)
public class ScanQrCodeTest {
    /** Play Services' own check also wants Google's signature on its package, which a test can't give: here the package is enough. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        /**
         * Looks the package up in the shadow package manager: if it is found the answer is
         * SUCCESS, and NameNotFoundException gives SERVICE_MISSING, so a test turns Play Services
         * on just by installing a PackageInfo for it.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            try {
                context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    private static final String CB = "{\"callback\":\"cb\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private PageBridge page;

    @Before
    public void openPage() {
        // Gives every MediaPlayer data source media info of 150 ms duration and no preparation
        // delay, so a player the scanner sets up under Robolectric has info to use.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(150, 0));
        shadowOf(app).grantPermissions(CAMERA);
        page = new PageBridge("file:///android_asset/sites/kemp/app/index.html");
    }

    /**
     * The call must give no immediate answer, because the answer comes back later through the
     * activity result. The screen is returned typed, so tests can also reach
     * QrCodeScannerActivity's members.
     */
    private <T extends CaptureActivity> T openScanner(String json, Class<T> screen) throws Exception {
        assertNull("answered before the scan", page.call("scanQRCode", json));
        return AppFlow.follow(page.activity, screen);
    }

    /** Hands the finished scanner's result to the page's activity, as the system does; the page's answer. */
    private String answer(Activity scanner) throws Exception {
        // The result code and intent are read from the scanner's shadow, so the scanner must
        // already be finishing for them to be its final answer.
        assertTrue(scanner.isFinishing());
        String before = shadowOf(page.webView).getLastLoadedUrl();
        // Passing the scanner's own start intent lets the shadow find the request code that the
        // page's activity used to start it; receiveResult fails for an intent that was not started
        // for a result.
        shadowOf(page.activity).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return page.awaitScript(before);
    }

    /**
     * QRCodeWriter returns a matrix at least the asked size, larger only if the code needs more,
     * with the code centred in a white margin, so loops over the asked size stay in range; get(x,
     * y) is true for dark modules.
     */
    private static BitMatrix qr(String text, int width, int height) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    @Test
    public void qrCodeInPickedImageComesBackToPage() throws Exception {
        // Draws the code into a bitmap, black for dark modules and white for the rest, and saves
        // it as a lossless PNG for the scanner to pick.
        BitMatrix code = qr("KEMP-QR 42", 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File png = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CaptureActivity scanner = openScanner(CB, CaptureActivity.class);
        // A granted storage result with request code 1001 is what makes the scanner start its
        // image picker, so the test depends on 1001 being the scanner's own request code.
        scanner.onRequestPermissionsResult(1001, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{PERMISSION_GRANTED});
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        assertEquals("javascript:cb('{\"resultCode\":0,\"result\":\"KEMP-QR 42\"}')", answer(scanner));
    }

    @Test
    public void qrCodeInCameraPreviewFrameIsDecoded() throws Exception {
        CaptureActivity scanner = openScanner("{\"callback\":\"cb\",\"isBarcode\":false}", CaptureActivity.class);
        SurfaceView preview = scanner.findViewById(QrViewIds.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's fake holder creates no surface by itself, so each registered callback gets
        // surfaceCreated by hand; the camera must be previewing afterwards.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // CameraManager's singleton keeps its Camera in a private field named camera, which is
        // read by reflection to reach the camera's shadow; renaming that field breaks this test.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        assertTrue(shadowOf(camera).isPreviewing());

        // An NV21 frame in the camera's landscape preview size; only its luminance plane is read.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = qr("KEMP-CAM 7", size.width, size.height);
        // An NV21 frame is a width×height luminance plane followed by a half-size interleaved
        // chroma plane, so 640×480 gives 307200 + 153600 = 460800 bytes; the chroma bytes stay
        // zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The result does not arrive within invokePreviewCallback, so this polls up to 100 times
        // at 20 ms each (about two seconds) and idles the main looper every round; if the scanner
        // never finishes, the isFinishing check in answer fails.
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            Thread.sleep(20);
            PageBridge.idle();
        }
        assertEquals("javascript:cb('{\"resultCode\":0,\"result\":\"KEMP-CAM 7\"}')", answer(scanner));
    }

    @Test
    public void scannerScreenFollowsPlayServicesAndItsButtonsAnswer() throws Exception {
        // No Play Services package is installed yet, so the plain CaptureActivity opens; its close
        // button answers resultCode 1 with an empty result.
        CaptureActivity plain = openScanner(CB, CaptureActivity.class);
        assertEquals("CaptureActivity\n  TextView: Place the code inside the frame.\n", AppFlow.screenText(plain));
        plain.findViewById(QrViewIds.btn_close).performClick();
        assertEquals("javascript:cb('{\"resultCode\":1,\"result\":\"\"}')", answer(plain));

        // This must come after the first scanner. From here on the shadow reports Play Services,
        // and with showButton true the call opens QrCodeScannerActivity, whose action button
        // answers resultCode 2.
        installPlayServices();
        QrCodeScannerActivity withButton = openScanner("{\"callback\":\"cb\",\"showButton\":true}", QrCodeScannerActivity.class);
        assertEquals("QrCodeScannerActivity\n  TextView: No code to scan?\n  Button: Continue without a code\n", AppFlow.screenText(withButton));
        withButton.findViewById(QrViewIds.btn_action).performClick();
        assertEquals("javascript:cb('{\"resultCode\":2,\"result\":\"\"}')", answer(withButton));
    }

    @Test
    public void deniedCameraAnswersPermissionDenied() throws Exception {
        shadowOf(app).denyPermissions(CAMERA);
        assertNull(page.call("scanQRCode", CB));
        // The request code is read from the shadow, so the test doesn't depend on its value; a
        // denied permission answers with a bare string instead of the JSON with resultCode.
        int code = shadowOf(page.activity).getLastRequestedPermission().requestCode;
        String before = shadowOf(page.webView).getLastLoadedUrl();
        page.activity.onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});

        assertEquals("javascript:cb('permission denied')", page.awaitScript(before));
    }
}
