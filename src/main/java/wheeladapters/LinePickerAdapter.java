/*
 * Supplies ready-made views as wheel rows, bypassing WheelAdapter's text rows, and hands back the
 * same instance for an index every time, whatever convertView is.
 */
package wheeladapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel rows that are views themselves, such as line style samples.
 */
public class LinePickerAdapter<T extends View> extends WheelAdapter {

    private final T[] views;

    public LinePickerAdapter(Context context, T[] views) {
        super(context);
        this.views = views;
    }

    @Override
    public int getItemCount() {
        return views == null ? 0 : views.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Rows are views, so there is no text to supply.
        return null;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        View view = views[index];
        // A view can have only one parent, so it is detached from the wheel that last held it
        // before being returned again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            // Without params the row fills the width and wraps its height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
