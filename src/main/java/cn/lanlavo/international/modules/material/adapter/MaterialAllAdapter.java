/*
 * List adapter for material groups, built on item_meterial_group_item rows. convert only clears
 * each bound row's icon drawable. When an image width has been set, every newly created row sizes
 * its icon to that width, with a width-to-height ratio of 35:22.
 */
package cn.lanlavo.international.modules.material.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import math.MathUtils;

public class MaterialAllAdapter extends BaseQuickAdapter<MaterialGroupsInfo, BaseViewHolder> {

    private int imageWidth;

    public MaterialAllAdapter(List<MaterialGroupsInfo> data) {
        super(R.layout.item_meterial_group_item, data);
    }

    /**
     * Only rows created after this call use the new width; rows that already exist keep their
     * size.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialGroupsInfo item) {
        ImageView imageView = helper.getView(R.id.icon_img);
        imageView.setImageDrawable(null);
    }

    //imageWidth设置为ImageView的width即可
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meterial_group_item, parent, false);
        ImageView imageView = view.findViewById(R.id.icon_img);
        // A width of zero or less leaves the icon's layout size unchanged.
        if(imageWidth > 0){
            ViewGroup.LayoutParams lp_img = imageView.getLayoutParams();
            lp_img.width = imageWidth;
            // For example, a width of 350 gives a ratio of 10 and a height of 220; fractional
            // heights are truncated by the int cast.
            double ratio = MathUtils.divide(lp_img.width, 35.0);
            lp_img.height = (int) MathUtils.multiply(ratio, 22.0);
            imageView.setLayoutParams(lp_img);
        }

        return createBaseViewHolder(view);
    }
}
