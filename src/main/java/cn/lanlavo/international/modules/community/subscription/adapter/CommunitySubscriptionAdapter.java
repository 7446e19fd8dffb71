/*
 * Binds subscription cards showing a circular header image, name, author, description,
 * comment/print/like counts and a subscribe button. The button's text and background follow the
 * subscribed state. Only view type 1 has a registered layout, and each listed view type gets one
 * material thumbnail sized by setMaterialImageSize. Taps on the card, header, subscribe button and
 * author are registered as child clicks, which the adapter's child click listener delivers to its
 * owner.
 */
package cn.lanlavo.international.modules.community.subscription.adapter;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;
import java.util.Locale;

import app.download.OssUrlHelper;

import app.util.DensityUtils;

import app.image.CircleBorderTransformation;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.session.UserManager;

import androidx.core.content.ContextCompat;

public class CommunitySubscriptionAdapter extends BaseMultiItemQuickAdapter<CommunitySubscriptionModel, BaseViewHolder> {

    public CommunitySubscriptionAdapter(List<CommunitySubscriptionModel> data) {
        super(data);
        addItemType(1, R.layout.item_community_subscription_one);
    }

    /**
     * Returns nothing; it sets a square side on iv. Content width is the screen width minus 10 dp
     * per side, and type is the number of images sharing a row. For one image on a 1080 px screen
     * at density 3: 1080 - 60 = 1020, a third is 340, so the side is 680. For three images above
     * Lollipop: 1020 - 72 - 72 = 876, and 876 / 3 = 292. On Lollipop and below, another 30 and 12
     * px come off, giving 834 / 3 = 278.
     */
    private void setMaterialImageSize(ImageView iv, int type) {
        int contentWidth = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10.0F) * 2);
        int width;

        if (type > 1) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                int contentPadding = DensityUtils.dp2px(mContext, 12.0F) * 2;
                int subContentPadding =  DensityUtils.dp2px(mContext, 12.0F) *  (type - 1);
                width = contentWidth - contentPadding - subContentPadding;
            } else {
                int contentPadding = DensityUtils.dp2px(mContext, 12.0F) * 2;
                int subContentPadding =  DensityUtils.dp2px(mContext, 12.0F) *  (type - 1);
                int subImagePadding =  DensityUtils.dp2px(mContext, 5.0F) * 2;
                width = contentWidth - contentPadding - subContentPadding - subImagePadding;

                int imageMargin = DensityUtils.dp2px(mContext, 2.0F) * 2;
                width -= imageMargin;
            }
        } else {
            int paddingMargin = (contentWidth / 3);
            width = paddingMargin * 2;
        }

        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Width and height are set to the same value, so each thumbnail is square; integer
        // division drops any leftover pixel.
        params.width = params.height = width / type;
        iv.setLayoutParams(params);
    }

    /**
     * Loop indexes 0 to 3 map to the four material views in order. Every view in the loop is
     * resized and loads the item's same small image, center-cropped with 5 dp rounded corners.
     */
    private void bindMaterialImages(BaseViewHolder helper, CommunitySubscriptionModel item, int type) {
        ImageView iv = null;
        for (int i = 0; i < type; i++) {
            if (i == 0) {
                iv = (ImageView) helper.getView(R.id.iv_material_one);
            } else if (i == 1) {
                iv = (ImageView) helper.getView(R.id.iv_material_two);
            } else if (i == 2) {
                iv = (ImageView) helper.getView(R.id.iv_material_three);
            } else if (i == 3) {
                iv = (ImageView) helper.getView(R.id.iv_material_four);
            }

            setMaterialImageSize(iv, type);
            BitmapTransformation[] transformations = {
                    new CenterCrop(mContext),
                    new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL)};
            Glide.with(mContext)
                    .load(item.getSmallImg())
                    .transform(transformations)
                    .into((ImageView) iv);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunitySubscriptionModel item) {
        // Beyond the child clicks and text, setGone shows the subscribe button when the card's
        // user id differs from the logged-in user's id and hides it otherwise.
        helper.addOnClickListener(R.id.card_view)
                .addOnClickListener(R.id.iv_community_header)
                .addOnClickListener(R.id.tv_community_subscribe)
                .addOnClickListener(R.id.tv_author)
                .setGone(R.id.tv_community_subscribe, item.getUserId() != UserManager.getInstance().getLoginResult().userId)
                .setText(R.id.tv_community_name, item.getNickName())
                .setText(R.id.tv_community_subscribe, item.getState() ? mContext.getString(R.string.subscribed) : mContext.getString(R.string.subscrib))
                .setBackgroundRes(R.id.tv_community_subscribe, item.getState() ? R.drawable.shape_light_gray_solid_radius_5 : R.drawable.shape_black_solid_radius_5)
                .setText(R.id.tv_subscription_comment, AppUtils.formatCountWithDecimal(item.getCommentCount()))
                .setText(R.id.tv_subscription_print, AppUtils.formatCountWithDecimal(item.getPrintCount()))
                .setText(R.id.tv_subscription_like, AppUtils.formatCountWithDecimal(item.getLikeCount()))
                .setText(R.id.tv_author, String.format(Locale.getDefault(), mContext.getString(R.string.author_name), item.getAuthorName()))
                .setText(R.id.tv_content, item.getDescribe());

        BitmapTransformation[] transformations = {
                new CenterCrop(mContext),
                new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(mContext, R.color.dash_gray))};
        // The header URL is resolved by OssUrlHelper from a bucket prefix and the item's logo
        // path. The logo placeholder shows while it loads and also if it fails.
        String removePrefixUrl =  OssUrlHelper.testPrefixed("mb-subscription");
        String url = OssUrlHelper.resolveOssUrlWithBucket(removePrefixUrl, item.getImgLog());
        Glide.with(mContext).load(url)
                .placeholder(R.mipmap.logo).error(R.mipmap.logo)
                .transform(transformations)
                .into((ImageView) helper.getView(R.id.iv_community_header));

        // Each view type from 1 to 5 binds exactly one thumbnail; any other view type binds none.
        switch (helper.getItemViewType()) {

            case 1:
                bindMaterialImages(helper, item, 1);
                break;

            case 2:
                bindMaterialImages(helper, item, 1);
                break;

            case 3:
                bindMaterialImages(helper, item, 1);
                break;

            case 4:
                bindMaterialImages(helper, item, 1);
                break;

            case 5:
                bindMaterialImages(helper, item, 1);
                break;
        }
    }
}
