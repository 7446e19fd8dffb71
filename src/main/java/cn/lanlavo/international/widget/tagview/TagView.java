/*
 * Turns TagItem objects into styled TextView chips and adds them as children of the flow layout,
 * in list order. The private list holds the items in the same order as the child views. Each
 * chip's click handler captures its list index at creation. clearTags empties the list and the
 * views together, so indexes and children stay in step.
 */
package cn.lanlavo.international.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.libcore.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import tagcallback.TagSelectListener;

/**
 * Wrapping row of tag chips, each drawn from its TagItem (text, colours, border, corner radius).
 * A tap on a chip tells the listener its position and item.
 */
public class TagView extends FlowLayout {

    private final List<TagItem> tags = new ArrayList<>();
    private TagSelectListener onTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(TagSelectListener listener) {
        this.onTagClickListener = listener;
    }

    public void addTags(List<TagItem> items) {
        for (TagItem item : items) {
            addTag(item);
        }
    }

    private void addTag(final TagItem item) {
        // The position is the item's index at the time it is added. Because clearTags empties the
        // list, positions restart at 0: three tags get 0, 1 and 2, and after a clear the next tag
        // is 0 again.
        final int position = tags.size();
        tags.add(item);
        float density = getResources().getDisplayMetrics().density;
        TextView chip = new TextView(getContext());
        chip.setText(item.text);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Colours left at 0 are fully transparent, so an item whose textColor was never set draws
        // invisible text.
        chip.setTextColor(item.textColor);
        // Padding is given in dp and converted to pixels. At density 2 this gives 24 px left and
        // right and 10 px top and bottom.
        int padH = (int) (12 * density);
        int padV = (int) (5 * density);
        chip.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(item.backgroundColor);
        background.setCornerRadius(item.radius);
        // The stroke is at least 1 px. A borderWidth of 0 still draws a one-pixel line in
        // borderColor, and that line is invisible when borderColor is left at 0.
        background.setStroke(Math.max(1, (int) (item.borderWidth * density)), item.borderColor);
        chip.setBackground(background);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not when the chip is made. A listener
                // set after addTags still receives taps on earlier chips.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagSelected(position, item);
                }
            }
        });
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each chip has a 5 dp margin on every side, so the gap between two neighbouring chips is
        // 10 dp.
        int margin = (int) (5 * density);
        params.setMargins(margin, margin, margin, margin);
        addView(chip, params);
    }

    public void clearTags() {
        // The list and the child views are cleared together so that later positions match the
        // views again.
        tags.clear();
        removeAllViews();
    }

    public void removeAllTags() {
        clearTags();
    }
}
