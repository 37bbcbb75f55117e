/*
 * Passes the app's R.raw id to CaptureActivity through the scanner package.
 */
package com.alvaza.qrcodelib;

import com.lorviren.cpe.R;

/** Raw resource ids that CaptureActivity uses. */
public final class QrRawIds {
    public static final int beep = R.raw.beep;
}
