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

    private final String TAG2 = QrCodeScannerActivity.class.getSimpleName();
    private boolean showButton2 = false;
    private TextView noQrCodeText, contentText2;
    private ImageView closeButton2;
    private Button actionButton2;

    @Override
    protected void finishWithResult(String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            Log.d(TAG2, "scan failed.");
            restartPreview();
        } else {
            Log.e(TAG2, "resultString : " + resultString);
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
        closeButton2 = (ImageView)findViewById(ViewIds.btn_close);
        closeButton2.setOnClickListener(this);
        contentText2 = (TextView) findViewById(ViewIds.txt_content);
        noQrCodeText = (TextView) findViewById(ViewIds.txt_i_have_no_qr_code);
        actionButton2 = (Button) findViewById(ViewIds.btn_action);

        if (showButton2){
            contentText2.setVisibility(View.INVISIBLE);
            noQrCodeText.setVisibility(View.VISIBLE);
            actionButton2.setVisibility(View.VISIBLE);
        } else {
            contentText2.setVisibility(View.VISIBLE);
            noQrCodeText.setVisibility(View.INVISIBLE);
            actionButton2.setVisibility(View.INVISIBLE);
        }
        actionButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int resultCode;
        if (v.getId() == ViewIds.btn_action){
            Log.d(TAG2, "btn_action");
            intent = new Intent();
            intent.putExtra("result", "");
            resultCode = 2;
        } else if (v.getId() == ViewIds.btn_close){
            Log.d(TAG2, "btn_close");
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
        if (getIntent() != null && getIntent().hasExtra("showButton")) {
            showButton2 = getIntent().getBooleanExtra("showButton", false);
        }
        super.onCreate(savedInstanceState);
    }
}
