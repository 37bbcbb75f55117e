/*
 * Runs a camera capture for the page in steps. execute stores the callback and either captures at
 * once or asks for CAMERA; onRequestPermissionsResult continues after a grant; onActivityResult
 * answers once the camera app returns. callback and photo are shared across these calls and belong
 * to the latest request.
 */
package app.bridge.exif;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;
import exif.ExifData;
import exif.ImageSource;

import java.io.File;

import org.json.JSONObject;

/**
 * Takes a photo with the camera app into the app's files/photos folder once CAMERA is granted, and
 * answers with the photo's path, URI and rotation read from its EXIF data. The camera writes through
 * the FileProvider at <package>.fileprovider, since a file URI cannot leave the app.
 */
public class ExifHandler extends BridgeHandler {
    /**
     * Request code matched in onActivityResult; results under other codes are ignored.
     */
    static final int TAKE_PHOTO = 0x1004;
    BridgeCallback callback;
    File photo;

    private void takePhoto() {
        try {
            File dir = new File(getActivity().getFilesDir(), "photos");
            dir.mkdirs();
            // The time stamp gives captures made in different milliseconds their own files.
            photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", photo));
            getManager().startActivityForResult(this, intent, TAKE_PHOTO);
        } catch (Exception e) {
            // E.g. no camera app (ActivityNotFoundException) or no provider declared.
            callback.fail(e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result that comes before any execute has no callback to answer and is dropped.
        if (requestCode != TAKE_PHOTO || callback == null) {
            return;
        }
        // A camera app may return OK yet write nothing; an empty file counts as cancelled and is
        // deleted.
        if (resultCode != Activity.RESULT_OK || photo.length() == 0) {
            photo.delete();
            callback.fail("cancelled");
            return;
        }
        try {
            ImageSource source = new ImageSource(Uri.fromFile(photo));
            ExifData exif = new ExifData();
            exif.openSource(source.getFilePath());
            exif.readAttributes();
            JSONObject result = new JSONObject();
            result.put("path", source.getFilePath());
            result.put("uri", source.getFileUri().toString());
            result.put("rotation", exif.getRotationDegrees());
            callback.succeed(result);
        } catch (Exception e) {
            callback.fail(e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One denied permission is enough to answer with an ERROR result, whose message is the
        // string given here and whose type is 1.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }
        // 0 is the request code that execute passes to requestPermission.
        if (requestCode == 0) {
            takePhoto();
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        // true tells the caller the action was taken, and the answer arrives later through the
        // callback; false lets another handler try.
        if (getName().equals(action)) {
            this.callback = callback;
            if (getManager().hasPermission(android.Manifest.permission.CAMERA)) {
                takePhoto();
            } else {
                getManager().requestPermission(this, 0, android.Manifest.permission.CAMERA);
            }
            return true;
        }
        return false;
    }
}
