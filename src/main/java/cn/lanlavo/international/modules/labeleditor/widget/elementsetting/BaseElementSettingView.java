/*
 * Adds a close button and a callback-driven refresh to the panels that edit a selected element. A
 * ReadyState callback is stored through setBaseCallback. The close button hides this panel and
 * then asks that callback to hide all tool views. Each show() asks the callback whether a tool is
 * active, and the answer decides which of two subclass hooks runs. With no callback set, close
 * only hides and show always takes the fallback hook.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import listener.ClickListener;

import print.control.ReadyState;

public abstract class BaseElementSettingView extends BaseElementToolsView {
    /**
     * Null until setBaseCallback is called; every use checks for null first.
     */
    private ReadyState callback;

    public BaseElementSettingView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseElementSettingView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setDataToView(final AttributeSet attrs) {
        super.setDataToView(attrs);
        final View close = findViewById(R.id.iv_close);
        if (null != close) {
            close.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(final View v) {
                    hide();
                    if (null == callback) {
                        return;
                    }
                    callback.hideAllToolViews();
                }
            });
        }
    }

    @Override
    public void show() {
        // refreshView runs on every call, even when super.show() returned early because the panel
        // was already visible.
        super.show();
        refreshView();
    }

    private void refreshView() {
        if (isCallbackActive()) {
            onCallbackShown();
        } else {
            onFallbackShown();
        }
    }

    public void setBaseCallback(final ReadyState callback) {
        this.callback = callback;
    }

    private boolean isCallbackActive() {
        if (null == callback) {
            return false;
        }
        return callback.hasActiveTool();
    }

    protected abstract void onFallbackShown();

    protected abstract void onCallbackShown();
}
