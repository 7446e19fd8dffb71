/*
 * Runs on the decode thread and turns one preview frame into a barcode result with ZXing's
 * MultiFormatReader. The hints set in setDecodeFormats (allowed formats, character set) apply to
 * every later frame. Each decode message produces exactly one reply to resultHandler:
 * decode_succeeded with the Result and a thumbnail, or decode_failed. The quit message stops the
 * thread's looper and makes the handler ignore any later messages.
 */
package cn.lanlavo.international.zxing.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import camera.CameraManager;
import cn.lanlavo.international.R;

/**
 * 解码线程上的 Handler：收到 R.id.decode（一帧 NV21 预览数据）就用 zxing 解码，
 * 成功发 R.id.decode_succeeded（obj 为 Result，data 带码图和缩放比例），失败发 R.id.decode_failed
 */
public final class DecodeHandler extends Handler {

    /**
     * Bundle keys that CaptureActivityHandler reads back from the success message.
     */
    public static final String BARCODE_BITMAP = "barcode_bitmap";
    public static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    /**
     * A single reader serves every frame. Its hints persist until setDecodeFormats replaces them.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final String characterSet;
    private boolean running = true;

    public DecodeHandler(Looper looper, CameraManager cameraManager, Handler resultHandler,
                         Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(looper);
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        this.characterSet = characterSet;
        setDecodeFormats(decodeFormats);
    }

    public void setDecodeFormats(Collection<BarcodeFormat> decodeFormats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With null or empty formats no format hint is set, so the reader tries every format it
        // knows.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        // Once quit has been handled, frames still in the queue are dropped without a reply.
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            // The frame bytes come in obj, with width in arg1 and height in arg2.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            // This handler runs on the decode thread, so myLooper is that thread's looper and
            // quitting ends the thread.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 这一帧里没有可识别的码
        } finally {
            // The reader is reset after every frame, whether decoding succeeded or failed, so its
            // state never carries over.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail is taken from the same source the result came from, so the image shows
            // the frame that was decoded.
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            int thumbnailHeight = source.getThumbnailHeight();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, thumbnailWidth,
                    thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888));
            // The thumbnail width divided by the source width. A 600-pixel-wide source with a
            // 300-pixel thumbnail gives 0.5, which the receiver uses to map result points onto the
            // thumbnail.
            bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // Failure carries no data. The main-thread handler answers by requesting the next
            // frame.
            Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
