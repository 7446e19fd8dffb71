/*
 * Text element in a rotatable frame: a TextView inside a LinearLayout container. Changes that
 * alter the text's size, such as font size, spacing or typeface, re-measure its height at the
 * current width and pass both to refreshContent. refresh instead fits the width to the longest
 * line and tells the callback how far to move. scaleTextSize turns the view's scale into a real
 * font size and width, and setWidth fixes a width, then waits for layout before refreshing.
 */
package cn.lanlavo.international.modules.labeleditor.widget.rotate;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;

import cn.lanlavo.international.utils.AppUtils;

public class RotateTextView extends RotateBaseView {
    private TextView textView;
    private LinearLayout containerLayout;
    /**
     * Set by setCentred; refresh uses it to keep the middle rather than the start of the lines.
     */
    private boolean centred;


    public RotateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_rotate_text;
    }

    @Override
    protected void initViews() {
        textView = findViewById(R.id.tv_content);
        containerLayout = findViewById(R.id.ll_container);
    }

    @Override
    protected void initListeners() {

    }
    
    public int computeWidth(int offset) {
        // Width changed by offset, floored at the text size plus 2: size 30 gives a floor of 32,
        // so width 50 with offset -40 returns 32.
        int newWidth = textView.getWidth() + offset;
        final int minLineWidth = Math.round(textView.getTextSize() + 2);
        if (newWidth < minLineWidth) {
            newWidth = minLineWidth;
        }
        return newWidth;
    }

    public int measureTextHeight(int width) {
        final String content = textView.getText().toString();
        // Empty text measures 0 high.
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        // Lays the text out at the given width with the TextView's paint and line spacing; the
        // alignment moves lines sideways only and does not affect the height.
        StaticLayout stLayout = new StaticLayout(content, textView.getPaint(), width, Layout.Alignment.ALIGN_CENTER,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
        return stLayout.getHeight();
    }

    /**
     * @return 文本是否加粗
     */
    public boolean isBold() {
        final Paint paint = textView.getPaint();
        if (paint == null) {
            return false;
        }
        return paint.isFakeBoldText();
    }

    /**
     * @return 文本是否设置斜体
     */
    public boolean isItalic() {
        final Paint paint = textView.getPaint();
        if (paint == null) {
            return false;
        }
        // Any non-zero skew counts as italic, not only the -0.3 set by setTextItalic.
        return paint.getTextSkewX() != 0;
    }

    /**
     * @return 文本是否有下划线
     */
    public boolean isUnderlined() {
        final Paint paint = textView.getPaint();
        if (paint == null) {
            return false;
        }
        return paint.isUnderlineText();
    }

    @Override
    public View getContentView() {
        return textView;
    }

    @Override
    protected int getContentViewHeight() {
        return textView.getHeight();
    }

    @Override
    protected int getContentViewWidth() {
        return textView.getWidth();
    }

    @Override
    protected View getContainerView() {
        return containerLayout;
    }

    /**
     * @return 内容文本
     */
    public String getContent() {
        return textView.getText().toString();
    }

    /**
     * @return 当前缩放后文本大小
     */
    public float getCurrentScaleTextSize() {
        // Font size as seen on screen: 20 px at scale 1.5 gives 30.
        return getRotateScale() * textView.getTextSize();
    }

    /**
     * @return 字体大小 px
     */
    public float getTextPxSize() {
        return textView.getTextSize();
    }

    /**
     * @return 字体大类Typeface
     */
    public Typeface getTypeface() {
        return textView.getTypeface();
    }

    public void syncWidthToText() {
        // Re-applies the TextView's current width through setWidth, so the frame is sized again
        // from it after layout.
        setWidth(textView.getWidth());
    }

    /**
     * @param textSize 字体大小 px
     */
    public void setTextSizePx(float textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        refreshHeight();
    }

    public void refreshHeight() {
        int width = textView.getWidth();
        // Before the first layout the width is 0, and nothing is measured.
        if (width == 0) {
            return;
        }
        int newHeight = measureTextHeight(width);
        refreshContent(width, newHeight);
    }

    /**
     * Lays the text out again at its own width, that of its longest line, and the height it takes
     * there, keeping the middle of its lines where it was, and along its lines their middle when
     * the text was placed by it (setCentred), else their start.
     */
    public void refresh() {
        int width = textView.getWidth();
        int height = textView.getHeight();
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int newWidth = textView.getMeasuredWidth();
        int newHeight = measureTextHeight(newWidth);
        refreshContent(newWidth, newHeight);
        // Old width 200 to new 120, centred, gives along 40; old height 60 to new 40 gives across
        // 10. At odd steps the lines run along y, so the two offsets swap.
        int along = centred ? (width - newWidth) / 2 : 0;
        int across = (height - newHeight) / 2;
        if (getCallback() != null) {
            getCallback().computeAlignModel(isHorizontal() ? along : across, isHorizontal() ? across : along);
        }
    }

    /**
     * @param centred whether the text was placed by its middle (NormalLabelEditor.placeTextView
     *                centres a text added beside others on the paper), which refresh then keeps
     */
    public void setCentred(boolean centred) {
        this.centred = centred;
    }

    public void setRawSize(int width, int height) {
        refreshContent(width, height);
    }

    public synchronized float scaleTextSize() {
        // Moves the view's scale into the font: scale 1.5 on width 100 and size 20 gives width 150
        // and size 30, with the view back at scale 1; returns the new size in px.
        float scale = getRotateScale();
        resetTransform();
        int width = (int) Math.ceil(textView.getWidth() * scale);
        LogUtils.e("scaleTextSize---w-->" + textView.getWidth() + "--width--" + width);
        float textSize = textView.getTextSize();
        float targetTextSize = textSize * scale;
        LogUtils.e("scaleTextSize----->" + scale + "--textSize--" + textSize + "--targetSize--" + targetTextSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setWidth(width);
        return targetTextSize;
    }

    /**
     * @param text label内容
     */
    public void setContent(String text) {
        // Sets the text only; the frame keeps its size until refresh or refreshHeight.
        textView.setText(text);
    }

    /**
     * @param spacing 字符间距
     */
    public void setLetterSpacing(float spacing) {
        textView.setLetterSpacing(spacing);
        refreshHeight();
    }

    /**
     * @param spacing 行间距
     */
    public void setLineSpacing(float spacing) {
        // No extra spacing and a multiplier of spacing + 1: 0 keeps normal spacing, 0.5 gives 1.5
        // times.
        textView.setLineSpacing(0, spacing + 1);
        refreshHeight();
    }

    /**
     * @param flag 设置是否加粗
     */
    public void setTextBold(boolean flag) {
        final Paint paint = textView.getPaint();
        if (paint == null) {
            return;
        }
        paint.setFakeBoldText(flag);
        textView.postInvalidate();
    }

    /**
     * @param gravity 对齐方式
     */
    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * @param flag 设置是否选中斜体状态
     */
    public void setTextItalic(boolean flag) {
        final Paint paint = textView.getPaint();
        if (paint == null) {
            return;
        }
        // -0.3 slants the glyphs forward; 0 removes the slant.
        paint.setTextSkewX(flag ? -0.3f : 0);
        textView.postInvalidate();
    }

    /**
     * @param flag 设置是否需要设置下划线
     */
    public void setTextUnderline(boolean flag) {
        final Paint paint = textView.getPaint();
        if (paint == null) {
            return;
        }
        paint.setUnderlineText(flag);
        textView.postInvalidate();
    }

    /**
     * @param type 字体大类Typeface
     */
    public void setTypeface(Typeface type) {
        // The same Typeface object returns early, skipping the re-measure.
        if (textView.getTypeface() == type) {
            return;
        }
        textView.setTypeface(type);
        textView.postInvalidate();
        refreshHeight();
    }

    public void setWidth(int w) {
        // The text gets the fixed width and wraps its height, and the container wraps too, so the
        // size refreshContent gave it is dropped until the posted refresh.
        setViewSize(w, ViewGroup.LayoutParams.WRAP_CONTENT, textView);
        setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, containerLayout);
        textView.measure(w, View.MeasureSpec.getMode(0));
        LogUtils.e("scaleTextSize---w-->" + textView.getMeasuredHeight());
        // The real height is known only after the next layout, so refreshContent runs in a posted
        // task; it does nothing once isContextAlive reports the context gone.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isContextAlive(getContext())) {
                    return;
                }
                LogUtils.e("scaleTextSize---w-->" + textView.getWidth() + "--height--" + textView.getHeight());
                refreshContent(textView.getWidth(), textView.getHeight());
            }
        });

    }
}
