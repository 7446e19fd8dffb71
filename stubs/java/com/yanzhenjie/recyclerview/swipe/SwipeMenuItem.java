// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): SwipeMenuItem, one
// button of a swipe menu (background, icon, text, size, margins), set through chained setters.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

public class SwipeMenuItem {

    final Context context;
    int backgroundColor;
    int backgroundRes;
    int imageRes;
    String text;
    int textColor;
    int textSize;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int marginLeft;
    int marginTop;
    int marginBottom;
    private boolean hasBackgroundColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.hasBackgroundColor = true;
        this.backgroundRes = 0;
        return this;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.backgroundRes = resId;
        this.hasBackgroundColor = false;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.imageRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setText(int resId) {
        return setText(context.getString(resId));
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setMarginLeft(int margin) {
        this.marginLeft = margin;
        return this;
    }

    public SwipeMenuItem setMarginTop(int margin) {
        this.marginTop = margin;
        return this;
    }

    public SwipeMenuItem setMarginBottom(int margin) {
        this.marginBottom = margin;
        return this;
    }

    boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }
}
