/*
 * Supplies bookmark group names to a wheel picker from the adapter's own copy of the groups.
 * setItems replaces that copy and tells the wheel to redraw.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.modules.webview.m.GetBookmarkGroupResult;
import wheeladapters.WheelAdapter;

/**
 * Wheel of bookmark group names; the current index marks the group the wheel starts on.
 */
public class WheelTextAdapter extends WheelAdapter {

    private final List<GetBookmarkGroupResult> items = new ArrayList<>();
    private int currentIndex;

    public WheelTextAdapter(Context context) {
        super(context);
    }

    public void setItems(List<GetBookmarkGroupResult> groups) {
        items.clear();
        if (groups != null) {
            items.addAll(groups);
        }
        notifyDataChangedEvent();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Gives the same value as getItemCount under a second name.
     */
    public int getItemsCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside the list, or a null entry, shows as empty text instead of throwing;
        // index 3 of a 3-item list gives "".
        if (index < 0 || index >= items.size() || items.get(index) == null) {
            return "";
        }
        String name = items.get(index).getGroupName();
        // A group with no name also shows as "".
        return name == null ? "" : name;
    }
}
