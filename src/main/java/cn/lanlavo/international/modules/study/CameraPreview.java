/*
 * Lays out a single SurfaceView that shows the preview of a legacy android.hardware.Camera.
 * setCamera reads the supported preview and picture sizes and requests layout, and onMeasure then
 * picks the sizes closest to the view. surfaceChanged applies those sizes, rotates the display 90
 * degrees, sets a focus mode and starts the preview with the callbacks stored by setCallbacks.
 * surfaceCreated binds the camera to the surface and surfaceDestroyed stops the preview. A camera
 * must be set before the surface changes, or nothing starts.
 */
package cn.lanlavo.international.modules.study;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String TAG = "CameraPreview";
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    Camera camera;
    List<Camera.Size> supportedPreviewSizes;
    private List<Camera.Size> supportedPictureSizes;
    Camera.Size previewSize;
    Camera.Size pictureSize;
    Camera.PreviewCallback previewCallback;
    Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Surface lifecycle callbacks from this holder drive binding, starting and stopping the
        // camera.
        surfaceHolder.addCallback(this);
        //noinspection deprecation
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Looks for a size whose height/width ratio is within 0.1 of the view's width/height, and
     * takes the one whose height is nearest the view width. If no size fits the ratio, it takes
     * the nearest height regardless of ratio. Example: a 1080x1920 view targets 0.5625, and a
     * 1920x1080 size matches it with distance 0. A zero view height makes the target infinite, so
     * only the fallback applies. A null list gives null.
     */
    private Camera.Size findOptimalSize(List<Camera.Size> sizeList, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;

        if (sizeList == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDistance = Double.MAX_VALUE;

        // Camera sizes are landscape, so their height is matched against the view's width
        int targetHeight = width;

        for (Camera.Size size : sizeList) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Strict less-than keeps the earliest of equally close sizes in list order.
            if (Math.abs(size.height - targetHeight) < minDistance) {
                optimalSize = size;
                minDistance = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            minDistance = Double.MAX_VALUE;
            for (Camera.Size size : sizeList) {
                if (Math.abs(size.height - targetHeight) < minDistance) {
                    optimalSize = size;
                    minDistance = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    public void hidePreview() {
        surfaceView.setVisibility(INVISIBLE);
    }

    public void setCallbacks(Context context, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
    }

    public void showPreview() {
        surfaceView.setVisibility(VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed. previewHeight works out to the view height, so the child
        // fills the view: a 1080x1920 view gives a top offset of (1920-1920)/2 = 0.
        if (changed && getChildCount() > 0) {
            final View childView = getChildAt(0);
            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = previewWidth * height / width;

            childView.layout(0, (height - previewHeight) / 2,
                    width, (height + previewHeight) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Sizes are chosen only after setCamera has supplied the lists; pictureSize is null if the
        // picture sizes were null.
        if (supportedPreviewSizes != null) {
            previewSize = findOptimalSize(supportedPreviewSizes, width, height);
            pictureSize = findOptimalSize(supportedPictureSizes, width, height);
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            // requestLayout leads to onMeasure, which picks previewSize and pictureSize from these
            // lists. A null camera leaves the earlier lists in place.
            supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();
            requestLayout();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Nothing starts until a camera is set and onMeasure has chosen both sizes.
        if (surfaceHolder.getSurface() == null || camera == null || previewSize == null || pictureSize == null) {
            return;
        }
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {  //判断是否支持连续对焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);  //设置一次对焦
        }
        requestLayout();

        // Parameters and the preview callback are set before startPreview. autoFocus comes after
        // it because focusing needs a running preview.
        camera.setParameters(parameters);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
        camera.autoFocus(autoFocusCallback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null) {
                // A failure here is only logged, not rethrown.
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (IOException ex) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", ex);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            // Autofocus is cancelled only when a focus callback was set; the camera is stopped but
            // not released.
            if (autoFocusCallback != null) {
                //noinspection deprecation
                camera.cancelAutoFocus();
            }
            camera.stopPreview();
        }
    }
}
