/*
 * Binds function entries into a grid cell that has two alternative layouts, chosen for the whole
 * adapter by the public a4Layout flag. The A4 layout shows a description, a name and a local icon.
 * The other layout sets the cell height from the screen width and sizes the icon by largeIcon. It
 * then loads either a remote icon or a local one, depending on the entry's group id.
 */
package cn.lanlavo.international.modules.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.DevFuncModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.download.OssUrlHelper;
import app.util.DensityUtils;

public class DevFuncAdapter extends BaseQuickAdapter<DevFuncModel, BaseViewHolder> {
    /**
     * Read on each bind, so a change affects only cells bound afterwards unless the adapter is
     * refreshed.
     */
    public boolean largeIcon = false;

    public boolean a4Layout = false;

    public DevFuncAdapter(@Nullable List<DevFuncModel> data) {
        super(R.layout.item_grid_dev_func_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DevFuncModel item) {

        if (a4Layout) {
            helper.getView(R.id.group_a4).setVisibility(View.VISIBLE);
            helper.getView(R.id.group_not_a4).setVisibility(View.GONE);

            ImageView iv_a4_icon = (ImageView) helper.getView(R.id.iv_a4_icon);
            TextView tv_a4_func_name = (TextView) helper.getView(R.id.tv_a4_name);
            TextView tv_a4_des = (TextView) helper.getView(R.id.tv_a4_des);
            tv_a4_des.setText(item.getDes());
            tv_a4_func_name.setText(item.getFuncName());
            iv_a4_icon.setImageResource(item.getA4ResId());

        } else {

            helper.getView(R.id.group_not_a4).setVisibility(View.VISIBLE);
            helper.getView(R.id.group_a4).setVisibility(View.GONE);
            // Cell height comes from the screen width: subtract 2 × 16dp and 11dp, halve the
            // result, then divide by 1.66. For example, a 1080px screen at density 3 gives (1080 -
            // 96 - 33) / 2 ≈ 475px, which yields a height of about 286px.
            View cl_root = helper.getView(R.id.cl_root);
            ViewGroup.LayoutParams params = cl_root.getLayoutParams();
            final double radio = 1.66;
            params.height = (int) ((DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 16.0F) * 2
                    - DensityUtils.dp2px(mContext, 11.0F)) / 2 * 1.0f / radio);
            cl_root.setLayoutParams(params);

            ImageView iv_func_icon = (ImageView) helper.getView(R.id.iv_func_icon);
            TextView tv_func_name = (TextView) helper.getView(R.id.tv_func_name);
            TextView iv_new_icon = (TextView) helper.getView(R.id.iv_new_icon);

            ViewGroup.LayoutParams funcIconParams = iv_func_icon.getLayoutParams();

            if (largeIcon) {
                funcIconParams.height = app.util.DensityUtils.dpToPx(mContext, 48);
                funcIconParams.width = app.util.DensityUtils.dpToPx(mContext, 48);
            } else {
                funcIconParams.height = app.util.DensityUtils.dpToPx(mContext, 36);
                funcIconParams.width = app.util.DensityUtils.dpToPx(mContext, 36);
            }

            // Requests a new layout pass so the changed icon size takes effect, including on a
            // recycled view.
            iv_func_icon.requestLayout();

            // Entries with a positive group id carry a server icon path, which is resolved to a
            // full URL and loaded with the logo as placeholder. Other entries use bundled name and
            // icon resources.
            if (item.getGroupId() > 0) {
                tv_func_name.setText(item.getName());
                String imageUrl = OssUrlHelper.imageUrl(item.getIcon());

                String url = OssUrlHelper.resolveOssUrl(imageUrl);
                Glide.with(mContext).load(url).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.logo).
                        into(iv_func_icon);

            } else {
                tv_func_name.setText(item.getFuncName());
                iv_func_icon.setImageResource(item.getFuncResId());
            }
            // The new badge is hidden for every entry.
            iv_new_icon.setVisibility(View.GONE);
        }
    }

    public void setLargeIcon(boolean largeIcon) {
        this.largeIcon = largeIcon;
    }
}
