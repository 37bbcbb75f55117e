/*
 * Passes the app's R.layout id to CaptureActivity through the scanner package.
 */
package com.alvaza.qrcodelib;

import com.lorviren.cpe.R;

/** Layout ids that CaptureActivity uses. */
public final class QrLayoutIds {
    public static final int qr_camera = R.layout.qr_camera;
}
