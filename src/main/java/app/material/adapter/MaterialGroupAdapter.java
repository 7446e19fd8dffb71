/*
 * RecyclerView adapter for a grid of material group images, each sized from a width supplied by
 * the parent list and clickable. The parent sets the data with setGroups, the width with
 * setItemWidth and the callback with setListener before attaching it. onCreateViewHolder applies
 * the width, and onBindViewHolder loads the image with Glide and forwards taps.
 */
package app.material.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;

import com.bumptech.glide.Glide;

import java.util.List;

import math.MathUtils;

public class MaterialGroupAdapter extends RecyclerView.Adapter<MaterialGroupAdapter.GroupHolder>{

    public List<MaterialGroupsInfo> groups;
    private int itemWidth;
    private MaterialGroupClickListener listener;

    @Override
    public void onBindViewHolder(GroupHolder holder, final int position) {
        Glide.with(holder.icon.getContext())
                .load(groups.get(position).getSmallImg())
                .into(holder.icon);

        // The listener field is read at tap time, not at bind time, so a listener set after
        // binding still receives clicks.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        if (listener != null) {
                            listener.onGroupClick(position, groups.get(position));
                        }
            }
        });
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meterial_group_item, parent, false);
        GroupHolder holder = new GroupHolder(itemView);
        // With no width set (zero), the layout's own size is kept. Otherwise the height follows
        // the width at 35 to 22: a 243 px width gives 243 × 35 / 22 = 386.6, cast to 386 px.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = itemWidth;
            params.height = (int)MathUtils.divide(MathUtils.multiply(itemWidth, 35.0), 22.0);
            holder.icon.setLayoutParams(params);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Zero items until setGroups supplies a list.
        if (groups != null) return groups.size();
        return 0;
    }

    public void setGroups(List<MaterialGroupsInfo> groups) {
        this.groups = groups;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_img);
        }
    }

    public interface MaterialGroupClickListener {
        void onGroupClick(int position, MaterialGroupsInfo groupsInfo);
    }

    public void setListener(MaterialGroupClickListener listener) {
        this.listener = listener;
    }
}
