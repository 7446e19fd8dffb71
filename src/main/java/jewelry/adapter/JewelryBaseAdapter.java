/*
 * Base for swipe-menu RecyclerView adapters that show a list of strings in a shared row layout.
 * Binding sets each row's text and the adapter-wide text size on a JewelryViewHolder, then calls
 * bindItem for subclass extras. Subclasses can swap the row layout through getLayoutRes. Every
 * holder receives the same TextPaint, which it uses to measure text width.
 */
package jewelry.adapter;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public abstract class JewelryBaseAdapter extends SwipeMenuAdapter<JewelryViewHolder> {
    private List<String> items;
    private TextPaint textPaint = new TextPaint();
    protected OnItemClickListener itemClickListener;
    private int textSizeUnit;
    private float textSize;

    /**
     * Package-private, so only subclasses inside jewelry.adapter can call it.
     */
    JewelryBaseAdapter() {}

    protected int getLayoutRes(){
        return R.layout.item_rcv_jewelry_list;
    }

    @Override
    public void onBindViewHolder(@NonNull JewelryViewHolder holder, int position) {
        holder.setContent(items.get(position));
        holder.setTextSize(textSizeUnit, textSize);
        // bindItem runs after text and size are set, so a subclass can override either.
        bindItem(holder, position);
    }

    /**
     * 创建字段视图的ViewHolder实现
     */
    @Override
    public JewelryViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // The click listener is handed over when the holder is created. Setting it later does not
        // reach holders that already exist.
        return new JewelryViewHolder(realContentView,textPaint,itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items == null){
            return 0;
        }
        return items.size();
    }


    /**
     * Does not notify the adapter; the caller must trigger a refresh after replacing items.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }


    public void setItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Rebinds every row. A size of 0 makes the holder fall back to 20sp.
     */
    public void setTextSize(int unit, float size){
        this.textSizeUnit = unit;
        this.textSize = size;
        notifyDataSetChanged();
    }

    protected abstract void bindItem(JewelryViewHolder holder, int position);

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {

        // Inflate a new one.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutRes(), parent, false);

        return view;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
