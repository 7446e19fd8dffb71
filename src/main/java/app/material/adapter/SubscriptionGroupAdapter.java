/*
 * List adapter for subscription rows, each with a name and a five-column grid of the
 * subscription's materials. Tapping the row or its grid reports the subscription through
 * SubscriptionClickListener. getView inflates and configures a row once and stores its views and
 * its MaterialAdapter in a SubscriptionHolder tag. On every call it rebinds the name, the material
 * list and the click handlers for the current position.
 */
package app.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import cn.lanlavo.international.widget.CornerImageView;
import cn.lanlavo.international.widget.myrecyclerview.DisableClickRecyclerView;

import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import adapter.BaseListAdapter;

public class SubscriptionGroupAdapter extends BaseListAdapter<GetSubscriptionsResult> {

    /**
     * Rows do not use this MaterialAdapter; each row keeps its own in its holder, so every grid
     * shows the list of its own row.
     */
    private MaterialAdapter materialAdapter;
    private SubscriptionClickListener listener;

    public SubscriptionGroupAdapter(Context context) {
        super(context);
        materialAdapter = new MaterialAdapter(context);
    }

    public interface SubscriptionClickListener {
        void onSubscriptionClick(GetSubscriptionsResult subscriptionsResult);
    }

    public void setListener(SubscriptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SubscriptionHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_subscription_classify, null);
            holder = new SubscriptionHolder();
            holder.rootView = convertView.findViewById(R.id.item_rootview);
            holder.icon = convertView.findViewById(R.id.item_icon);
            holder.name = convertView.findViewById(R.id.item_name);
            holder.recycler = convertView.findViewById(R.id.recyler_materical_info);
            holder.materialAdapter = new MaterialAdapter(context);
            // Grid setup runs only at inflation, so reused views do not collect extra spacing
            // decorations.
            holder.recycler.setLayoutManager(new GridLayoutManager(context, 5));
            holder.recycler.setHasFixedSize(true);
            int spacing = BaseApplication.getInstance().getResources().getDimensionPixelSize(com.libcore.R.dimen.meterical_classify_item_spacing);
            holder.recycler.addItemDecoration(new GridSpacingItemDecoration(5, spacing, false));
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).getShowName());
        // setMaterials sends no change notification, so setting the list and then reattaching the
        // adapter is what makes the grid redraw with the new row's materials.
        holder.materialAdapter.setMaterials(items.get(position).materials);
        holder.recycler.setAdapter(holder.materialAdapter);
        // Listeners are replaced on every bind, so a recycled view reports the item at its current
        // position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSubscriptionClick(items.get(position));
                }
            }
        });
        // The grid gets the same handler, so a click delivered to the recycler reports the same
        // subscription as a click on the row.
        holder.recycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSubscriptionClick(items.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * Kept in the row view's tag, so a reused row skips the view lookups and keeps its own grid
     * adapter.
     */
    public static class SubscriptionHolder {
        public CornerImageView icon;
        public TextView name;
        public RelativeLayout rootView;
        public DisableClickRecyclerView recycler;
        public MaterialAdapter materialAdapter;
    }
}
