/*
 * Main-thread side of the scanner. Construction starts a "decode" HandlerThread with a
 * DecodeHandler, starts the camera preview and requests the first frame for decoding. Each
 * decode_failed asks for another frame. decode_succeeded passes the result, thumbnail and scale
 * factor to the activity, after which the activity must send restart_preview to scan again. The
 * State field allows a new frame request only after a success, so only one request is pending at a
 * time. quit stops the preview, ends the decode thread and drops any results still queued.
 */
package cn.lanlavo.international.zxing.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import camera.CameraManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.zxing.v.CaptureActivity;

/**
 * 扫描界面主线程 Handler：开预览，把预览帧交给解码线程，解码成功回调 CaptureActivity.handleDecode，
 * 失败再取下一帧；R.id.restart_preview 重新开始扫描
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW means a frame request is pending. SUCCESS means a result was delivered and scanning
     * waits for a restart. DONE means quit has run.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), cameraManager, this,
                decodeFormats, characterSet);
        // Starting in SUCCESS lets the guard in restartPreviewAndDecode send the first frame
        // request.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    public void setDecodeFormats(final Vector<BarcodeFormat> decodeFormats) {
        // The change runs on the decode thread, so the hints are replaced between frames and never
        // during a decode.
        decodeHandler.post(() -> decodeHandler.setDecodeFormats(decodeFormats));
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
            // With no data, the scale factor defaults to 1.
            float scaleFactor = bundle == null ? 1f : bundle.getFloat(DecodeHandler.BARCODE_SCALED_FACTOR, 1f);
            activity.handleDecode((Result) message.obj, barcode, scaleFactor);
        } else if (message.what == R.id.decode_failed) {
            // 这一帧没有识别出来，继续取下一帧
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    public void quit() {
        state = State.DONE;
        cameraManager.stopPreview();
        // The decode thread handles quit only after any frame already queued ahead of it.
        Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end. An interrupt just ends the wait
            // early.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Results the decode thread sent before stopping are removed, so the activity gets no
        // callback after quit.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // A restart_preview while a frame is already pending is ignored, which keeps frame
        // requests to one at a time.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            activity.clearViewfinder();
        }
    }
}
