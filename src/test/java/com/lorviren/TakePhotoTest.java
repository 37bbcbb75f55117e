/*
 * Robolectric tests of the page's takePhoto call. openPage prepares a PageBridge with the camera
 * permission granted, and capture calls takePhoto and checks the camera intent it starts. Each
 * test then acts as the camera app or the system: it writes the photo through the intent's output
 * URI, or delivers a cancel or a denial, and compares the script the page answers with.
 */
package com.lorviren;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import exif.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The page's takePhoto action: the camera capture it starts, and the answer the page gets. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    private static final String CB = "{\"callback\":\"cb\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Called at the start of each test, before any capture URI is made, so the cleared cache is
     * rebuilt from this test's files dir.
     */
    private PageBridge openPage() throws Exception {
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(CAMERA);
        return new PageBridge("file:///android_asset/sites/kemp/app/index.html");
    }

    private Intent capture(PageBridge page) throws Exception {
        // The call itself must give null, because the answer comes later through the activity
        // result; the started intent is consumed here.
        assertNull("answered before the capture", page.call("takePhoto", CB));
        Intent capture = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    @Test
    public void capturedPhotoAnswersWithItsPathAndRotation() throws Exception {
        PageBridge page = openPage();
        Intent capture = capture(page);

        // The camera app writes its JPEG through the URI it was given, then tags it.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // Any 64×48 JPEG will do, because only the EXIF tags written next show up in the
            // answer.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo is found under the files dir by the URI's path, and this is the path the
        // answer must report.
        File photo = new File(app.getFilesDir(), output.getPath());
        ExifInterface exif = new ExifInterface(photo.getPath());
        // ORIENTATION_ROTATE_90 is what the answer reports as rotation 90; saveAttributes writes
        // the tags back into the file.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_MAKE, "KEMP");
        exif.saveAttributes();

        String before = shadowOf(page.webView).getLastLoadedUrl();
        // The result carries no data, so the answer can only come from the file the page chose for
        // EXTRA_OUTPUT.
        shadowOf(page.activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The answer's JSON escapes each slash as \/ and the script literal doubles the backslash,
        // so slashes arrive as \\/; the replace turns them back into / to match the plain path and
        // URI.
        assertEquals("javascript:cb('{\"resultCode\":0,\"result\":{\"path\":\"" + photo + "\",\"uri\":\""
                + Uri.fromFile(photo) + "\",\"rotation\":90}}')", page.awaitScript(before).replace("\\\\/", "/"));
    }

    /** The image source that the photo is read through, for a file and for a media store URI. */
    @Test
    public void imageSourcesGiveAUsableUri() {
        Uri file = Uri.fromFile(new File(app.getFilesDir(), "p.jpg"));
        assertEquals(file, new ImageSource(file).getUri());
        Uri media = Uri.parse("content://media/external/images/media/7");
        assertEquals(media, new ImageSource(media).getUri());
    }

    @Test
    public void cancelledCaptureAndDeniedCameraAnswerErrors() throws Exception {
        PageBridge page = openPage();
        Intent capture = capture(page);
        String before = shadowOf(page.webView).getLastLoadedUrl();
        shadowOf(page.activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cb('{\"resultCode\":-1,\"result\":\"cancelled\"}')", page.awaitScript(before));

        // The same page is used again, so after the cancel it must still accept a new call, which
        // this time is refused for the denied camera.
        shadowOf(app).denyPermissions(CAMERA);
        assertNull(page.call("takePhoto", CB));
        int code = shadowOf(page.activity).getLastRequestedPermission().requestCode;
        before = shadowOf(page.webView).getLastLoadedUrl();
        page.activity.onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals("javascript:cb('permission denied')", page.awaitScript(before));
    }
}
