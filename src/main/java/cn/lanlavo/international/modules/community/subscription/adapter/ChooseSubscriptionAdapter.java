/*
 * Binds a pickable list of subscriptions. Each row shows a circular logo and a name, plus a review
 * label and a trailing icon chosen from the examine value.
 */
package cn.lanlavo.international.modules.community.subscription.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import app.image.CircleBorderTransformation;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import androidx.core.content.ContextCompat;

public class ChooseSubscriptionAdapter extends BaseQuickAdapter<CommunitySubscriptionModel, BaseViewHolder> {
    public ChooseSubscriptionAdapter(@Nullable List<CommunitySubscriptionModel> data) {
        super(R.layout.item_choose_subscription, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunitySubscriptionModel item) {
        // Glide applies these in order, so the image is center-cropped first and the dash-gray
        // circular border is drawn around the cropped result.
        BitmapTransformation[] transformations = {
                new CenterCrop(mContext),
                new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(mContext, R.color.dash_gray))};

        Glide.with(mContext).load(item.getImgLog())
                .placeholder(R.mipmap.logo).error(R.mipmap.logo)
                .transform(transformations)
                .into((ImageView) helper.getView(R.id.iv_subscription_author));

        helper.setText(R.id.tv_subscription_name, item.getNickName());

        int state = item.getExamine();
        // The review label is visible for every examine value except AUDIT_SUCCESS.
        helper.setGone(R.id.tv_subscription_state, state != CommunitySubscriptionModel.AUDIT_SUCCESS);

        // Approved subscriptions show only an arrow. Those under review show a hint-coloured label
        // and a review icon, and rejected ones show a pink label and a rejection icon. Text,
        // colour and icon are set on each bind because row views are reused; examine values
        // outside these three set none of them.
        switch (state) {
            case CommunitySubscriptionModel.AUDIT_SUCCESS:
                helper.setImageResource(R.id.iv_more, R.drawable.icon_arrow_right);
                break;

            case CommunitySubscriptionModel.AUDIT_ING:
                helper.setText(R.id.tv_subscription_state, mContext.getString(R.string.under_review))
                        .setTextColor(R.id.tv_subscription_state, ContextCompat.getColor(mContext, R.color.text_hint));
                helper.setImageResource(R.id.iv_more, R.drawable.ic_notice_under_review);
                break;

            case CommunitySubscriptionModel.AUDIT_FAILED:
                helper.setText(R.id.tv_subscription_state, mContext.getString(R.string.not_through))
                        .setTextColor(R.id.tv_subscription_state, ContextCompat.getColor(mContext, R.color.pink));
                helper.setImageResource(R.id.iv_more, R.drawable.ic_notice_under_no_through);
                break;
        }
    }
}
