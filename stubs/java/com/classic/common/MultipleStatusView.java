// Stand-in for MultipleStatusView (com.classic.common): a RelativeLayout that shows either its own
// content (the children declared in the layout) or one of the status views: loading, empty, error
// or no network. A status view is the layout given to show...(layoutId, params), or else a plain
// built-in one.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;
    public static final int STATUS_NO_NETWORK = 0x04;

    private final List<View> contentViews = new ArrayList<>();
    private View statusView;
    private int viewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public final void showContent() {
        removeStatusView();
        viewStatus = STATUS_CONTENT;
        for (View view : contentViews()) {
            view.setVisibility(VISIBLE);
        }
    }

    public final void showLoading() {
        ProgressBar progressBar = new ProgressBar(getContext());
        showStatus(STATUS_LOADING, progressBar, centred());
    }

    public final void showLoading(int layoutId, ViewGroup.LayoutParams layoutParams) {
        showStatus(STATUS_LOADING, inflate(layoutId), layoutParams);
    }

    public final void showEmpty() {
        showStatus(STATUS_EMPTY, text("No data"), centred());
    }

    public final void showEmpty(int layoutId, ViewGroup.LayoutParams layoutParams) {
        showStatus(STATUS_EMPTY, inflate(layoutId), layoutParams);
    }

    public final void showError() {
        showStatus(STATUS_ERROR, text("Loading failed"), centred());
    }

    public final void showError(int layoutId, ViewGroup.LayoutParams layoutParams) {
        showStatus(STATUS_ERROR, inflate(layoutId), layoutParams);
    }

    public final void showNoNetwork() {
        showStatus(STATUS_NO_NETWORK, text("No network"), centred());
    }

    private void showStatus(int status, View view, ViewGroup.LayoutParams layoutParams) {
        List<View> content = contentViews();
        removeStatusView();
        for (View child : content) {
            child.setVisibility(GONE);
        }
        statusView = view;
        addView(view, layoutParams);
        viewStatus = status;
    }

    /** The layout's own children (status views excluded), remembered the first time. */
    private List<View> contentViews() {
        if (contentViews.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != statusView) {
                    contentViews.add(child);
                }
            }
        }
        return contentViews;
    }

    private void removeStatusView() {
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static LayoutParams centred() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }
}
