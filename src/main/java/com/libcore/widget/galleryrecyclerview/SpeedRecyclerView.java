/*
 * Adds nothing to RecyclerView: its only constructor, the one layout inflation calls, passes
 * straight through, so scrolling and flinging behave as in RecyclerView itself.
 */
package com.libcore.widget.galleryrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The library's RecyclerView; the screens that use it scroll at normal speed.
 */
public class SpeedRecyclerView extends RecyclerView {

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
