/*
 * Drives CameraManager and DecodeHandler without an activity. setUp opens the camera driver on a
 * fresh surface and sets a square framing rectangle. It runs DecodeHandler on its own
 * HandlerThread, with a main-looper handler that copies each reply into results. deliverFrame
 * requests one preview frame, pushes bytes through the shadow camera, then idles the decode looper
 * before the main looper, which is the order a reply travels. frameWithQr builds an NV21 frame
 * sized from the camera's preview size and is reused by CaptureActivityTest.
 */
package cn.lanlavo.international.zxing.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.CameraManager;
import cn.lanlavo.international.R;

/**
 * A preview frame from the camera goes through CameraManager (cropped to the scan frame) and the
 * decode thread; a QR code in the frame comes back as decode_succeeded with its text, a frame
 * without one as decode_failed.
 */
@RunWith(RobolectricTestRunner.class)
public class QrPreviewDecodeTest {

    /**
     * Messages are copied with Message.obtain because Android recycles the original once
     * handleMessage returns. deliverFrame expects exactly one entry here.
     */
    private final List<Message> results = new ArrayList<>();
    private CameraManager cameraManager;
    private HandlerThread decodeThread;
    private DecodeHandler decodeHandler;
    private Camera camera;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cameraManager = new CameraManager(context);
        cameraManager.openDriver(new SurfaceView(context).getHolder());
        cameraManager.startPreview();
        // Converts 260 dp to pixels, e.g. 780 px at density 3. The code drawn by frameWithQr sits
        // at the centre of the preview, so it has to land inside this cropped rectangle to be
        // decoded.
        int side = (int) (260 * context.getResources().getDisplayMetrics().density);
        cameraManager.setFramingRect(side, side);
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), cameraManager, resultHandler,
                DecodeFormats.QR_CODE_FORMATS, null);
        // The Camera object is private to CameraManager. Reflection fetches it so its shadow can
        // inject preview bytes, and the lookup fails if the field is renamed.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        camera = (Camera) field.get(cameraManager);
    }

    @After
    public void tearDown() {
        // Both are undone after every test because setUp opens a new camera and starts a new
        // decode thread each time.
        cameraManager.closeDriver();
        decodeThread.quit();
    }

    @Test
    public void qrCodeInThePreviewFrameIsDecoded() throws Exception {
        String content = "https://lanlavo.example/app?deviceId=DC0D30A1B2C3";
        Message message = deliverFrame(frameWithQr(camera, content));

        assertEquals(R.id.decode_succeeded, message.what);
        assertEquals(content, ((Result) message.obj).getText());
        assertEquals(BarcodeFormat.QR_CODE, ((Result) message.obj).getBarcodeFormat());
        // Besides the Result, the success reply carries a bitmap of the scanned area in its Bundle
        // under BARCODE_BITMAP.
        assertNotNull(message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP));
    }

    @Test
    public void blankFrameReportsFailure() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 takes 1.5 bytes per pixel: a full-size luminance plane, then a quarter-size
        // interleaved chroma plane. For example, 640x480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xE0);
        assertEquals(R.id.decode_failed, deliverFrame(frame).what);
    }

    private Message deliverFrame(byte[] frame) {
        // requestPreviewFrame registers decodeHandler, with message R.id.decode, for the next
        // frame. It is called before the shadow delivers bytes so the frame has a target.
        cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        shadowOf(camera).invokePreviewCallback(frame);
        // The decode looper is idled first so the decode runs and posts its reply. Idling the main
        // looper afterwards delivers that reply to resultHandler.
        shadowOf(decodeThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** An NV21 preview frame: light grey background, the QR code drawn black in its middle. */
    static byte[] frameWithQr(Camera camera, String content) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xE0);
        // The chroma bytes after the luminance plane are set to 128, which means no colour, so
        // only the luminance plane carries the code.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // The target size is half the shorter side, e.g. 240 for 640x480. Centring below uses the
        // matrix's own size, not qrSide, because the writer decides the final dimensions.
        int qrSide = Math.min(w, h) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrSide, qrSide);
        int left = (w - matrix.getWidth()) / 2;
        int top = (h - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Only luminance bytes are written, at row (top + y) times the row width w
                    // plus column (left + x). Each dark module is set to 0x10 against the 0xE0
                    // background.
                    frame[(top + y) * w + left + x] = 0x10;
                }
            }
        }
        return frame;
    }
}
