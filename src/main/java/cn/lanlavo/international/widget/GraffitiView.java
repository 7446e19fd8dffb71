/*
 * A drawing view that paints finger strokes onto an ALPHA_8 mask bitmap, layered over an optional
 * background image scaled to the view's width. onDraw lazily decodes the background, works out its
 * layout, and creates the mask and the member `canvas` that wraps it. onTouch draws each stroke
 * live onto the mask and, on lift, stores its path with a snapshot Paint in `strokes`. resetMask
 * takes the last stroke into `undoneStrokes` and replays the rest on a fresh mask, and undo puts
 * it back; both need a prior onDraw so that `canvas` exists. With two fingers spread, moves scroll
 * a background taller than the view instead of drawing, and getImage/getImageTrans flatten the
 * result into new bitmaps.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.AppConfig;

import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors register the view as its own touch listener, so every touch goes through
 * onTouch below rather than onTouchEvent.
 */
public class GraffitiView extends View implements View.OnTouchListener {

    private Paint bitmapPaint; // 画布的画笔
    private Paint penPaint; // 画笔
    private Paint eraserPaint; // 橡皮擦

    private Path penPath; // 画笔的路径

    private Path eraserPath; // 橡皮擦的路径
    private Path currentPath; // 当前的笔画路径

    private Bitmap backgroundBitmap; // 背景图片

    private Bitmap tmpBitmap; // 临时背景图片

    /**
     * Being ALPHA_8, the mask holds only coverage. It is as wide as the view and as tall as the
     * larger of bitmapHeight and the view height.
     */
    private Bitmap maskBitmap; // 用于显示的bitmap

    private boolean eraseMode = false; // 橡皮擦模式
    /**
     * Set by a second pointer landing more than 10 px away, or by setMove, and cleared on
     * ACTION_UP. While set, moves scroll instead of drawing, and resetMask and undo do nothing.
     */
    private boolean moveMode = false;

    public List<Stroke> strokes; // 笔画

    /**
     * Strokes taken off by resetMask, restored last-first by undo, and cleared once a new stroke
     * starts drawing.
     */
    private List<Stroke> undoneStrokes;
    private Stroke currentStroke;// 当前的笔画
    /**
     * Wraps the current mask. It is null until the first onDraw, and later masks are attached to
     * it with setBitmap.
     */
    private Canvas canvas;
    private Message message = null;
    private Handler handler;
    private GraffitiListener listener; // 视图状态改变监听器

    private float prevX, prevY, currX, currY,lastTouchY,lastMoveY;
    private BoundsTracker bounds;
    private Matrix matrix;
    /**
     * srcRect covers the whole background, dstRect is where it lands on screen (its top and bottom
     * are refreshed from drawTop/drawBottom), and maskRect covers the whole mask.
     */
    private Rect srcRect, dstRect, maskRect;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float pinchDistance = 1.0f;
    /**
     * Screen y of the scaled image's bottom edge, which is also its height when offsetY is 0.
     */
    private int bitmapHeight; // 图片绘制后的高度
    private int drawTop;
    private int drawBottom;

    private String backgroundPath = null;

    private boolean backgroundLoaded = false;
    private float offsetY = 0;
    private float scale; // x方向的缩放比例
    /**
     * Running scroll amount, zero or negative once content has moved up; subtracting it from touch
     * y maps a screen point to a mask row.
     */
    private float scrollOffset = 0;
    private int deltaY = 0;
    /**
     * Current screen y of the scrolled image bottom, used to stop scrolling at either end.
     */
    private int bottomLimit = 0;

    public interface GraffitiListener {
        public void onTouchPoint(boolean isErase, MotionEvent event);

        public void onUndoCountChanged(int undoCount);

        public void onRedoCountChanged(int redoCount);

        public void onModeChanged(boolean isErase);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        init();
        invalidate();
    }

