/*
 * Binds a sectioned list of author subscriptions. Header rows put the header text into the
 * tag-count view and tie its visibility to isSelf(). Content rows first resize the cover and item
 * margins from the current screen width, then load the cover image with Glide and fill in the
 * nickname, content count and subscriber count. Because adjustItemLayout runs on every bind, the
 * sizes are recomputed each time a row is shown.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.AuthorSubscriptionSection;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.util.DensityUtils;

public class AuthorSubscriptionAdapter extends BaseSectionQuickAdapter<AuthorSubscriptionSection, BaseViewHolder> {

    // Sizes the cover as a square filling half the screen width in a two-column grid.
    private void adjustItemLayout(ImageView ivItemAuthorMaterial, TextView tvAuthorName, View itemView, int layoutPosition) {
        int width = DensityUtils.getScreenWidth(mContext);
        LogUtils.log("width: " + width);
        // A width of zero or less skips all resizing, so the cover and margins keep their inflated
        // values.
        if (width > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivItemAuthorMaterial.getLayoutParams();
            // Subtracts four 10dp gaps from the width before halving: at 1080px wide and a density
            // of 3, (1080 - 4 * 30) / 2 = 480px per side.
            int newSize = (int) ((width - DensityUtils.dp2px(mContext, 10f) * 4) * 1.0f / 2);
            layoutParams.width = newSize;
            layoutParams.height = newSize;

            // The name is capped at a third of the cover side, so 160px in the example above.
            tvAuthorName.setMaxWidth(newSize / 3);

            ivItemAuthorMaterial.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            // Even layout positions get a left margin and odd ones a right margin, which gives the
            // two columns a 5dp inset on their outer edges.
            if (layoutPosition % 2 == 0) {
                itemLayoutParams.leftMargin = DensityUtils.dp2px(mContext, 5f);
            } else {
                itemLayoutParams.rightMargin = DensityUtils.dp2px(mContext, 5f);
            }
            itemLayoutParams.bottomMargin = DensityUtils.dp2px(mContext, 10f);
            itemView.setLayoutParams(itemLayoutParams);
        }
    }

    /**
     * Passes zero for both layout ids and no initial data to the base adapter.
     */
    protected AuthorSubscriptionAdapter() {
        super(0, 0, null);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, AuthorSubscriptionSection item) {
        helper.setText(R.id.tv_tag_num, item.header)
                .setGone(R.id.tv_tag_num, item.isSelf());
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorSubscriptionSection item) {
        LogUtils.log("BaseViewHolder,pos: " + helper.getLayoutPosition());
        ImageView ivItemAuthorMaterial = helper.getView(R.id.iv_item_author_material);
        View contentView = helper.getView(R.id.item_view);

        TextView tvAuthorName = helper.getView(R.id.tv_tag_name);
        adjustItemLayout(ivItemAuthorMaterial, tvAuthorName, contentView, helper.getLayoutPosition());
        // CenterCrop runs first so the square fills the view, then only the top corners are
        // rounded with a 10dp radius.
        Glide.with(mContext)
                .load(item.t.getImgLog())
                .transform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext, 10f), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(ivItemAuthorMaterial);
        // Both counts go through AppUtils.formatCountCompact rather than being shown as raw
        // integers.
        helper.setText(R.id.tv_tag_name, item.t.getNickName())
                .setText(R.id.tv_content_count, AppUtils.formatCountCompact(item.t.getContentCount()))
                .setText(R.id.tv_fans_count, AppUtils.formatCountCompact(item.t.getSubscribersCount()));
    }
}
