/*
 * Base for the label editor's tool panels. It gives them show and hide calls that can be repeated
 * safely, a check for whether the hosting context is still alive, and a click sink on the panel
 * itself.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.widget.base.BaseLinearLayout;

import cn.lanlavo.international.utils.AppUtils;

public abstract class BaseElementToolsView extends BaseLinearLayout {
    public BaseElementToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseElementToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (isVisible()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        // Only a VISIBLE panel is changed to GONE; an INVISIBLE one is left as it is.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
    }

    public boolean isActivityInactivation() {
        // True when AppUtils.isContextAlive reports the context as no longer alive; posted tasks
        // check this before touching views.
        return !AppUtils.isContextAlive(getContext());
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        // Consume clicks so they do not reach the views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