    public GraffitiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        init();
        invalidate();
    }

    private int drawCount = 0;
    /**
     * A finished stroke: its path in mask coordinates plus the paint it is replayed with.
     */
    private class Stroke {
        public Path path;
        public Paint paint;
    }

    /*
     * 获取两点之间的距离
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Builds a fresh Paint from the current pen or eraser width. Each stored stroke therefore
     * keeps its own width when replayed, even after setPenSize or setEraserSize changes the live
     * paints.
     */
    public Paint createPaint() {
        Paint newPaint;
        if (eraseMode) {
            newPaint = new Paint();
            newPaint.setAntiAlias(true);
            newPaint.setDither(true);
            newPaint.setColor(Color.BLACK);
            newPaint.setStrokeWidth(eraserPaint.getStrokeWidth());
            newPaint.setStyle(Paint.Style.STROKE);
            newPaint.setStrokeJoin(Paint.Join.ROUND);
            newPaint.setStrokeCap(Paint.Cap.ROUND);
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            newPaint = new Paint();
            newPaint.setAntiAlias(true);
            newPaint.setDither(true);
            newPaint.setColor(Color.BLACK);
            newPaint.setStyle(Paint.Style.STROKE);
            newPaint.setStrokeJoin(Paint.Join.ROUND);
            newPaint.setStrokeCap(Paint.Cap.ROUND);
            newPaint.setStrokeWidth(penPaint.getStrokeWidth());

            newPaint.getStrokeWidth();
        }
        return newPaint;
    }

    public void enableEraser() {
        eraseMode = true;
    }

    /**
     * Both the pen and the eraser start at width 25. The paths, matrix, stroke lists and bounds
     * tracker are created here, before any touch or draw can use them.
     */
    public void init() {

        bitmapPaint = new Paint();

        //初始化画笔
        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(Color.BLACK);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(25);

        penPaint.getStrokeWidth();

        //初始化橡皮擦画笔
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setColor(Color.BLACK);
        eraserPaint.setStrokeWidth(25);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);

        // DST_OUT multiplies the destination alpha by one minus the source alpha, so opaque eraser
        // pixels clear coverage in the mask instead of adding ink.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        penPath = new Path();
        eraserPath = new Path();
        matrix = new Matrix();

        strokes = new ArrayList<Stroke>();
        undoneStrokes = new ArrayList<GraffitiView.Stroke>();
        bounds = new BoundsTracker();
    }

    public void disableEraser() {
        eraseMode = false;
    }

    /**
     * 将一个被撤销的笔画添加到已绘制的笔画列表并重绘画布
     */
    public void undo() {
        // The restored stroke becomes the last in `strokes`, so drawing it on top of the existing
        // mask matches a full replay in order. `canvas` must already exist.
        if (undoneStrokes.size() > 0 && !moveMode) {

            Stroke stroke = undoneStrokes.remove(undoneStrokes.size() - 1);
            strokes.add(stroke);
            canvas.drawPath(stroke.path, stroke.paint);
            invalidate();
            if (listener != null) {
                listener.onUndoCountChanged(strokes.size());
                listener.onRedoCountChanged(undoneStrokes.size());
            }
        }
    }

    /**
     * Only the width fits the image: scale = view width / image width, for example 1080 / 540 =
     * 2.0. The image height is read but unused.
     */
    public void updateScale(Bitmap backgroundBitmap, int width, int height) {
        int bitmapWidth = backgroundBitmap.getWidth();
        backgroundBitmap.getHeight();
        // 计算x方向的缩放比例
        float scaleX = (float) width / (float) bitmapWidth;
        // The scale fits the image width to the view width.
        scale = scaleX; // 进行缩放
    }

    /**
     * With a background, the output has the mask's size and RGB_565 has no alpha. The ALPHA_8 mask
     * is drawn in bitmapPaint's default black, so strokes come out black on the image.
     */
    public Bitmap getImage() {

        if (backgroundBitmap != null) {
            if (bitmapHeight > getHeight()) {
                // This local dstRect shadows the field, so in the tall case both the background
                // and the mask fill the whole output whatever the scroll position.
                Rect dstRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(
                        maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas mCanvas = new Canvas(bitmap);

                tmpBitmap = backgroundBitmap;
                mCanvas.drawBitmap(tmpBitmap, srcRect, dstRect, bitmapPaint);

                tmpBitmap = maskBitmap;
                mCanvas.drawBitmap(tmpBitmap, maskRect, dstRect, bitmapPaint);
                return bitmap;
            } else {
                Rect dstRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(
                        maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas mCanvas = new Canvas(bitmap);
                mCanvas.drawColor(0xFFFFFFFF);
                tmpBitmap = backgroundBitmap;
                // Here the field this.dstRect places the background at its centred screen position
                // on a white fill, matching what onDraw showed.
                mCanvas.drawBitmap(tmpBitmap, srcRect, this.dstRect,bitmapPaint);

                tmpBitmap = maskBitmap;
                mCanvas.drawBitmap(tmpBitmap, maskRect, dstRect, bitmapPaint);
                return bitmap;
            }
        } else {
            // Strokes that were taken off still count, so an export is made even when every stroke
            // has been removed.
            if (undoneStrokes.size() == 0 && strokes.size() == 0) {
                // 发送空图像
                return null;
            }

            // The crop is the touch-point bounds grown by 20 dp on each side. Bounds use raw
            // screen coordinates and include every point since the view was built.
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            float left = bounds.getLeft() - padding;
            float top = bounds.getTop() - padding;
            float right = bounds.getRight() + padding;
            float bottom = bounds.getBottom() + padding;
            LogUtils.log("left:" + left + " ,top:" + top + " ,right:" + right + " ,bottom:"
                    + drawBottom);
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas mCanvas = new Canvas(bitmap);
            mCanvas.drawColor(0xFFFFFFFF);
            tmpBitmap = maskBitmap;
            mCanvas.drawBitmap(tmpBitmap, new Matrix(), bitmapPaint);

            //为top,left不越界
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;

            return Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) ((right > getWidth() ? getWidth() : right) - left),
                    (int) ((bottom > getHeight() ? getHeight() : bottom) - top));
        }
    }

    /**
     * Exports only the mask, drawn unscaled at the origin into a view-sized bitmap in
     * AppConfig.bitmapConfig, with no background or cropping.
     */
    public Bitmap getImageTrans() {
        if (undoneStrokes.size() == 0 && strokes.size() == 0) {
            // 发送空图像
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                AppConfig.bitmapConfig);
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.drawColor(Color.TRANSPARENT);
        tmpBitmap = maskBitmap;
        mCanvas.drawBitmap(tmpBitmap, new Matrix(), bitmapPaint);

        return bitmap;
    }

    /**
     * 重建 mask 图，撤销最后一笔并重绘其余笔画
     */
    public void resetMask() {
        // The mask is rebuilt and the remaining strokes replayed because eraser strokes and
        // overlaps cannot be subtracted back out. With no strokes, the mask is still cleared and
        // redrawn.
        if (!moveMode) {
            maskBitmap.recycle();
            maskBitmap = null;
            if (bitmapHeight > getHeight()) {
                maskBitmap = Bitmap.createBitmap(getWidth(), bitmapHeight, Bitmap.Config.ALPHA_8);
            } else {
                maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
            }
            maskRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            canvas.setBitmap(maskBitmap);
            if (strokes.size() > 0) {
                // The last stroke moves to undoneStrokes, and both listener counts are reported
                // after the move.
                undoneStrokes.add(strokes.remove(strokes.size() - 1));
                if (listener != null) {
                    listener.onUndoCountChanged(strokes.size());
                    listener.onRedoCountChanged(undoneStrokes.size());
                }
                drawCount--;
                for (Stroke stroke : strokes) {
                    canvas.drawPath(stroke.path, stroke.paint);
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景图只加载一遍
        if (backgroundBitmap == null) {
            // The path is decoded only while no bitmap is set, so a bitmap from
            // setBackgroundBitmap takes precedence.
            if (backgroundPath != null) {
                backgroundBitmap =
                        BitmapFactory.decodeFile(backgroundPath);
            }
        }

        if (!backgroundLoaded && backgroundBitmap != null) {

            updateScale(backgroundBitmap, getWidth(), getHeight());

            // 根据操作偏移量算出，图片在垂直方向上的坐标
            offsetY = (getHeight() - backgroundBitmap.getHeight() * scale) / 2;

            // 根据scale算出图片绘制后的高度
            bitmapHeight = (int) (offsetY + backgroundBitmap.getHeight() * scale);
            bottomLimit = bitmapHeight;

            // 当偏移量为负数，或者绘制图片超出了界面底部，将偏移量至为0
            if (offsetY < 0 || bitmapHeight > getHeight()) {
                offsetY = 0;
                bitmapHeight = (int) (backgroundBitmap.getHeight() * scale);
                bottomLimit = bitmapHeight;
            }
            srcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

            dstRect = new Rect(0, (int) offsetY, getWidth(), bitmapHeight);
            drawTop = dstRect.top;
            drawBottom = dstRect.bottom;
            // 图片只加载一次，后面onDraw只需重新绘制
            backgroundLoaded = true;
            // After a layout change the old mask is dropped so that the block below builds one of
            // the new size and replays the strokes onto it.
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        }

        if (maskBitmap == null) {
            if (bitmapHeight > getHeight()) {
                maskBitmap = Bitmap.createBitmap(getWidth(), bitmapHeight, Bitmap.Config.ALPHA_8);
            } else {
                maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
            }
            maskRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            if (this.canvas != null) {
                this.canvas.setBitmap(maskBitmap);
                for (Stroke stroke : strokes) {
                    this.canvas.drawPath(stroke.path, stroke.paint);
                }
            }
        }
        if (this.canvas == null) {
            this.canvas = new Canvas(maskBitmap);
            // The filter clears no flags and sets anti-alias and bitmap filtering for every draw
            // made through this mask canvas.
            this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        if (backgroundBitmap != null) {
            // drawTop and drawBottom are shifted by scrolling in onTouch, so the rectangle is
            // refreshed before each draw.
            dstRect.top = drawTop;
            dstRect.bottom = drawBottom;
            canvas.drawBitmap(backgroundBitmap, srcRect,dstRect, bitmapPaint);
        }

        // 绘制 mask
        if (bitmapHeight > getHeight()) {
            canvas.drawBitmap(maskBitmap, maskRect, dstRect, bitmapPaint);
        } else {
            canvas.drawBitmap(maskBitmap, matrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index so secondary-pointer down and up events match their
        // cases.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchPoint(eraseMode, event);
                }
                bounds.addPoint(event.getX(), event.getY());
                prevX = event.getX();
                // Converts the screen y to mask coordinates using the current scroll. The x
                // coordinate never scrolls.
                prevY = event.getY() - scrollOffset;
                // 单点事件
                currentStroke = new Stroke();
                currentPath = new Path();
                currentPath.moveTo(prevX, prevY);

                // 有新笔画进行绘制
                if (strokes.size() == 0) {
                    undoneStrokes.clear(); // 把已撤销的先清空
                    if (listener != null) {
                        listener.onRedoCountChanged(0); // 设置重做的数目为0
                    }

                }
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onTouchPoint(eraseMode, event);
                }
                bounds.addPoint(event.getX(), event.getY());
                currX = event.getX();
                currY = event.getY() - scrollOffset;

                // 存在有效图片时，才允许移动
                if (moveMode && bitmapHeight > getHeight()) {
                    lastMoveY = event.getY();
                    deltaY = (int) (lastTouchY - lastMoveY);
                    lastTouchY = lastMoveY;
                    // A positive deltaY means the finger moved up. Content shifts up while its
                    // bottom is still at or below the view bottom, tested before this step's
                    // shift.
                    if (deltaY > 0) {
                        // 向下滑动的判断
                        if (bottomLimit >= getHeight()) {
                            drawTop = drawTop - deltaY;
                            drawBottom = drawBottom - deltaY;
                            scrollOffset = scrollOffset - deltaY;
                            bottomLimit = bottomLimit - deltaY;
                        }
                    } else {
                        // 向上滑动的判断
                        if (bottomLimit <= bitmapHeight) {
                            drawTop = drawTop - deltaY;
                            drawBottom = drawBottom - deltaY;
                            scrollOffset = scrollOffset - deltaY;
                            bottomLimit = bottomLimit - deltaY;
                        }
                    }
                    invalidate();
                } else {
                    // The control point is the midpoint of the previous and current points.
                    // Example: prev (10,10) and curr (30,50) give control (20,30) and end (30,50).
                    currentPath.quadTo((currX - prevX) / 2 + prevX, (currY - prevY) / 2
                            + prevY, currX, currY);
                    if (eraseMode) {
                        if (canvas != null) {
                            // The whole path so far is drawn again on every move, not only the new
                            // segment. Because the eraser is opaque and the pen uses a single
                            // colour, the repeats do not change the result.
                            canvas.drawPath(currentPath, eraserPaint);
                        }
                    } else {
                        if (canvas != null) {
                            canvas.drawPath(currentPath, penPaint);
                        }
                    }
                    undoneStrokes.clear();
                    if (listener != null) {
                        listener.onRedoCountChanged(0);
                    }
                    prevX = currX;
                    prevY = currY;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                moveMode = false;
                // The paint is snapshotted at lift time, so it reflects eraseMode and the widths
                // as they are when the finger leaves.
                currentStroke.path = currentPath;
                currentStroke.paint = createPaint();
                strokes.add(currentStroke);
                if (listener != null) {
                    listener.onUndoCountChanged(strokes.size());
                    listener.onModeChanged(eraseMode);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers more than 10 px apart switch to scrolling until the gesture ends.
                pinchDistance = this.pointerDistance(event);
                if (pinchDistance > 10f) {
                    moveMode = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            default:
                break;

        }
        return true; // Indicate event was handled
    }

    public void setBackGroundPath(String path) {
        backgroundPath = path;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // Clearing backgroundLoaded makes the next onDraw recompute scale, offsets and rectangles
        // and rebuild the mask.
        backgroundBitmap = bitmap;
        backgroundLoaded = false;

        // 刷新试图
        invalidate();
    }

    public void setEraserSize(float size) {
        eraserPath.reset();
        // The new width applies to live drawing and to strokes finished afterwards. Stored strokes
        // keep their own paints.
        eraserPaint.setStrokeWidth(size);
    }

    public void setGraffitiViewListener(GraffitiListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMove(boolean isMove) {
        moveMode = isMove;
    }

    public void setPenSize(float size) {
        penPath.reset();
        penPaint.setStrokeWidth(size);
    }

    /**
     * The smallest rectangle holding every touch point added since it was created.
     */
    private static class BoundsTracker {
        private boolean empty = true;
        private float left;
        private float top;
        private float right;
        private float bottom;

        /**
         * The first point sets all four edges; later points only widen them. Example: (5,9) then
         * (2,12) gives left 2, top 9, right 5, bottom 12.
         */
        void addPoint(float x, float y) {
            if (empty) {
                left = right = x;
                top = bottom = y;
                empty = false;
                return;
            }
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x);
            bottom = Math.max(bottom, y);
        }

        float getLeft() {
            return left;
        }

        float getTop() {
            return top;
        }

        float getRight() {
            return right;
        }

        float getBottom() {
            return bottom;
        }
    }
}
