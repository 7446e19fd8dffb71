/*
 * onClick forwards to onViewClick, whose body is empty. Subclasses override onViewClick to act.
 */
package listener;

import android.view.View;

/**
 * A click listener whose clicks arrive in onViewClick.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    public void onViewClick(View view) {
    }
}
