package cn.lanlavo.international.widget.ratioview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Image view for very tall images (long print previews): the image is shown through tiles, so a
 * bitmap taller than the texture limit still displays. With a ratio (height over width) set, the
 * view's height follows its width.
 */
public class RatioBigImageView extends SubsamplingScaleImageView {
    private float ratio = -1;

    public RatioBigImageView(Context context) {
        super(context);
    }

    public RatioBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImage(ImageSource.bitmap(bitmap));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
