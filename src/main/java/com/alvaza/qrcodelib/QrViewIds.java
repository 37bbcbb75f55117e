/*
 * Passes the app's R.id values to CaptureActivity through the scanner package.
 */
package com.alvaza.qrcodelib;

import com.lorviren.cpe.R;

/** View and message ids that CaptureActivity uses. */
public final class QrViewIds {
    public static final int preview_view = R.id.preview_view;
    public static final int viewfinder_view = R.id.viewfinder_view;
    public static final int btn_close = R.id.btn_close;
    public static final int txt_content = R.id.txt_content;
    public static final int txt_i_have_no_qr_code = R.id.txt_i_have_no_qr_code;
    public static final int btn_action = R.id.btn_action;
    /**
     * Also serves as a message what code: CaptureHandler restarts its scan loop when it receives
     * this value.
     */
    public static final int restart_preview = R.id.restart_preview;
}
