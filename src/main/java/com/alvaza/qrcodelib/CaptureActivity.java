/*
 * Scans barcodes with the camera in a portrait, full-screen activity and returns the decoded text
 * to the caller. Opening the camera waits for the preview surface: surfaceCreated or onResume
 * calls initCamera, which opens the CameraManager driver and builds a CaptureHandler for the
 * format set chosen by the "isBarcode" extra. A decode reaches handleDecode, which beeps and
 * finishes with the text in the "result" extra. An image picked from storage is decoded with
 * BarcodeDecoder and takes the same path. onPause quits the handler and closes the driver, so each
 * resume rebuilds both.
 */
package com.alvaza.qrcodelib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.alvaza.qrcodelib.scanner.camera.CameraManager;
import com.alvaza.qrcodelib.scanner.decode.CaptureHandler;
import com.alvaza.qrcodelib.scanner.decode.InactivityTimer;
import com.alvaza.qrcodelib.util.BarcodeDecoder;
import com.alvaza.qrcodelib.util.ImagePicker;
import com.alvaza.qrcodelib.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener{
    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Same object as this; the anonymous listeners use it to reach the activity.
     */
    private CaptureActivity activity;

    private ViewfinderView viewfinder;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, but not by onPause, so when the
     * surface survives a pause onResume opens the camera at once instead of waiting for the
     * callback.
     */
    private boolean hasSurface; 
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True only while the ringer is in normal mode, checked again on each resume.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Non-null only from a successful initCamera until onPause; initCamera builds a new one only
     * while this is null.
     */
    private CaptureHandler decodeHandler; 

    private Vector<BarcodeFormat> decodeFormats;
    /**
     * Never assigned anything but null in this class, so CaptureHandler always receives null here.
     */
    private String characterSet;

    private ImageButton flashButton;
    private Button actionButton;

    private ImageView closeButton;
    private TextView contentText, noQrText;
    /**
     * From the "showButton" extra; initViews uses it to decide whether the action button and its
     * hint replace the content text.
     */
    private boolean showButton = false;

    /**
     * From the "isBarcode" extra: 1 selects the thirteen non-QR formats in initCamera, 2 selects
     * QR_CODE alone, and any other value passes null formats to CaptureHandler.
     */
    private int barcodeMode = 0;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Must run before any CameraManager.get() in onResume, onPause and initCamera.
        CameraManager.init(getApplication());

        // Runtime permission requests exist only from Android 6.0; the answer arrives in
        // onRequestPermissionsResult with request code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
            }
        }

        if (getIntent() != null) {
            if (getIntent().hasExtra("showButton")) {
                showButton = getIntent().getBooleanExtra("showButton", false);
            }
            if (getIntent().hasExtra("isBarcode")) {
                barcodeMode = getIntent().getIntExtra("isBarcode", 0);
            }
        }

        // Runs after the extras are read because showButton sets the initial visibility of the
        // views.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "xxxxxxxxxxxxxxxxxxxonResume");
        SurfaceView surfaceView = findViewById(QrViewIds.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Without a surface yet, the camera opens later from surfaceCreated.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // initCamera reassigns decodeFormats on every call, so clearing it here does not affect a
        // handler already built above.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // initBeepSound creates the player only once, so later resumes reuse it.
        initBeepSound();
        vibrate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "xxxxxxxxxxxxxxxxxxxonPause");
        // Quitting and clearing the handler lets initCamera create a fresh one on the next resume.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }

        if (flashButton != null) {
            // Resets the icon so the flash button shows off once the camera is closed below.
            flashButton.setImageResource(QrDrawableIds.ic_flash_off_white_24dp);
        }

        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The player is released only here, not in onPause, so it lives across pause and resume.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        DialogInterface.OnClickListener listener = null;
        AlertDialog.Builder builder = null;

        // Request code 1000 is the camera request from onCreate: a denial shows a notice whose
        // confirm button finishes the activity, and a grant returns without further action.
        if (grantResults.length > 0 && requestCode == 1000) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                builder = new AlertDialog.Builder(activity).setTitle("알림").setMessage("시스템 설정에서 앱에 대한 카메라 권한을 열어보십시오.");
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                };
            }
            else {
                return;
            }
        }
        else if (grantResults.length > 0 && requestCode == 1001) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                builder = new AlertDialog.Builder(activity).setTitle("알림").setMessage("앱의 파일 권한을 열려면 시스템 설정에서 다시 시도하십시오.");
            }
            else {
                ImagePicker.pick(activity, 1000);
                return;
            }
        }

        // builder stays null when grantResults is empty or the request code is neither value, so
        // nothing is shown.
        if (builder != null) {
            builder.setPositiveButton("확인", listener).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or empty data is ignored and the scanner keeps running.
        if (resultCode != RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case 1000:
                String path = null;
                Uri selectedUri = data.getData();

                if (URLUtil.isFileUrl(selectedUri.toString())) {
                    path = selectedUri.getPath();
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedUri, filePathColumn, null, null, null);
                    // If the query returns no row, path stays null and the toast below reports it.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (!TextUtils.isEmpty(path)) {
                    // A null result means no code was found in the image; a hit is handled like a
                    // camera decode, with no bitmap.
                    Result rawResult = BarcodeDecoder.decodeFile(path);
                    if (rawResult != null) {
                        handleDecode(rawResult, null);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("알림").setMessage("이미지가 인식되지 않습니다.").setPositiveButton("확인", null);
                        builder.show();
                    }
                } else {
                    Toast.makeText(activity, "이미지 경로를 찾을 수 없음.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An IOException or RuntimeException from openDriver returns before any handler is built,
        // so no decoding starts until a later successful call.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (IOException ioe) {
            return;
        }
        catch (RuntimeException e) {
            return;
        }

        if (barcodeMode == 1) {
            // Barcodes
            decodeFormats = new Vector<BarcodeFormat>(13);
            decodeFormats.add(BarcodeFormat.AZTEC);
            decodeFormats.add(BarcodeFormat.CODABAR);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_93);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.RSS_14);
            decodeFormats.add(BarcodeFormat.MAXICODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
            decodeFormats.add(BarcodeFormat.ITF);
        }
        else if (barcodeMode == 2) {
            // QR CODE
            decodeFormats = new Vector<BarcodeFormat>(1);
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        else {
            decodeFormats = null;
        }

        // The null check keeps a second call from replacing a running handler.
        if (decodeHandler == null) {
            decodeHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera once per surface, even if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Null before the camera opens and after onPause.
     */
    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinder;
    }

    public void drawViewfinder() {
        viewfinder.drawViewfinder();
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Marks activity on the inactivity timer and beeps before finishing; the bitmap argument
        // is not used.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        finishWithResult(rawResult.getText());
    }

    protected void finishWithResult(String result) {
        // An empty decode shows the failure toast and sets no result, so the caller gets the
        // default RESULT_CANCELED; either way the activity finishes.
        if (result.equals("")) {
            Toast.makeText(this, QrStringIds.scan_failed, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "resultString : " + result);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", result);
            setResult(RESULT_OK, resultIntent);
        }

        activity.finish();
    }

    private void initBeepSound() {
        // Built once, and only while beeping is allowed; if the raw resource fails to load,
        // mediaPlayer goes back to null and no beep plays.
        if (playBeep && mediaPlayer == null) {
            // Lets the volume keys adjust the music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(QrRawIds.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    protected void initViews() {
        // requestWindowFeature must come before setContentView, which otherwise makes the feature
        // request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(QrLayoutIds.qr_camera);

        viewfinder = findViewById(QrViewIds.viewfinder_view);

        closeButton = findViewById(QrViewIds.btn_close);
        closeButton.setOnClickListener(this);

        contentText = findViewById(QrViewIds.txt_content);
        noQrText = findViewById(QrViewIds.txt_i_have_no_qr_code);

        actionButton = findViewById(QrViewIds.btn_action);

        // With showButton the action button and the no-QR hint replace the content text; INVISIBLE
        // keeps the hidden views' layout space.
        if (showButton) {
            contentText.setVisibility(View.INVISIBLE);
            noQrText.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        }
        else {
            contentText.setVisibility(View.VISIBLE);
            noQrText.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
        }

        actionButton.setOnClickListener(this);
    }

    /**
     * Calls handleMessage directly instead of sending the message, so the restart runs
     * synchronously on the calling thread.
     */
    protected void restartPreview() {
        if (decodeHandler != null) {
            Message m = Message.obtain();
            m.what = QrViewIds.restart_preview;
            decodeHandler.handleMessage(m);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start() replay the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int resultCode = 0;

        // Both buttons finish with an empty "result" extra; the action button uses result code 2
        // and the close button 1, apart from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
        // can tell them apart. Clicks on other views are ignored.
        if (v.getId() == QrViewIds.btn_action) {
            Log.d(TAG, "btn_action");
            intent = new Intent();
            intent.putExtra("result", "");

            resultCode = 2;
        } else {
            if (v.getId() != QrViewIds.btn_close) {
                return;
            }

            Log.d(TAG, "btn_close");
            intent = new Intent();
            intent.putExtra("result", "");

            resultCode = 1;
        }

        setResult(resultCode, intent);
        finish();
    }
}
