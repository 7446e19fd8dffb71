/*
 * List adapter whose rows each show a group title and a four-column grid of that group's
 * materials, and which reports taps on a row through GroupClickListener. The constructor computes
 * one item width from the screen width. Each getView call gives the row's recycler a fresh
 * MaterialGroupAdapter filled with that row's materials and that width.
 */
package app.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsResult;
import cn.lanlavo.international.widget.myrecyclerview.DisableClickRecyclerView;

import com.libcore.R;

import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.util.DensityUtils;
import math.MathUtils;
import adapter.BaseListAdapter;

public class MaterialGroupListAdapter extends BaseListAdapter<GetMaterialGroupsResult> {

    private MaterialGroupAdapter groupAdapter;
    private int columnCount = 4;
    private int spacing;
    private GroupClickListener listener;
    private GetMaterialGroupsResult showGroup;
    private int itemWidth;

    public MaterialGroupListAdapter(Context context) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        spacing = (BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.meterical_group_item_spacing));
        // This is the width left after removing 24 dp of margin and the three gaps between four
        // columns, split evenly. With a 1080 px screen, 72 px of margin and 12 px spacing: (1080 -
        // 72 - 3 × 12) / 4 = 243 px.
        itemWidth = (int)MathUtils.divide(MathUtils.subtract(screenWidth - DensityUtils.dipToPx(context, 24.0F), MathUtils.multiply(columnCount - 1, spacing)), columnCount);
    }

    public interface GroupClickListener {
        void onGroupClick(int position, GetMaterialGroupsResult groupsResult);
    }

    public void setListener(GroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupItemHolder holder = null;
        groupAdapter = new MaterialGroupAdapter();

        // The decoration and layout manager are added only when the row view is first inflated.
        // Adding them again to a reused view would stack spacing decorations on the grid.
        if (convertView == null) {
            convertView = View.inflate(context, cn.lanlavo.international.R.layout.item_materical_group, null);
            holder = new GroupItemHolder();
            holder.title = convertView.findViewById(cn.lanlavo.international.R.id.txt_group_name);
            holder.rootView = convertView.findViewById(cn.lanlavo.international.R.id.root_view);
            holder.recycler = convertView.findViewById(cn.lanlavo.international.R.id.recyler_materical_group);
            holder.recycler.addItemDecoration(new GridSpacingItemDecoration(columnCount, spacing, false));
            holder.recycler.setLayoutManager(new GridLayoutManager(context, columnCount));
            holder.recycler.setHasFixedSize(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemHolder) convertView.getTag();
        }

        // A null entry skips all binding, so the row keeps the title, grid and click handler it
        // had before.
        showGroup = items.get(position);
        if (showGroup != null) {

            // Appending an empty string turns a null groupName into the text null instead of
            // throwing.
            holder.title.setText(showGroup.groupName + "");
            groupAdapter.setGroups(showGroup.materials);
            groupAdapter.setItemWidth(itemWidth);
            holder.recycler.setAdapter(groupAdapter);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The click looks the item up again by its captured position instead of
                        // using showGroup, which later getView calls overwrite.
                        listener.onGroupClick(position, items.get(position));
                    }
                }
            });
        }
        return convertView;
    }

    static class GroupItemHolder {
        TextView title;
        RelativeLayout rootView;
        DisableClickRecyclerView recycler;
    }
}
