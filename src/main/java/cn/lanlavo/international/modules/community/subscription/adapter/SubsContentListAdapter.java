/*
 * Binds subscription content cards with a send date and a cover image, and supports a selection
 * mode in which each card shows a chosen or unchosen indicator. Selection is held in
 * selectedItems. toggleSelection changes it and redraws one row, setSelectMode shows or hides
 * indicators on every row, and getSelectedItems returns that same list.
 */
package cn.lanlavo.international.modules.community.subscription.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.SubsContentListModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class SubsContentListAdapter extends BaseQuickAdapter<SubsContentListModel, BaseViewHolder> {
    private boolean selectMode = false;
    /**
     * Membership is decided by the models' equals, through contains and remove; leaving select
     * mode does not clear it.
     */
    private List<SubsContentListModel> selectedItems;

    public SubsContentListAdapter(@Nullable List<SubsContentListModel> data) {
        super(R.layout.item_subs_content_list, data);

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
    }

    /**
     * Only the height changes: screen width minus 48 dp. For example, 1080 px at density 3 gives
     * 1080 - 144 = 936 px. The width stays as the layout defines it.
     */
    private void setCoverHeight(ImageView iv) {
        int width = DensityUtils.getScreenWidth(mContext);
        int contentPadding = DensityUtils.dp2px(mContext, 48.0F);
        int height = width - contentPadding;
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = height;
        iv.setLayoutParams(params);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubsContentListModel item) {
        ImageView iv_content = (ImageView) helper.getView(R.id.iv_content);
        setCoverHeight(iv_content);
        helper.setText(R.id.tv_datetime, item.getSendDate());

        BitmapTransformation[] transformations = {
                new CenterCrop(mContext),
                new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL)};

        Glide.with(mContext)
                .load(item.getSmallImg())
                .transform(transformations)
                .into(iv_content);

        // When select mode is off, setVisible makes the indicator invisible but keeps its space in
        // the layout.
        helper.setVisible(R.id.iv_choose_status, selectMode);

        // The indicator image is chosen even outside select mode, so it is already correct when
        // the mode is switched on.
        boolean contains = selectedItems.contains(item);
        LogUtils.debug("contains: " + contains);
        if (contains) {
            helper.setImageResource(R.id.iv_choose_status, R.mipmap.study_pic_yes);
        } else {
            helper.setImageResource(R.id.iv_choose_status, R.mipmap.study_pic_no);
        }
    }

    /**
     * This is the adapter's own list, so a caller's changes to it show up the next time convert
     * runs.
     */
    public List<SubsContentListModel> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * pos must be the item's adapter position, or the wrong row redraws. The item is added if
     * absent and removed if present.
     */
    public void toggleSelection(int pos, SubsContentListModel item) {
        if (selectedItems != null) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }

            notifyItemChanged(pos);
        }
    }

    /**
     * Rebinds every row so that all indicators appear or disappear together.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
