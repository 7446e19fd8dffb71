package cn.lanlavo.international.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.imgeditlib.view.IMGView;

/**
 * Frame around the image editing view (IMGView) of the picture editors; the editing view fills it.
 */
public class ImageMagnifierLayout extends FrameLayout {

    private final IMGView imgView;

    public ImageMagnifierLayout(Context context) {
        this(context, null);
    }

    public ImageMagnifierLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMagnifierLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imgView = new IMGView(context);
        addView(imgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IMGView getIMGView() {
        return imgView;
    }
}
