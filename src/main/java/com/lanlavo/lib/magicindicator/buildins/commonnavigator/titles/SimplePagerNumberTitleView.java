/*
 * Shows a pager tab title from an inflated layout that holds a title TextView, a second TextView
 * used as the badge, and a RelativeLayout wrapping the content. Selection callbacks move the title
 * between its normal style and its selected style. onItemInserted sets the selected colour,
 * optional bold and optional size. onItemRemoved restores the normal colour, the regular face and
 * the size recorded by setTextSize. The getContent* methods give the bounds of the measured title
 * text so an indicator can be drawn around it. setContentWidth resizes the wrapping RelativeLayout
 * directly.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pager.SelectActionDialog;

import com.lanlavo.lib.magicindicator.R;

/**
 * 带数字角标的选择器标题
 */
public class SimplePagerNumberTitleView extends LinearLayout implements SelectActionDialog {

    private TextView titleView;
    private TextView redDotView;
    /**
     * This is the container whose width setContentWidth sets; it is looked up by id rl_content.
     */
    private RelativeLayout contentLayout;

    /**
     * Selection applies this size only when it is positive, and at the default 0 no size change
     * occurs.
     */
    private float selectedTextSize;
    private float normalTextSize;
    private int selectedTextSizeUnit;
    /**
     * This is written only by setTextSize, and onItemRemoved reads it back. If it is never set, a
     * deselection passes unit 0 and size 0 to the TextView.
     */
    private int normalTextSizeUnit;
    protected int selectedColor;
    protected int normalColor;

    private boolean selectTextBold;//选中时是否改变字体为加粗
    private boolean selectTextSizeChange;//选中时是否改变字体大小

    public SimplePagerNumberTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SimplePagerNumberTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so view_title_number must define tv_title,
        // tv_red_dot and rl_content. tv_red_dot must be a TextView for the cast.
        LayoutInflater.from(context).inflate(R.layout.view_title_number, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        redDotView = (TextView) findViewById(R.id.tv_red_dot);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

        setupTextView(context);
        // This centres the inflated content within the horizontal LinearLayout.
        setGravity(Gravity.CENTER);
    }

    private void setupTextView(Context context) {
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        titleView.setTextColor(normalColor);
        applyNormalTypeface();
        // This goes through this.setTextSize, which simply re-records the same normal values.
        setTextSize(normalTextSizeUnit, normalTextSize);
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        // The selected size goes to titleView directly so the stored normal size survives for the
        // next onItemRemoved.
        titleView.setTextColor(selectedColor);
        // Bold is added only when selectTextBold is set, and onItemRemoved always resets to a
        // normal face.
        if(selectTextBold) applyBoldTypeface();
        if(selectTextSizeChange && selectedTextSize > 0) titleView.setTextSize(selectedTextSizeUnit, selectedTextSize);
    }

    /**
     * Scroll progress is ignored, so the style changes only through the selection callbacks.
     */
    @Override
    public void onItemScrolled(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onItemMoved(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        int contentWidth;
        Rect bounds = new Rect();
        String text;
        // For multi-line text, the width comes from the line with the most characters, the first
        // such line winning ties. It is a character count, not pixel width.
        if (titleView.getText().toString().contains("\n")){
            String[] texts = titleView.getText().toString().split("\\n");
            text = "";
            for (String s : texts) {
                if(s.length() > text.length()) text = s;
            }
        }else {
            text = titleView.getText().toString();
        }

        titleView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        contentWidth = bounds.width();

        // For example, getLeft 0, width 120 and text 40 wide give 0 + 60 - 20 = 40.
        return getLeft() + getWidth()/ 2 - contentWidth/ 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // The value is relative to this view's own height, for example height 40 and metrics
        // height 18 give 20 - 9 = 11.
        return (int) (getHeight() / 2  - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        int contentWidth;
        Rect bounds = new Rect();
        String text;
        if (titleView.getText().toString().contains("\n")){
            String[] texts = titleView.getText().toString().split("\\n");
            text = "";
            for (String s : texts) {
                if(s.length() > text.length()) text = s;
            }
        }else {
            text = titleView.getText().toString();
        }

        titleView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        contentWidth = bounds.width();
        // This mirrors getContentLeft, for example 0 + 60 + 20 = 80.
        return getLeft() + getWidth()/ 2 + contentWidth/ 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // For example, 20 + 9 = 29 with the same numbers as getContentTop.
        return (int) (getHeight() / 2  + contentHeight / 2);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int unit, float size) {
        // The size is also remembered as the normal size for later deselection.
        titleView.setTextSize(unit, size);
        this.normalTextSizeUnit = unit;
        this.normalTextSize = size;
    }

    public void applyBoldTypeface() {
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void applyNormalTypeface() {
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * The width is in the units LayoutParams uses, pixels or constants such as MATCH_PARENT.
     * Setting the params again makes the layout re-measure.
     */
    public void setContentWidth(int width){
        if(contentLayout != null){
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.width = width;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The setters store values only, and they are read at the next selection callback.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectTextBold(boolean selectTextBold) {
        this.selectTextBold = selectTextBold;
    }

    public void setSelectTextSizeChange(boolean selectTextSizeChange) {
        this.selectTextSizeChange = selectTextSizeChange;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
