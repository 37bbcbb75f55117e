/*
 * Customizes the CaptureActivity QR scanner with its own full-screen layout, a close button and an
 * optional action button, and hands a "result" extra back to the caller. onCreate reads the
 * "showButton" extra before the base setup runs, and initViews uses it to choose which views are
 * visible. The screen returns RESULT_OK with the scanned text. The close button returns 1 and the
 * action button returns 2, both with an empty result, and ScanQrCodeBridge maps these codes to its
 * JSON reply.
 */
package com.lorviren.ui.bridges.scanQRCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.ui.LayoutIds;
import com.lorviren.ui.ViewIds;
import com.alvaza.qrcodelib.CaptureActivity;

public class QrCodeScannerActivity extends CaptureActivity implements View.OnClickListener {

    private final String TAG = QrCodeScannerActivity.class.getSimpleName();
    private boolean showButton = false;
    private TextView noQrCodeText, contentText;
    private ImageView closeButton;
    private Button actionButton;

    @Override
    protected void finishWithResult(String resultString) {
        // An empty decode does not close the screen; the preview restarts and scanning continues.
        if (TextUtils.isEmpty(resultString)) {
            Log.d(TAG, "scan failed.");
            restartPreview();
        } else {
            Log.e(TAG, "resultString : " + resultString);
            Intent result = new Intent();
            result.putExtra("result", resultString);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutIds.qr_camera);
        closeButton = findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(this);
        contentText = findViewById(ViewIds.txt_content);
        noQrCodeText = findViewById(ViewIds.txt_i_have_no_qr_code);
        actionButton = findViewById(ViewIds.btn_action);

        // showButton swaps the guide text for the no-QR-code text plus the action button.
        // INVISIBLE keeps each hidden view's space, so the layout does not shift between the two
        // modes.
        if (showButton){
            contentText.setVisibility(View.INVISIBLE);
            noQrCodeText.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            noQrCodeText.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
        }
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int resultCode;
        if (v.getId() == ViewIds.btn_action){
            Log.d(TAG, "btn_action");
            intent = new Intent();
            intent.putExtra("result", "");
            // The codes 2 and 1 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
            // can tell the action button and the close button apart from a scan or a back press.
            resultCode = 2;
        } else if (v.getId() == ViewIds.btn_close){
            Log.d(TAG, "btn_close");
            intent = new Intent();
            intent.putExtra("result", "");
            resultCode = 1;
        } else {
            return;
        }
        setResult(resultCode, intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra is read only when present; otherwise showButton keeps its false default.
        if (getIntent() != null && getIntent().hasExtra("showButton")) {
            showButton = getIntent().getBooleanExtra("showButton", false);
        }
        super.onCreate(savedInstanceState);
    }
}
