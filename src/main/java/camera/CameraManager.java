/*
 * Holds one android.hardware.Camera. The order is openDriver with the preview surface, then
 * startPreview, then requestPreviewFrame each time the decoder is ready for another frame;
 * stopPreview or closeDriver end it. Public methods synchronize on the manager, and the preview
 * callback takes the same lock to hand over the pending handler, so each request gets at most one
 * frame. The framing rect, in screen pixels, is scaled onto each frame in buildLuminanceSource.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理：打开设备相机，在扫描界面的 SurfaceView 上预览，并把预览帧交给解码线程。
 * The camera is a device: under Robolectric it is the host's camera stand-in, whose preview frames
 * the caller supplies.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * Keeps startPreview and stopPreview from acting twice in a row.
     */
    private boolean previewing;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;

    // 每次只交出一帧：交出后清空 previewHandler，解码完再请求下一帧
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Handler handler;
            int what;
            synchronized (CameraManager.this) {
                handler = previewHandler;
                what = previewMessage;
                previewHandler = null;
            }
            if (handler != null && camera != null) {
                // The preview size is read when the frame arrives and is sent as arg1 and arg2.
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // A failed open is turned into IOException so callers handle a single failure path.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        // Runs even when the camera is already open, so a new surface can be bound to it.
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Preview and the pending request are cleared before release, and camera becomes null
            // so isOpen reports false.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when not previewing, so a pending request is never delivered after a stop.
        previewHandler = null;
    }

    /**
     * 请求一帧预览数据，送到 handler 的 message 消息：arg1 宽，arg2 高，obj 为 NV21 数据
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // When there is no preview, the request is ignored and the handler is not stored.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 扫描框（屏幕坐标），居中；未设置时为 null
     */
    public synchronized Rect getFramingRect() {
        return framingRect;
    }

    public synchronized void setFramingRect(int width, int height) {
        Point screen = screenSize();
        // Centred and clamped to the screen: on 1080x1920 a 600x600 request gives (240, 660, 840,
        // 1260), and a width of 2000 becomes 1080 with left 0.
        width = Math.min(width, screen.x);
        height = Math.min(height, screen.y);
        int left = (screen.x - width) / 2;
        int top = (screen.y - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
    }

    /**
     * 只取扫描框对应的那部分预览帧（按屏幕与预览的比例换算）；未设置扫描框时取整帧
     */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        if (framingRect != null) {
            Point screen = screenSize();
            // Integer scaling from screen to frame: (240, 660, 840, 1260) on a 1080x1920 screen
            // with a 1280x720 frame gives (284, 247, 995, 472).
            rect = new Rect(framingRect.left * width / screen.x, framingRect.top * height / screen.y,
                    framingRect.right * width / screen.x, framingRect.bottom * height / screen.y);
            // intersect clips the rect to the frame; if they do not overlap at all, the whole
            // frame is used.
            if (!rect.intersect(0, 0, width, height)) {
                rect = new Rect(0, 0, width, height);
            }
        }
        // The final false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private Point screenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
