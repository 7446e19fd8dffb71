/*
 * Base RecyclerView adapter that holds an ArrayList of items, an inflater taken from the context
 * and one item-click listener. Subclasses pass that listener to their view holders while binding.
 * The item count is zero while the list is null.
 */
package app.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseListAdapter<T, F extends ClickableViewHolder> extends RecyclerView.Adapter<F> {
    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    ClickableViewHolder.OnItemClickListener itemClickListener;

    public BaseListAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument is ignored. When the current list is null or empty, the given list object
     * becomes the backing list, so later appends grow the caller's list. Otherwise its elements
     * are added to the end. No change notification is sent here.
     */
    public void appendItems(ArrayList<T> values){
        if(values == null){
            return;
        }

        if(null == items || items.size() < 1){
            items = values;
        }
        else{
            items.addAll(values);
        }
    }

    public ClickableViewHolder.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ArrayList<T> getItems(){
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Empty hook that subclasses call at the start of onBindViewHolder.
     */
    public void onBindHolder(F holder, int position){}

    public void setItemClickListener(ClickableViewHolder.OnItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setItems(ArrayList<T> values){
        items = values;
    }
}
