/*
 * Wheel adapter that shows a list of integers as black 20-size text, one wheel item per number.
 */
package app.tabs2;

import android.content.Context;

import cn.lanlavo.international.R;

import java.util.ArrayList;

import wheeladapters.WheelAdapter;

public class NumberLabelView extends WheelAdapter {
    private ArrayList<Integer> numbers;

    public NumberLabelView(Context context) {
        super(context);
        setTextColor(context.getResources().getColor(R.color.black));
        setTextSize(20);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Out-of-range indexes give an empty string; with no list set, the count is 0, so every
        // index falls into that case.
        if (index >= 0 && index < getItemCount()) {
            return String.valueOf(numbers.get(index).intValue());
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return numbers == null ? 0 : numbers.size();
    }

    public ArrayList<Integer> getNumbers() {
        return numbers;
    }

    /**
     * The list is kept by reference, so changing it later changes what the wheel shows.
     */
    public void setNumbers(ArrayList<Integer> numbers) {
        this.numbers = numbers;
    }
}
