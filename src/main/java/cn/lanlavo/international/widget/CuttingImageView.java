/*
 * Shows a bitmap scaled to fit the view, draws white vertical lines that split it into
 * currentCutNum equal columns, and decodes any one column on request as a strip scaled to the
 * printer width. setBitmap runs loadBitmap, which keeps a white-backed copy, sets maxCutNum,
 * builds the scaled display bitmap and sets up the matrix that onDraw uses. Brightness and
 * contrast setters only store values: refresh or rotate applies them to the display bitmap. The
 * dirty flag makes the next loadSlice rebuild the full-size adjusted image and its region decoder.
 * loadBitmap, applyAdjustment, rotate, recycleBitmaps and the decoding inside loadSlice all lock
 * on the view.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import device.DeviceManager;
import app.util.BitmapUtils;
import androidx.core.content.ContextCompat;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 自定义切割视图
 */
public class CuttingImageView extends View {
    /**
     * Receives each decoded column strip from loadSlice on the main thread.
     */
    public interface SliceCallback {
        void onSliceLoaded(Bitmap bitmap);
    }
    //当前对显示Bitmap切割的列数
    private int currentCutNum = 1;
    //原图
    private Bitmap originBitmap;
    //当前展示的，维护原始信息的Bitmap，不进行任何处理用来给其他Bitmap拷贝
    private Bitmap copyBitmap;
    //边线画笔
    private Paint linePaint;
    //默认宽高,len
    private static int defaultWidth, defaultHeight;
    //计量单位
    private DisplayMetrics displayMetrics;
    //切图后的列表
    private ArrayList<Bitmap> bitmapList;
    //上下边距
    private float margin;
    //当前的bitmap矩阵数据
    private Matrix matrix;
    //控件高度
    private int viewHeight;
    /**
     * Bitmap that onDraw paints. loadBitmap downscales it, and applyAdjustment replaces it with an
     * adjusted copy of baseBitmap; when it is null, onDraw falls back to originBitmap.
     */
    private Bitmap cutBitmap;
    /**
     * Unadjusted display bitmap set by loadBitmap. applyAdjustment always reads from it, so
     * repeated adjustments start from the same pixels instead of stacking; isEmpty checks it.
     */
    private Bitmap baseBitmap;
    /**
     * Passed with contrast to BitmapUtils2.applyBrightnessContrast; resetAdjustments restores 0
     * and 1, and rotate skips re-adjusting at exactly those values.
     */
    private int brightness;
    private float contrast = 1.0f;
    //最大能切割的列数
    private int maxCutNum = 1;
    /**
     * Decoder over a PNG encoding of the adjusted full-size image; loadSlice rebuilds it whenever
     * dirty is set.
     */
    private BitmapRegionDecoder regionDecoder;
    /**
     * Set by loadBitmap and applyAdjustment, cleared by loadSlice once it has rebuilt originBitmap
     * and regionDecoder.
     */
    private boolean dirty;

