/*
 * Passes the app's R.drawable id to CaptureActivity through the scanner package.
 */
package com.alvaza.qrcodelib;

import com.lorviren.cpe.R;

/** Drawable ids that CaptureActivity uses. */
public final class QrDrawableIds {
    public static final int ic_flash_off_white_24dp = R.drawable.ic_flash_off_white_24dp;
}
