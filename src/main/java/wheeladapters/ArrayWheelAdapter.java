/*
 * Supplies wheel rows from an array and leaves row building to WheelAdapter; a null array counts
 * as no items.
 */
package wheeladapters;

import android.content.Context;

/**
 * Wheel rows from an array, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        T item = items[index];
        // CharSequence items are kept as they are; a null element becomes the text "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
