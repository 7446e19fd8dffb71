/*
 * Overlay for the scanner that draws around the camera's framing rectangle. It dims the area
 * outside the frame, strokes the frame border and places optional text above and below it. After a
 * successful scan, drawResultBitmap shows the decoded image stretched into the frame until clear
 * removes it. Nothing is drawn until setCameraManager supplies a manager that returns a frame.
 */
package cn.lanlavo.international.zxing.v;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import camera.CameraManager;
import cn.lanlavo.international.R;

/**
 * 扫描框：框外半透明遮罩、白色边框，框上方/下方的提示文字；识别成功后在框内画出码图
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private Bitmap resultBitmap;
    private String aboveFrameText;
    private String belowFrameText;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 14 sp converted to pixels. It also serves as the spacing unit for the
        // text placed around the frame.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void setAboveFrameText(String text) {
        aboveFrameText = text;
        invalidate();
    }

    public void setBelowFrameText(String text) {
        belowFrameText = text;
        invalidate();
    }

    public void drawResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }

    public void clear() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no manager or no frame yet, the view draws nothing.
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.viewfinder_mask));
        // Four rectangles (top strip, left, right, bottom strip) cover everything outside the
        // frame without overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled to fill the frame.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }

        // The border is drawn after the bitmap, so it stays visible on top of it.
        paint.setColor(getResources().getColor(R.color.viewfinder_frame));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);

        // Switches back to fill, because the paint is still set to stroke from the border.
        paint.setStyle(Paint.Style.FILL);
        float gap = paint.getTextSize();
        if (aboveFrameText != null) {
            // The text's baseline sits one text height above the frame, so the letters clear the
            // border.
            canvas.drawText(aboveFrameText, frame.centerX(), frame.top - gap, paint);
        }
        if (belowFrameText != null) {
            // Text grows upward from its baseline, so the text below the frame needs two text
            // heights to sit one line clear of it.
            canvas.drawText(belowFrameText, frame.centerX(), frame.bottom + 2 * gap, paint);
        }
    }
}
