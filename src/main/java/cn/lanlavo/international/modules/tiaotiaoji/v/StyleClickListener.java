/*
 * Click handler for a layout of selectable style views: it clears the selection of every child,
 * then toggles the clicked view. A click on a view that was already selected also posts
 * DelayedSelectRunnable on the activity's handler, which opens the edit dialog 200 ms later.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

class StyleClickListener implements View.OnClickListener {
    final TTJEditorActivity activity;
    final TextView textView;
    final RelativeLayout layout;

    StyleClickListener(TTJEditorActivity activity, TextView textView, RelativeLayout layout) {
        this.activity = activity;
        this.textView = textView;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Read before the loop below clears selections, so this is the state from before the
        // click.
        if (v.isSelected()) {
            Handler handler = TTJEditorActivity.getHandler(activity);
            handler.postDelayed(
                    new DelayedSelectRunnable(this), 200);
        }
        for (int i = 0, count = this.layout.getChildCount(); i < count; i++) {
            View child = this.layout.getChildAt(i);
            if (child.isSelected()) {
                child.setSelected(false);
            }
        }
        // Reads the state after the loop, so a child of the layout, just cleared, ends up
        // selected, while a view outside the layout simply flips.
        v.setSelected(!v.isSelected());
    }
}
