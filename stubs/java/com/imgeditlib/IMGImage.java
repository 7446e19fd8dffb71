// Stand-in for the image editor library (com.imgeditlib): IMGImage, the picture being edited in an
// IMGView with its edits: pen strokes (in picture pixels, with undo and redo), the crop rectangle
// (in picture pixels), the rotation (a multiple of 90 degrees, clockwise) and the adjustment values
// the app keeps with it (brightness, contrast, detail, colour removal flags).
package com.imgeditlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class IMGImage {

    /** One pen stroke, in picture pixels. */
    public static final class Stroke {
        final Path path;
        final int color;
        final float width;

        public Stroke(Path path, int color, float width) {
            this.path = path;
            this.color = color;
            this.width = width;
        }
    }

    private Bitmap bitmap;
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private RectF clip;
    private float rotate;
    private int picBright;
    private int picContrast;
    private int picDetail;
    public boolean isDelBlue;
    public boolean isDelRed;
    public boolean isDelColor;

    public IMGImage() {
    }

    public IMGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = ((rotate % 360) + 360) % 360;
    }

    /** The kept part of the picture in picture pixels; the whole picture when nothing is cropped. */
    public RectF getClip() {
        if (clip == null) {
            return bitmap == null ? new RectF() : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return new RectF(clip);
    }

    public void setClip(RectF clip) {
        this.clip = clip == null ? null : new RectF(clip);
    }

    public int getPicBright() {
        return picBright;
    }

    public void setPicBright(int picBright) {
        this.picBright = picBright;
    }

    public int getPicContrast() {
        return picContrast;
    }

    public void setPicContrast(int picContrast) {
        this.picContrast = picContrast;
    }

    public int getPicDetail() {
        return picDetail;
    }

    public void setPicDetail(int picDetail) {
        this.picDetail = picDetail;
    }

    public void addStroke(Stroke stroke) {
        strokes.add(stroke);
        undone.clear();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
        }
    }

    /** Draws the strokes on a canvas laid out in picture pixels. */
    public void drawStrokes(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }
    }

    /** The strokes alone on a transparent picture-sized bitmap, or drawn over the picture. */
    public Bitmap renderDoodle(boolean withImage) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (withImage) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        drawStrokes(canvas);
        return out;
    }

    /** The edited picture: picture and strokes, cropped, then rotated. */
    public Bitmap render() {
        RectF kept = getClip();
        int width = Math.max(1, Math.round(kept.width()));
        int height = Math.max(1, Math.round(kept.height()));
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.translate(-kept.left, -kept.top);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStrokes(canvas);
        if (rotate == 0) {
            return cropped;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotated = Bitmap.createBitmap(cropped, 0, 0, width, height, matrix, true);
        if (rotated != cropped) {
            cropped.recycle();
        }
        return rotated;
    }

    /** Drops the picture and the edits. */
    public void releaseIMG() {
        bitmap = null;
        strokes.clear();
        undone.clear();
        clip = null;
    }
}
