/*
 * Shows a bitmap at a fixed width, the screen width minus 60 dp, and sets the view height from the
 * bitmap's aspect ratio. A bitmap shorter than BitmapUtils' maximum texture size goes to ImageView
 * directly. A taller one is cut into equal-height strips through a BitmapRegionDecoder, and onDraw
 * stretches the strips into equal bands of the view. The handler runs on the looper of the thread
 * that created the view and reports onLoadFinish to the ImageLoadCallback after each load.
 */
package cn.lanlavo.international.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.Base64Util;
import app.util.BitmapUtils;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BigImageView extends ImageView {
    private BitmapRegionDecoder regionDecoder;

    private ArrayList<Bitmap> bitmaps;

    private Paint paint;
    private int imageHeight;
    private Rect srcRect;
    private Rect dstRect;
    private Rect decodeRect;
    private ImageLoadCallback loadCallback;
    /**
     * Every message to this handler, whatever its what value, triggers onLoadFinish. Returning
     * false lets Handler.handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (loadCallback != null) {
                loadCallback.onLoadFinish();
            }
            return false;
        }
    });
    private Paint strokePaint;
    private int viewWidth;

    public BigImageView(Context context) {
        super(context);
        init();
    }

    public BigImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels; //获得屏幕宽度
        // For example, a 1080 px wide screen with density 3 gives 1080 - 180 = 900 px.
        windowWidth = (int) (windowWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm));
        LogUtils.log("windowWidth:" + windowWidth);
        viewWidth = windowWidth;
        bitmaps = new ArrayList<>();
        srcRect = new Rect();
        dstRect = new Rect();
        decodeRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(30);
        strokePaint.setColor(Color.RED);
    }


    /**
     * The strip count is height / max texture size + 1. For example, a height of 10000 with a
     * limit of 4096 gives 2 + 1 = 3 strips of 10000 / 3 = 3333 rows each.
     */
    @SuppressLint("WrongThread")
    protected void splitBitmap(final ArrayList<Bitmap> _bitmaps, Bitmap bitmap) throws IOException {
        //计算多少张
        int divide = bitmap.getHeight() / BitmapUtils.getMaxTextureSize() + 1;
        //等分
        int partHeight = bitmap.getHeight() / divide;
        LogUtils.log("partHeight: " + partHeight);
        LogUtils.log("maxHeight: " + BitmapUtils.getMaxTextureSize());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded to PNG in memory because BitmapRegionDecoder reads from an encoded
        // stream, not from a Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        regionDecoder = BitmapRegionDecoder.newInstance(
                new ByteArrayInputStream(baos.toByteArray()), true);
        for (int i = 0; i < divide; i++) {
            decodeRect.left = 0;
            // Strips are stacked from top to bottom without overlap, each spanning the full bitmap
            // width.
            decodeRect.top = i * partHeight;
            decodeRect.right = bitmap.getWidth();
            decodeRect.bottom = decodeRect.top + partHeight;
            Bitmap partBitmap = regionDecoder.decodeRegion(decodeRect, null);
            _bitmaps.add(partBitmap);
        }
    }


    protected boolean fitsInMaxHeight(int bitmapHeight) {
        // The integer division is 0 only when the height is below the limit; for example, 4095 /
        // 4096 = 0 fits, while 4096 / 4096 = 1 does not.
        return bitmapHeight / BitmapUtils.getMaxTextureSize() <= 0;
    }


    protected void setBitmaps(final ArrayList<Bitmap> _bitmaps, boolean isNeedRecycle) {
        // With isNeedRecycle false, the previous strips are not recycled; the only caller in this
        // class passes false.
        if (bitmaps != null && isNeedRecycle) {
            for (Bitmap bitmap : bitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        this.bitmaps = _bitmaps;
        // postInvalidate lets the redraw be requested from any thread.
        postInvalidate();
    }

    protected ArrayList<Bitmap> getBmps() {
        return this.bitmaps;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Strips are drawn when no image has been set yet, in which case the list is empty, or
        // when the last image was too tall. Otherwise ImageView draws the bitmap given to
        // super.setImageBitmap.
        if (imageHeight == 0 || !fitsInMaxHeight(imageHeight)) {
            int divide = this.bitmaps.size();
            LogUtils.e("========getHeight=======" + getHeight() + "=========" + getWidth());
            for (int i = 0; i < divide; i++) {
                Bitmap bmp = this.bitmaps.get(i);
                if (bmp != null) {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = bmp.getWidth();
                    srcRect.bottom = bmp.getHeight();
                    LogUtils.log("bmp.getHeight(): " + bmp.getHeight());
                    dstRect.left = 0;
                    // Each strip is stretched into an equal band of the view. For example, a 2700
                    // px tall view with 3 strips draws them at tops 0, 900 and 1800.
                    int partHeight = Base64Util.round(((float) getHeight()) / divide);
                    dstRect.top = i * partHeight;
                    dstRect.right = getWidth();
                    dstRect.bottom = dstRect.top + partHeight;
                    LogUtils.log("dst.getHeight(): " + dstRect.height());
                    canvas.drawBitmap(bmp, srcRect, dstRect, paint);
                }

            }
        } else {
            try {
                super.onDraw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void setHandleCallBack(ImageLoadCallback callBack) {
        loadCallback = callBack;
    }

    @Override
    public void setImageBitmap(final Bitmap bmp) {

        // A null bitmap is ignored, so no callback fires and the previous image stays.
        if (bmp == null) {
            return;
        }

        if (loadCallback != null) {
            loadCallback.onLoadStart();
        }

        ViewGroup.LayoutParams viewParams = this.getLayoutParams();
        int imageRealHeight = bmp.getHeight();
        int imageRealWidth = bmp.getWidth();
        float scale = (float) imageRealHeight / imageRealWidth;
        // The height follows the bitmap's aspect ratio at viewWidth: a 1000 x 3000 bitmap gives a
        // scale of 3, so with viewWidth 900 the view becomes 2700 px tall. The view must already
        // have layout params.
        viewParams.height = (int) (viewWidth * scale);
        this.setLayoutParams(viewParams);

        // onDraw reads imageHeight to choose between drawing strips and drawing the ImageView
        // image.
        imageHeight = bmp.getHeight();
        if (fitsInMaxHeight(imageHeight)) {
            super.setImageBitmap(bmp);
            // In the direct path, onLoadFinish is queued right after the bitmap is set.
            handler.sendEmptyMessage(0);
        } else {
            // Decoding runs on a background pool into a new list, which replaces the bitmaps
            // list that onDraw reads on the UI thread.
            BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
                @Override
                public void run() {
                    // The load is dropped, without onLoadFinish, when AppUtils reports the context
                    // as no longer alive.
                    if(!AppUtils.isContextAlive(getContext())) return;

                    try {
                        final ArrayList<Bitmap> parts = new ArrayList<>();
                        splitBitmap(parts, bmp);
                        // The strips are swapped in on the UI thread because this runs off it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setBitmaps(parts, false);
                            }
                        });
                        // This is queued after the post above on the same handler, so setBitmaps
                        // runs before onLoadFinish. If splitting throws, neither one happens.
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public interface ImageLoadCallback {
        void onLoadStart();

        void onLoadFinish();
    }
}
