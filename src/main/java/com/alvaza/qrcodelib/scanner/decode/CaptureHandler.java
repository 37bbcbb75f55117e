/*
 * Runs on the main looper while a private HandlerThread does the decoding. Each frame request goes
 * to the decode handler, whose answer comes back here as decode_succeeded or decode_failed. The
 * running flag decides whether those answers still count: restart sets it, and a hit or quit
 * clears it.
 */
package com.alvaza.qrcodelib.scanner.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alvaza.qrcodelib.CaptureActivity;
import com.alvaza.qrcodelib.scanner.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorviren.cpe.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scan loop of CaptureActivity: asks the camera for one preview frame at a time, decodes it with
 * zxing on a decode thread (only the given formats, or all when null) and hands a hit to
 * handleDecode; a miss asks for the next frame. restart_preview starts the loop again.
 */
public final class CaptureHandler extends Handler {
    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running;

    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // The main looper makes handleMessage and the activity calls it makes run on the main
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Null or empty leaves out POSSIBLE_FORMATS, so the reader tries every format it knows.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        // The preview must be running before restart asks for a frame, because a request without a
        // preview is dropped.
        CameraManager.get().startPreview();
        restart();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restart();
        } else if (message.what == R.id.decode_succeeded && running) {
            // Cleared first, so frames still in flight after a hit are ignored: one result per
            // restart.
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed && running) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Answers queued before the thread stopped are removed, so none reaches the activity after
        // quit; the join above waits at most 500 ms.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restart() {
        running = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        activity.drawViewfinder();
    }

    /** Runs on the decode thread. The landscape luminance plane is turned upright first, as the screen shows it. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        // Only the first width*height bytes, the luminance plane, are used; a shorter buffer
        // counts as a miss.
        if (data != null && data.length >= width * height) {
            byte[] upright = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates 90 degrees clockwise: source (x, y) lands in row x, column
                    // height-1-y. With width 4 and height 2, (0,0) goes to index 1 and (3,1) goes
                    // to index 6.
                    upright[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false))));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // decodeWithState keeps state between calls, so the reader is reset after every
                // frame.
                reader.reset();
            }
        }
        // Every frame ends in one of these messages, which keeps the loop going until a hit.
        if (result != null) {
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            sendEmptyMessage(R.id.decode_failed);
        }
    }
}
