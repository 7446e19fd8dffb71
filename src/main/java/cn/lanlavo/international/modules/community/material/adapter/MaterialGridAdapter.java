/*
 * Supplies a GridView with square thumbnail cells, one per MaterialsBean in the list given to the
 * constructor. Each getView call reuses or inflates a cell, sizes its image from the parent's
 * current width, and has Glide load the item's small image center-cropped with 5dp rounded
 * corners. The list is kept by reference, so changes to it show once the adapter is notified.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class MaterialGridAdapter extends BaseAdapter {
    private Context context;
    private List<MaterialsBean> materials;

    public MaterialGridAdapter(Context context, List<MaterialsBean> materials) {
        new ArrayList<>();
        this.context = context;
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the cell's tag, so a recycled cell skips inflation and the
        // findViewById lookup.
        GridItemViewHolder teamHolder = null;
        if (convertView == null) {
            teamHolder = new GridItemViewHolder();
            convertView = View.inflate(context, R.layout.item_material_detail, null);
            teamHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_content);
            convertView.setTag(teamHolder);
        } else {
            teamHolder = (GridItemViewHolder) convertView.getTag();
        }
        // Sizing runs on each bind, not only at inflation, so a recycled cell picks up the width
        // once the parent has been laid out.
        adjustImageSize(parent, teamHolder.image);

        BitmapTransformation[] transformations = new BitmapTransformation[]{
                new CenterCrop(context),
                new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL)};
        Glide.with(context)
                .load(materials.get(position).getSmallImg())
                .transform(transformations)
                .into(teamHolder.image);
        return convertView;
    }

    /**
     * 设置图片大小（根据所在GridView）
     *
     * @param parent
     * @param imageView
     */
    private void adjustImageSize(ViewGroup parent, ImageView imageView) {
        // Before layout getWidth returns 0, and the image then keeps the layout params from its
        // XML.
        int parentWidth = parent.getWidth();
        LogUtils.log("width: " + parentWidth);
        if (parentWidth > 0) {
            if (parent instanceof GridView) {
                GridView gridView = (GridView) parent;
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The gaps between columns are removed first: width 1000, spacing 10 and 3 columns
                // give 1000 - 10 * 2 = 980, so each item is 980 / 3 = 326 by integer division. A
                // single column takes two thirds instead, so 1000 gives 666.
                int realWidth = parentWidth - gridView.getHorizontalSpacing() * (gridView.getNumColumns() - 1);
                int itemWidth = gridView.getNumColumns() == 1 ?
                        realWidth * 2 / 3 : realWidth / gridView.getNumColumns();

                // Width and height get the same value, so each cell stays square.
                layoutParams.width = layoutParams.height = itemWidth;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Holds the one ImageView each cell needs, so getView can reach it through the tag.
     */
    class GridItemViewHolder {
        ImageView image;
    }
}
