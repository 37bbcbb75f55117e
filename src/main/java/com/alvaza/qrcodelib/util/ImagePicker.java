/*
 * Starts the system picker on the external images table and leaves handling of the result to the
 * calling activity.
 */
package com.alvaza.qrcodelib.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/** Opens the gallery to pick one image for the scanner. */
public final class ImagePicker {
    private ImagePicker() {
    }

    /**
     * The picked image comes back to onActivityResult under requestCode as a MediaStore content Uri,
     * whose DATA column holds the file path.
     */
    public static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
