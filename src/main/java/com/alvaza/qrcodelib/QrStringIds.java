/*
 * Passes the app's R.string id to CaptureActivity through the scanner package.
 */
package com.alvaza.qrcodelib;

import com.lorviren.cpe.R;

/** String ids that CaptureActivity uses. */
public final class QrStringIds {
    public static final int scan_failed = R.string.scan_failed;
}
