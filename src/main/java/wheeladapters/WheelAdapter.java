/*
 * Builds wheel rows from getItemText and tells registered observers when the items change.
 * getItemView checks the index, creates a row when none is recycled, finds its TextView through
 * getTextView and fills it. Only the default TextView rows are restyled, so inflated layouts keep
 * their own look. Colour and size changes reach rows only as they are next bound.
 */
package wheeladapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView as text rows. Without an item layout (-1) each row is a plain centred
 * TextView styled by configureTextView; with one, the text goes into the itemTextResourceId view
 * of the inflated layout (or the layout itself when that id is 0).
 */
public abstract class WheelAdapter {

    /**
     * Marks the built-in TextView row; resource 0 means no row at all.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    private static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Duplicates are allowed: an observer registered twice is told twice, and unregistering
     * removes one entry.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected WheelAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected WheelAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected WheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemCount()) {
            // An adapter of three items returns null for index 3 or -1.
            return null;
        }
        if (convertView == null) {
            // When itemResourceId is 0 this is null, getTextView finds no text view and null is
            // returned.
            convertView = inflateView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // Styling is reapplied on every bind so recycled rows pick up later color or size
            // changes.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    protected TextView getTextView(View view, int textResource) {
        // Resource 0 means the row itself must be the TextView; any other view yields null.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        if (textResource != 0) {
            return view.findViewById(textResource);
        }
        return null;
    }

    protected View inflateView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        }
        if (resource == 0) {
            return null;
        }
        // Inflated with the parent for its layout params but not attached, since the wheel adds
        // the row itself.
        return LayoutInflater.from(context).inflate(resource, parent, false);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Redraws the wheels showing this adapter after its items changed.
     */
    public void notifyDataChangedEvent() {
        // Iterating a copy lets an observer unregister during onChanged without breaking the loop.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