    public CuttingImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bitmapList = new ArrayList<>();
        initPaints(context);
    }

    /**
     * 初始化画笔，配置参数
     */
    private void initPaints(Context context) {
        //默认边距为0
        displayMetrics = getResources().getDisplayMetrics();
        // The margin is 0 dp, so every margin term in loadBitmap and measurement adds nothing as
        // it stands.
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics);
        // defaultWidth and defaultHeight are static, so each new instance rewrites them with the
        // same dp values for the current display.
        defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, displayMetrics);
        // viewHeight starts at the default; loadBitmap later replaces it with the height the
        // scaled image needs, which measureHeight uses under AT_MOST.
        viewHeight = defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330f, displayMetrics);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ContextCompat.getColor(context, R.color.white));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
    }

    /**
     * 防止被放置在ScrollView中测量无限大
     */
    private int measureHeight(int measureSpec) {
        // EXACTLY keeps the parent's size. AT_MOST uses viewHeight capped by the spec, e.g. spec
        // 500 with viewHeight 800 gives 500. UNSPECIFIED, as inside a scroll container, uses
        // defaultHeight rather than viewHeight.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, viewHeight);
        } else {
            result = defaultHeight;
        }
        return result;
    }

    /**
     * 防止被放置在ScrollView中测量无限大
     */
    private int measureWidth(int measureSpec) {
        // Same rule for width, except that AT_MOST and UNSPECIFIED use the 180 dp defaultWidth
        // instead of any size taken from the image.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, defaultWidth);
        } else {
            result = defaultWidth;
        }
        return result;
    }

    /**
     * Rebuilds cutBitmap from baseBitmap with the stored brightness and contrast; with nothing
     * loaded it only redraws. postInvalidate is used because it may be called off the main thread.
     */
    private synchronized void applyAdjustment(boolean refresh) {
        if (cutBitmap != null) {
            // Marks the full-size image as stale, so the next loadSlice applies the same values to
            // copyBitmap.
            dirty = true;
            cutBitmap = BitmapUtils2.applyBrightnessContrast(baseBitmap, brightness, contrast);
        }
        if (refresh) {
            postInvalidate();
        }
    }

    /**
     * Prepares a new or rotated image: source bitmap, maximum cut count, scaled display bitmap,
     * viewHeight and display matrix. It reads getWidth and the grandparent's width, so the view
     * must already be attached and laid out; update true also requests layout and a redraw.
     */
    private synchronized void loadBitmap(Bitmap bitmap, boolean update) {
        dirty = true;
        // On the first load the image is drawn over white. When copyBitmap already exists, as
        // after rotate, the passed bitmap becomes originBitmap as is and copyBitmap is kept.
        if (copyBitmap == null || copyBitmap.isRecycled()) {
            //基于原图拷贝一份加上白色背景，否则会变的跟透视效果一样透明，然后再copy一份跟origin分开存储
            copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(copyBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // originBitmap is a separate copy, so the later brightness and contrast work never
            // alters copyBitmap.
            originBitmap = copyBitmap.copy(Bitmap.Config.ARGB_4444, true);
        } else {
            originBitmap = bitmap;
        }

        int totalHeight = 0;
        // totalHeight is the grandparent's width minus half the margin; it stays 0 if that
        // ancestor is not a ViewGroup.
        ViewParent parent = getParent().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            Log.e("tag", "height: " + parentView.getHeight());
            parentView.getHeight();
            totalHeight = (int) (parentView.getWidth() - margin / 2);
        }
        //获取可显示的最大高度
        int maxTextureSize = BitmapUtils.getMaxTextureSize();
        //宽高比
        float bitmapScale = originBitmap.getHeight() * 1.0f / originBitmap.getWidth();
        //显控件或者原图宽高比，比显示控件长，则要按照控件长计算拉伸比例
        float viewScale = BitmapUtils.getMaxTextureSize() * 1.0f / totalHeight;
        // Narrow images (under twice the printer width and with height/width below 4/3) allow one
        // column per 5 source pixels. Others allow one per 48 pixels, e.g. width 960 gives 20.
        // Both rules floor at 1 and use the passed bitmap's width.
        if (originBitmap.getWidth() < (2 * DeviceManager.getInstance().getPrintWidth())
                && bitmapScale < 4f / 3) {
            //图片较窄，按宽度的1/5计算最大份数
            maxCutNum = bitmap.getWidth() / 5 == 0 ? 1 : bitmap.getWidth() / 5;
        } else {
            //按每份48像素计算最大份数
            maxCutNum = bitmap.getWidth() / 48 == 0 ? 1 : bitmap.getWidth() / 48;

        }
        Log.e("tag", "maxCutNum: " + maxCutNum);
        //当前份数超出最大值时取最大值
        if (currentCutNum > maxCutNum) {
            // Clamps the current count, so the grid and slices stay within the new limit.
            currentCutNum = maxCutNum;
        }
        //图比控件方正
        if (bitmapScale < viewScale) {
            // The image is proportionally shorter than maxTextureSize/totalHeight, so it is scaled
            // to totalHeight wide keeping its aspect, e.g. 2000x1000 into 1000 gives 1000x500.
            cutBitmap = Bitmap.createScaledBitmap(originBitmap, totalHeight,
                    (int) (originBitmap.getHeight() * 1.0f * totalHeight / originBitmap.getWidth()),
                    false).copy(Bitmap.Config.ARGB_4444, true);
        } else if (originBitmap.getHeight() / maxTextureSize > 0 || originBitmap.getWidth() / totalHeight > 0) {
            //图太长，控件装不下或者宽度缩放到控件宽度以后超出硬件限制
            if (originBitmap.getHeight() >= originBitmap.getWidth()) {
                // Reached when the image is taller than maxTextureSize or wider than totalHeight
                // (the integer divisions are nonzero). A portrait or square image is fitted to
                // maxTextureSize tall, e.g. 1000x8000 with limit 4096 gives 512x4096; a landscape
                // one is fitted to totalHeight wide.
                cutBitmap = Bitmap.createScaledBitmap(originBitmap, (int) (originBitmap.getWidth() * 1.0f * maxTextureSize / originBitmap.getHeight()), maxTextureSize, false).copy(Bitmap.Config.ARGB_4444, true);
            } else {
                cutBitmap = Bitmap.createScaledBitmap(originBitmap, totalHeight,
                        (int) (originBitmap.getHeight() * 1.0f * totalHeight / originBitmap.getWidth()),
                        false).copy(Bitmap.Config.ARGB_4444, true);
            }
        } else {
            // Fits on both axes, so it is shown at its own pixel size.
            cutBitmap = originBitmap.copy(Bitmap.Config.ARGB_4444, true);
        }
        // baseBitmap shares cutBitmap until applyAdjustment swaps cutBitmap for an adjusted copy.
        baseBitmap = cutBitmap;
        if (matrix == null) {
            matrix = new Matrix();
        }
        // Reset so repeated loads, such as from rotate, don't stack old translations and scales.
        matrix.reset();
        float viewHeightScale;
        float sx;
        //长屏幕打开照片以后按宽度缩放
        if ((cutBitmap != null ? (float) cutBitmap.getHeight() * 1.0f / (float) cutBitmap.getWidth() : (float) originBitmap.getHeight() * 1.0f / (float) originBitmap.getWidth()
        ) <= (float) maxTextureSize * 1.0f / (float) totalHeight) {
            // The bitmap is scaled to span the view width minus the margin, and viewHeight becomes
            // the scaled height, e.g. a view 1080 wide and a 1000x500 bitmap give scale 1.08 and
            // viewHeight 540.
            if (cutBitmap != null) {
                sx = (this.getWidth() - this.margin) / (float) this.cutBitmap.getWidth();
                //原本切割后图片高度*缩放比例+上下边距
                viewHeightScale = sx;
                this.viewHeight = (int) (this.cutBitmap.getHeight() * viewHeightScale + this.margin);
            } else {
                sx = (this.getWidth() - this.margin) / (float) this.originBitmap.getWidth();
                //原本切割后图片高度*缩放比例+上下边距
                viewHeightScale = sx;
                this.viewHeight = (int) (this.originBitmap.getHeight() * viewHeightScale + this.margin);
            }
        } else {
            if (cutBitmap != null) {
                // Very tall case: viewHeight is fixed to maxTextureSize, or to the current height
                // if that is 0, and the scale fits the bitmap's height into it.
                viewHeightScale = ((float) (this.viewHeight = maxTextureSize == 0 ? this.getHeight() : maxTextureSize) - this.margin) / (float) this.cutBitmap.getHeight();
            } else {
                viewHeightScale = ((float) (this.viewHeight = maxTextureSize == 0 ? this.getHeight() : maxTextureSize) - this.margin) / (float) this.originBitmap.getHeight();
            }
        }
        // Writes the height into the layout params directly; it takes effect on the next
        // requestLayout, done here when update is true or later by the runnable rotate posts.
        getLayoutParams().height = viewHeight;
        float sheight;
        if (cutBitmap != null) {
            // Centres the bitmap on the view's middle, and postScale then scales about that same
            // point, so the image stays centred at its new size; integer halving can shift odd
            // sizes by a pixel.
            float tx = (float) (this.getWidth() / 2 - this.cutBitmap.getWidth() / 2);
            sheight = (float) (this.viewHeight / 2 - this.cutBitmap.getHeight() / 2);
            this.matrix.postTranslate(tx, sheight);
        } else {
            float tx = (float) (this.getWidth() / 2 - this.originBitmap.getWidth() / 2);
            sheight = (float) (this.viewHeight / 2 - this.originBitmap.getHeight() / 2);
            this.matrix.postTranslate(tx, sheight);
        }
        matrix.postScale(viewHeightScale, viewHeightScale, this.getWidth() / 2, this.viewHeight / 2);
        if (update) {
            requestLayout();
            invalidate();
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    /**
     * 获取当前拆分的页数
     */
    public int getCurrentCutNum() {
        return currentCutNum;
    }

    public int getMaxCutNum() {
        return maxCutNum;
    }

    /**
     * The display-sized, possibly adjusted bitmap, not the full-size image that slices come from.
     */
    public Bitmap getShowBitmap() {
        return cutBitmap;
    }

    /**
     * Stops at maxCutNum; only the drawn grid changes until loadSlice is called.
     */
    public void increaseCutNum() {
        if (currentCutNum < maxCutNum) {
            currentCutNum++;
            invalidate();
        }
    }

    /**
     * @param index of bitmap
     */
    public void loadSlice(final int index, final SliceCallback callback) {
        // Captures the count now, so a later setCutNum doesn't move the column bounds of a slice
        // already requested.
        final int cutNum = currentCutNum;
        if (originBitmap == null) {
            return;
        }
        // Decoding runs on an io thread and the strip reaches the callback on the main thread;
        // when no strip is emitted, the callback is never called.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // Locks on the view, so decoding can't interleave with loadBitmap,
                // applyAdjustment, rotate or recycleBitmaps changing the shared bitmaps and
                // decoder.
                synchronized (CuttingImageView.this) {
                if (originBitmap == null) {
                    return;
                }
                Bitmap segment;
                try {
                    // Applies current brightness and contrast to the white-backed full-size copy
                    // and encodes it as lossless PNG, because the region decoder reads an encoded
                    // stream, not a Bitmap.
                    if (dirty) {
                        dirty = false;
                        originBitmap = BitmapUtils2.applyBrightnessContrast(copyBitmap, brightness, contrast);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        originBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
                        regionDecoder = BitmapRegionDecoder.newInstance(bin, true);
                    }
                    if (originBitmap == null) {
                        subscriber.onError(new Throwable("Bitmap is Null"));
                    } else {
                        if (cutNum == 0) {
                            return;
                        }
                        Rect rect = new Rect();
                        // Column bounds use integer division, e.g. width 1000 and cutNum 3 give
                        // index 1 the range 333 to 666; leftover pixels on the right fall in no
                        // slice.
                        rect.left = index * originBitmap.getWidth() / cutNum;
                        rect.top = 0;
                        rect.right = rect.left + originBitmap.getWidth() / cutNum;
                        rect.bottom = originBitmap.getHeight();
                        if (regionDecoder == null) {
                            return;
                        }
                        segment = regionDecoder.decodeRegion(rect, null);
                        Log.e("tag", "bitmap.width: " + segment.getWidth());
                        if (segment.getWidth() > 0) {
                            int printWidth = DeviceManager.getInstance().getPrintWidth();
                            // Resizes the strip to the printer width keeping its aspect, e.g. a
                            // 333x900 strip at print width 384 becomes 384x1037.
                            segment = Bitmap.createScaledBitmap(segment,
                                    printWidth, printWidth * segment.getHeight() / segment.getWidth(), false);
                            subscriber.onNext(segment);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // A null callback just drops the strip.
                if (callback != null) {
                    callback.onSliceLoaded(bitmap);
                }
            }
        });
    }

    public boolean isEmpty() {
        return baseBitmap == null;
    }

    /**
     * 核心方法
     * drawBitmap用来显示bitmap主体图像，需要利用到矩阵信息对图像进行变换并显示
     * drawPath用来在边界上画线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until an image is loaded, and nothing after recycleBitmaps clears
        // originBitmap.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            //获取图像变换信息数据，保存在matrix的9位浮点数值里
            float[] values = new float[9];
            matrix.getValues(values);
            //计算组件当前实际对图像变换高宽
            float left = values[0] * 0.0f + values[1] * 0.0f + values[2];
            float right = cutBitmap != null ? values[0] * (float) cutBitmap.getWidth() + values[1] * 0.0f + values[2] : values[0] * (float) originBitmap.getWidth() + values[1] * 0.0f + values[2];
            float top = values[3] * 0.0f + values[4] * 0.0f + values[5];
            float bottom = cutBitmap != null ? values[3] * 0.0f + values[4] * (float) cutBitmap.getHeight() + values[5] : values[3] * 0.0f + values[4] * (float) originBitmap.getHeight() + values[5];
            if (cutBitmap != null) {
                canvas.drawBitmap(cutBitmap, matrix, null);
            } else {
                canvas.drawBitmap(originBitmap, matrix, null);
            }
            //显示格子
            if (currentCutNum > 1) {
                float width = (right - left) / (float) currentCutNum;
                for (int i = 1; i < currentCutNum; i++) {
                    Path line = new Path();
                    float x = left + (float) i * width;
                    line.moveTo(x, top);
                    line.lineTo(x, bottom);
                    canvas.drawPath(line, this.linePaint);
                }
            }
        }
    }

    /**
     * onMeasure可以获取到parent给的约束信息，结合自身设定的信息得出最终的信息
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is overwritten by the one from the two measure helpers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Never goes below one column; only the grid is redrawn.
     */
    public void decreaseCutNum() {
        if (currentCutNum > 1) {
            currentCutNum--;
            invalidate();
        }
    }

    /**
     * 重新应用亮度和对比度并刷新
     */
    public void refresh() {
        // The setters alone change nothing on screen until this runs.
        applyAdjustment(true);
    }

    public void setBitmap(Bitmap bitmap) {
        loadBitmap(bitmap, true);
    }

    /**
     * Only stored; refresh or rotate applies it.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    /**
     * 设置剪切份数
     */
    public void setCutNum(int currentCutNum) {
        // Values above maxCutNum are ignored with no change; only the upper bound is checked here.
        if (currentCutNum <= maxCutNum) {
            this.currentCutNum = currentCutNum;
            invalidate();
        }
    }

    /**
     * 销毁回收所有Bitmaps
     */
    public synchronized void recycleBitmaps() {
        // Each bitmap is checked with isRecycled first, since baseBitmap can be the same object as
        // cutBitmap. Afterwards onDraw draws nothing and loadSlice returns early, because
        // originBitmap is null.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
            originBitmap = null;
        }
        if (copyBitmap != null && !copyBitmap.isRecycled()) {
            copyBitmap.recycle();
            copyBitmap = null;
        }
        if (cutBitmap != null && !cutBitmap.isRecycled()) {
            cutBitmap.recycle();
            cutBitmap = null;
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (regionDecoder != null && !regionDecoder.isRecycled()) {
            regionDecoder.recycle();
            regionDecoder = null;
        }
    }

    /**
     * Doesn't redraw; call refresh to show the neutral values.
     */
    public void resetAdjustments() {
        brightness = 0;
        contrast = 1;
    }

    /**
     * 旋转bitmap
     */
    public synchronized void rotate() {
        // Rotates the white-backed copy 90 degrees clockwise and reloads it without an immediate
        // layout pass.
        if (originBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90f);
        // Replacing copyBitmap means later slices are decoded from the rotated image.
        copyBitmap = Bitmap.createBitmap(copyBitmap, 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight(), matrix, false);
        loadBitmap(copyBitmap, false);
        // loadBitmap resets cutBitmap to the unadjusted scaled image, so any non-neutral values
        // must be applied again.
        if (contrast != 1 || brightness != 0) {
            applyAdjustment(false);
        }
        // Layout and redraw are posted to the main thread and skipped if the context is no longer
        // alive.
        post(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isContextAlive(getContext())) {
                    return;
                }
                requestLayout();
                invalidate();
            }
        });
    }

}
