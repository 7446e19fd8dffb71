/*
 * Builds one child view per adapter item and keeps the selected positions in mSelectedView, a set
 * of child indices that outlives the views. setAdapter attaches the adapter and calls
 * changeAdapter, which removes all children, drops selections past the new count, applies the
 * first-tag default, creates and wires each view, then marks the selection through
 * refreshSelection. A tap runs onTagClicked, which may stop at the listener, the add tag or a
 * non-cancelable selection, and otherwise calls toggle and then refreshSelection. The flags and
 * setCurrentSelectedTags take effect only at the next changeAdapter, so set them before
 * setAdapter.
 */
package com.libcore.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@link FlowLayout} whose tags come from a {@link TagAdapter} and can be selected. A tap on a
 * tag (one whose view has no click listener of its own) goes to the {@link OnTagClickListener};
 * unless that returns true, the tag's selection is toggled within the max select count. Selected
 * tag views are marked with {@link View#setSelected(boolean)}.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    /**
     * toggle applies a cap only when this is positive: 1 makes a tap replace the selection, a
     * larger value refuses new picks once reached, and 0 or any negative value means no cap.
     */
    private int mSelectedMax = -1;
    private boolean canAddTagMore;
    private boolean firstTagSelectedByDefault;
    private boolean cancelable = true;
    /**
     * A set, so a position can't be selected twice; insertion order is kept, so getSelectedList
     * reports tags in the order they were chosen.
     */
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /** At most this many tags are selected at once; -1 (the default) means no limit. */
    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    /** The last tag is an "add" action: a tap on it never selects it. */
    public void setCanAddTagMore(boolean canAddTagMore) {
        this.canAddTagMore = canAddTagMore;
    }

    /** With nothing selected, the first tag is selected when the tags are shown. */
    public void setFirstTagSelectedByDefault(boolean firstTagSelectedByDefault) {
        this.firstTagSelectedByDefault = firstTagSelectedByDefault;
    }

    /** Whether a tap on a selected tag clears it. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** The positions selected when the adapter is set. */
    public void setCurrentSelectedTags(List<Integer> positions) {
        mSelectedView.clear();
        if (positions != null) {
            mSelectedView.addAll(positions);
        }
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.attach(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    /** The selected positions, in the order they were selected. */
    public Set<Integer> getSelectedList() {
        // This is the live set, not a copy, so a caller's changes to it are what the next
        // refreshSelection reads.
        return mSelectedView;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        int count = adapter.getCount();
        // Stale positions are gathered first and removed after the loop, since removing from the
        // set while iterating it throws ConcurrentModificationException. With count 3, {1, 5}
        // becomes {1}.
        List<Integer> stale = new ArrayList<>();
        for (Integer pos : mSelectedView) {
            if (pos < 0 || pos >= count) {
                stale.add(pos);
            }
        }
        mSelectedView.removeAll(stale);
        // Checked after stale positions are dropped, so a selection that pointed only past the new
        // end also falls back to tag 0; an empty adapter selects nothing.
        if (mSelectedView.isEmpty() && firstTagSelectedByDefault && count > 0) {
            mSelectedView.add(0);
        }
        for (int i = 0; i < count; i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // A view that brings its own listener keeps it and never reaches onTagClicked, so taps
            // on it never change the selection.
            if (!tagView.hasOnClickListeners()) {
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClicked(v, position);
                    }
                });
            }
            addView(tagView);
        }
        refreshSelection();
    }

    void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i is adapter position i because changeAdapter adds the views in order, so the
            // set's positions map straight onto children.
            getChildAt(i).setSelected(mSelectedView.contains(i));
        }
    }

    private void onTagClicked(View view, int position) {
        if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(view, position, this)) {
            return;
        }
        // The listener still sees a tap on the add tag first; only the toggle is skipped.
        if (canAddTagMore && position == mTagAdapter.getCount() - 1) {
            return;
        }
        if (mSelectedView.contains(position) && !cancelable) {
            return;
        }
        toggle(position);
        refreshSelection();
    }

    void toggle(int position) {
        // A selected position is simply cleared; the cap below only limits adding.
        if (mSelectedView.remove(position)) {
            return;
        }
        // Example: with max 1 and {2} selected, tapping 4 leaves {4}; with max 3 and three
        // selected, tapping a fourth does nothing.
        if (mSelectedMax == 1) {
            mSelectedView.clear();
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
            return;
        }
        mSelectedView.add(position);
    }

    /** Moves every selected position at or after from by delta (after an insert or removal). */
    void shiftSelection(int from, int delta) {
        // Rebuilt through a list so the selection order survives. Example: {1, 4, 6} with from 4
        // and delta -1 becomes {1, 3, 5}. No view is updated here; refreshSelection or
        // changeAdapter does that.
        List<Integer> moved = new ArrayList<>();
        for (Integer pos : mSelectedView) {
            moved.add(pos >= from ? pos + delta : pos);
        }
        mSelectedView.clear();
        mSelectedView.addAll(moved);
    }
}
