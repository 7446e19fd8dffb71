/*
 * Holds the tag data and forwards every change to the TagFlowLayout linked by attach. Until a
 * layout is attached, the selection methods do nothing and getSelectedPositions is empty. Item
 * changes edit the list, adjust the layout's selected positions to match, and rebuild the tags
 * through notifyDataChanged.
 */
package com.libcore.widget.flowlayout;

import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a {@link TagFlowLayout}. The adapter works on the list it is given
 * (not a copy), so callers that keep the same list see every item change. Selection is kept by the
 * layout the adapter is set on; the selection methods change it and redraw the tags.
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        // position must be in 0..getCount()-1.
        return mTagDatas.get(position);
    }

    /** Rebuilds the tag views from the data, keeping the selection. */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    /** Replaces the items; the selection is cleared. */
    public void setItems(List<T> items) {
        // When the caller passes the list the adapter already holds, clearing it first would empty
        // both, so the copy is skipped.
        if (items != mTagDatas) {
            mTagDatas.clear();
            mTagDatas.addAll(items);
        }
        if (mLayout != null) {
            mLayout.getSelectedList().clear();
        }
        notifyDataChanged();
    }

    /** Appends an item. */
    public void addItem(T item) {
        mTagDatas.add(item);
        notifyDataChanged();
    }

    /** Inserts an item before the last one (the trailing "add" tag). */
    public void insertItem(T item) {
        // The new item goes before the last one: with [a, b, add], inserting c gives [a, b, c,
        // add]. An empty list just gets the item at index 0.
        mTagDatas.add(Math.max(0, mTagDatas.size() - 1), item);
        if (mLayout != null) {
            // Passes the index the trailing tag had before the insert, with a shift of +1.
            mLayout.shiftSelection(mTagDatas.size() - 2, 1);
        }
        notifyDataChanged();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        mTagDatas.remove(position);
        if (mLayout != null) {
            // The removed position is dropped from the selection first, then the later positions
            // are shifted down by one.
            mLayout.getSelectedList().remove(position);
            mLayout.shiftSelection(position, -1);
        }
        notifyDataChanged();
    }

    /** Makes the tag at position the only selected one. */
    public void selectPosition(int position) {
        if (mLayout == null) {
            return;
        }
        Set<Integer> selected = mLayout.getSelectedList();
        // Clearing first gives a single selection: selecting 2 when 0 and 1 were selected leaves
        // only 2.
        selected.clear();
        selected.add(position);
        mLayout.refreshSelection();
    }

    public void unselectPosition(int position) {
        if (mLayout == null) {
            return;
        }
        mLayout.getSelectedList().remove(position);
        mLayout.refreshSelection();
    }

    /** Selects or clears the tag at position; the views follow on {@link #notifyDataChanged()}. */
    public void toggleSelection(int position) {
        if (mLayout != null) {
            mLayout.toggle(position);
        }
    }

    public Set<Integer> getSelectedPositions() {
        return mLayout == null ? Collections.<Integer>emptySet() : mLayout.getSelectedList();
    }
}
