/*
 * Forwards every onClick unchanged to onViewClick, which subclasses implement to handle the view.
 */
package cn.lanlavo.international.widget;

import android.view.View;

/**
 * A click listener whose clicks arrive in onViewClick.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
