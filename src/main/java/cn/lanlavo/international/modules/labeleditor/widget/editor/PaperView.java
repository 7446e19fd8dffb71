/*
 * The paper shape in the editor, an image view whose size can come either from a ratio or from
 * explicit values. updateLayout sets the width and the left and top margins; setPaperSize clears
 * the ratio and sets width and height. Both methods cast the layout params to
 * FrameLayout.LayoutParams and schedule a redraw.
 */
package cn.lanlavo.international.modules.labeleditor.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.RatioImageView;

// 纸张
public class PaperView extends RatioImageView {

    public PaperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 页面初始化时调用
    public void updateLayout(int leftMargin, int topMargin, int width) {
        LogUtils.e("onChangeLocation--->" + leftMargin + "---" + topMargin + "----" + width);

        // Only the width and the two margins change here; the height keeps whatever layout value
        // it already had.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = width;
        lp.topMargin = topMargin;
        lp.leftMargin = leftMargin;
        setLayoutParams(lp);
        postInvalidate();
    }

    // 直接设置纸张宽高
    public void setPaperSize(int width, int height) {
        setRatio(0);// 将纸张比例置为无效
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        postInvalidate();
    }
}
