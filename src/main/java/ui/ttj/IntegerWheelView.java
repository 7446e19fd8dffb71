/*
 * Feeds a wheel picker a list of integers, showing each as its decimal text. Until setValues is
 * called the wheel is empty.
 */
package ui.ttj;

import android.content.Context;

import java.util.ArrayList;

import wheeladapters.WheelAdapter;

public class IntegerWheelView extends WheelAdapter {

    private ArrayList<Integer> values;

    public IntegerWheelView(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of failing.
        if (values == null) return 0;
        return values.size();
    }

    @Override
    protected CharSequence getItemText(int position) {
        // Any position outside the list yields empty text, so the wheel can ask past either end
        // safely.
        if (position < 0 || position >= getItemCount()) {
            return "";
        }
        return String.valueOf(values.get(position).intValue());
    }

    public ArrayList<Integer> getValues() {
        return values;
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }
}
