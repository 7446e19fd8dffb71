/*
 * Adds two ways to fill a CornerImageView with a picture cut to the view's shape. loadUrl has
 * Glide load and center-crop a remote image. cropToRatio cuts the centre of a bitmap the caller
 * already holds, using the view's current size.
 */
package cn.lanlavo.international.widget.ratioview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

import cn.lanlavo.international.widget.CornerImageView;

/**
 * A rounded-corner thumbnail that shows a picture cut to its own width-to-height ratio, from a
 * bitmap or loaded from an address.
 */
public class RatioCornerImageView extends CornerImageView {

    public RatioCornerImageView(Context context) {
        super(context);
    }

    public RatioCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadUrl(String url) {
        // A null or empty address returns early and leaves the current picture in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // centerCrop scales the image to cover the view and trims the overflow equally on both
        // sides.
        Glide.with(getContext()).load(url).centerCrop().into(this);
    }

    /**
     * Cuts the middle of the bitmap to the view's ratio (the whole bitmap before the view is laid
     * out); a null bitmap leaves the view as it is.
     */
    public void cropToRatio(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Before layout the width and height are zero, so no ratio is known yet and the whole
        // bitmap is shown uncut.
        if (w <= 0 || h <= 0) {
            setImageBitmap(bitmap);
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int cropW = bw;
        // Keep the full bitmap width first; e.g. bitmap 400x300 in a 200x100 view gives cropH
        // 400*100/200 = 200, which fits, so the cut is 400x200.
        int cropH = bw * h / w;
        // If full width needs more height than the bitmap has, keep the full height instead; e.g.
        // a 100x200 view gives cropH 800 > 300, so the cut becomes 300 high and 300*100/200 = 150
        // wide.
        if (cropH > bh) {
            cropH = bh;
            cropW = bh * w / h;
        }
        // Half the leftover on each side centres the cut; the 150x300 case starts at x 125, y 0.
        // Integer division can drop a pixel.
        setImageBitmap(Bitmap.createBitmap(bitmap, (bw - cropW) / 2, (bh - cropH) / 2, cropW, cropH));
    }
}
