/*
 * Builds a pager tab title from an inflated layout that holds a single-line, centred TextView and
 * a dot view, and switches the text between a normal look and a selected look. onItemInserted
 * applies the selected colour, an optional bold face and an optional selected size. onItemRemoved
 * puts back the normal colour, the regular face and the size last given to setTextSize. The
 * getContent* methods report where the drawn text sits: horizontally in the parent's coordinates
 * through getLeft(), vertically within this view's own height. Colours and flags are only read
 * when these callbacks run, so set them before the first one.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pager.SelectActionDialog;

import com.lanlavo.lib.magicindicator.R;

/**
 * 简单的带indicator角标的选择器标题
 */
public class SimplePagerDotTitleView extends LinearLayout implements SelectActionDialog {

    private TextView titleView;
    private View redDotView;

    /**
     * onItemInserted changes the size only while this is positive, so at its default of 0 the
     * selected size is never applied.
     */
    private float selectedTextSize;
    private float normalTextSize;
    /**
     * These hold the unit and size that setTextSize recorded, and onItemRemoved replays them.
     * Before any setTextSize call both are 0, so call setTextSize before the first deselection.
     */
    private int selectedTextSizeUnit;
    private int normalTextSizeUnit;
    protected int selectedColor;
    protected int normalColor;

    private boolean selectTextBold;//选中时是否改变字体为加粗
    private boolean selectTextSizeChange;//选中时是否改变字体大小

    public SimplePagerDotTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SimplePagerDotTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The two-argument inflate attaches the layout's children to this LinearLayout. The
        // lookups below therefore need ids tv_title and view_red_dot inside title_dot_view.
        LayoutInflater.from(context).inflate(R.layout.title_dot_view, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        redDotView = (View) findViewById(R.id.view_red_dot);

        setupTextView(context);
        setGravity(Gravity.CENTER);
    }

    private void setupTextView(Context context) {
        // Single line with an end ellipsis keeps a long title on one row, cut off at the end.
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        titleView.setTextColor(normalColor);
        applyNormalTypeface();
        setTextSize(normalTextSizeUnit, normalTextSize);
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        // This calls titleView.setTextSize directly rather than this.setTextSize, so the recorded
        // normal size is not overwritten by the selected size and can be restored later.
        titleView.setTextColor(selectedColor);
        if(selectTextBold) applyBoldTypeface();
        if(selectTextSizeChange && selectedTextSize > 0) titleView.setTextSize(selectedTextSizeUnit, selectedTextSize);
    }

    /**
     * The scroll progress callbacks do nothing, so the look flips in one step with no blending.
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
        // With embedded newlines, only the line with the most characters is measured. The strict >
        // keeps the first of equally long lines. Empty text measures 0 wide and yields the centre.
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

        // The text is centred on this view, for example getLeft 100, width 200 and text 60 wide
        // give 100 + 100 - 30 = 170.
        return getLeft() + getWidth()/ 2 - contentWidth/ 2;
    }

    @Override
    public int getContentTop() {
        // The height comes from font metrics (bottom - top), so it depends on the font and size,
        // not on the characters shown.
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // No getTop() offset is added, and getHeight()/2 is integer division. For example, height
        // 48 and metrics height 20 give 24 - 10 = 14.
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
        // This is the same measurement as getContentLeft, for example 100 + 100 + 30 = 230.
        return getLeft() + getWidth()/ 2 + contentWidth/ 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // For example, 24 + 10 = 34 with the numbers from getContentTop.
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
        // This also stores the unit and size as the normal size that onItemRemoved restores.
        titleView.setTextSize(unit, size);
        this.normalTextSizeUnit = unit;
        this.normalTextSize = size;
    }

    public void applyBoldTypeface() {
        // defaultFromStyle replaces any font family set on titleView with the default family in
        // that style.
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void applyNormalTypeface() {
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public void setNormalColor(int normalColor) {
        // Like the other setters, this only stores the value, and it takes effect at the next
        // select or deselect callback.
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
        // getContentLeft and getContentRight measure this text with titleView's current paint, so
        // call them after text and size are final.
        titleView.setText(text);
    }
}
