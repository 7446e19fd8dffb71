/*
 * Multi-type list adapter for trend posts. convert sends the five material types to
 * convertMaterialItem, which binds author, counts, avatar and a follow tag, then fills one to four
 * fixed thumbnails or a nested three-column grid. Subscription items go to convertSubscriptionItem
 * with a single resized cover. Taps on thumbnails or grid cells open MaterialPicDetailActivity
 * through openMaterialDetail, except the ninth grid cell of a ten-plus list, which goes to the
 * listener set by setMoreListener. mutualFansMap carries follow toggles across rebinds, so a row
 * bound later shows the latest state for that user.
 */
package cn.lanlavo.international.modules.community.trends.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config3.AppConstants;
import app.http.ResponseSubscriber;
import app.image.CircleBorderTransformation;
import app.util.DensityUtils;
import app.util.ToastUtils;
import api.service.FollowApi;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.adapter.MaterialContentAdapter;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.community.trends.m.TrendsModel;
import cn.lanlavo.international.modules.material.v.MaterialPicDetailActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import callback.ResultCallback;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 动态分页适配器
 */

public class TrendsAdapter extends BaseMultiItemQuickAdapter<TrendsModel, TrendsAdapter.TrendsViewHolder> {

    /**
     * Center crop followed by 5dp rounded corners, built once in the constructor and reused for
     * every thumbnail that loadSmallImage draws.
     */
    private BitmapTransformation[] glideTransforms;

    private OnMoreMaterialClickListener moreListener;

    /**
     * Maps user id to follow state and is filled only after a successful follow request.
     * convertMaterialItem copies it into each model it binds, so the toggled state wins over what
     * the list data carried.
     */
    private Map<Long, Boolean> mutualFansMap = new HashMap<>();

    public TrendsAdapter(Context context, List<TrendsModel> data) {
        super(data);

        // Each view type maps to the layout inflated for it, and each material layout has to
        // contain the ImageView ids that convertMaterialItem reads for that type.
        addItemType(TrendsModel.TYPE_DEFAULT, R.layout.adapter_empty_item);
        addItemType(2, R.layout.item_community_material_more);
        addItemType(TrendsModel.TYPE_SUBSCRIPTION, R.layout.item_community_subscription_one);
        addItemType(TrendsModel.ITEM_TYPE_ONE, R.layout.item_community_material_one);
        addItemType(TrendsModel.ITEM_TYPE_TWO, R.layout.item_community_material_two);
        addItemType(TrendsModel.ITEM_TYPE_THREE, R.layout.item_community_material_three);
        addItemType(TrendsModel.ITEM_TYPE_FOUR, R.layout.item_community_material_four);
        addItemType(TrendsModel.ITEM_TYPE_MORE, R.layout.item_community_material_four_more);

        // The image is cropped to the view first and the corners are rounded afterwards.
        glideTransforms = new BitmapTransformation[]{new CenterCrop(context),
                new RoundedCornersTransformation(context,
                        DensityUtils.dp2px(context, 5), 0,
                        RoundedCornersTransformation.CornerType.ALL)};

    }

    @Override
    protected void convert(TrendsViewHolder holder, final TrendsModel model) {

        // The holder's view type, not a field read here from the model, picks the binding path;
        // types without a case are left as inflated.
        final int mType = holder.getItemViewType();

        switch (mType) {
            case TrendsModel.ITEM_TYPE_FOUR:
            case TrendsModel.ITEM_TYPE_ONE:
            case TrendsModel.ITEM_TYPE_THREE:
            case TrendsModel.ITEM_TYPE_TWO:
            case TrendsModel.ITEM_TYPE_MORE:
                convertMaterialItem(mType,holder, model);
                break;
            case TrendsModel.TYPE_SUBSCRIPTION:
                convertSubscriptionItem(holder, model);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the view a square size based on screen width minus 10dp on each side. Example at 3px
     * per dp on a 1080px screen: one image is (1080 - 60) / 3 * 2 = 680px. Two images on API 22
     * and up take 1020 - 72 = 948, minus a 36px gap, giving 912 / 2 = 456px each.
     */
    private void resizeMaterialImage(ImageView imageView, int imageCount){
        int width = DensityUtils.getScreenWidth(mContext);
        int padding= DensityUtils.dp2px(mContext,10f);

        int size = width -2* padding ;
        if(imageCount>1){
            int topSize =0;
            int gap = 0;
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
                topSize=(width -2* padding) - 2 * DensityUtils.dp2px(mContext,12f);
                gap = (imageCount - 1) * DensityUtils.dp2px(mContext, 12f);
            }else{
                topSize= (width- 2* padding) - 2 * DensityUtils.dp2px(mContext,12f) - (imageCount - 1) * DensityUtils.dp2px(mContext, 12f)
                        - DensityUtils.dp2px(mContext, 5f) * 2;
                gap=  DensityUtils.dp2px(mContext, 2f) * 2;
            }
            size = topSize  - gap;
        }else{
            // Dividing by 3 before multiplying by 2 floors at the third, so an inner width of
            // 1021px still gives 340 * 2 = 680.
            size=(width- 2* padding)/3*2;
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height copies width so every thumbnail stays square.
        layoutParams.width = size / imageCount;
        layoutParams.height = layoutParams.width;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Shared by every follow button. The model to act on comes from the object_model tag that
     * convertMaterialItem sets on the button, so a view without that tag is ignored.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int i = v.getId();
            if (i == R.id.iv_follow) {
                final Object tag = v.getTag(R.id.object_model);
                if(tag instanceof TrendsModel){
                    final TrendsModel trendsModel =(TrendsModel)tag;
                    // The current follow state is sent along with the user id. The local state
                    // changes only in onNext, so a failed request shows the error message and
                    // leaves the button as it was.
                    FollowApi.updateFollow(trendsModel.getUserId(), trendsModel.isMutualFans(), new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                        @Override
                        public void onError(int errReason, String errMsg) {
                            ToastUtils.showText(mContext, errMsg);
                        }

                        @Override
                        public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                            // Flips the flag, records it per user and redraws every row, so all
                            // rows of the same author pick up the new state from mutualFansMap
                            // when rebound.
                            trendsModel.setMutualFans(!trendsModel.isMutualFans());
                            mutualFansMap.put(trendsModel.getUserId(),trendsModel.isMutualFans());
                            notifyDataSetChanged();
                        }
                    }));
                }
            }
        }
    };


    /**
     * Loads the material's small image with the shared crop and rounded-corner transforms, showing
     * the default small image while loading and on failure.
     */
    private void loadSmallImage(Context context, ImageView imageView, MaterialsBean materialsBean) {
        Glide.with(context)
                .load(materialsBean.getSmallImg())
                .placeholder(R.drawable.img_default_small)
                .error(R.drawable.img_default_small)
                .transform(glideTransforms)
                .into(imageView);

    }

    private void convertMaterialItem(int mType,TrendsViewHolder holder, final TrendsModel model) {

        // The card is shown only when the model has materials; getMaterials must not return null
        // here.
        holder.addOnClickListener(R.id.card_view)
                .addOnClickListener(R.id.iv_community_header)
                .setGone(R.id.card_view,!model.getMaterials().isEmpty());

        holder.setText(R.id.tv_community_name, model.getNickName())
                .setText(R.id.tv_community_tag, model.getGroupName())
                .setText(R.id.tv_material_like, AppUtils.formatCountWithDecimal(model.getLikeCount()))
                .setText(R.id.tv_material_collect, AppUtils.formatCountWithDecimal(model.getCollectCount()))
                .setText(R.id.tv_time, model.getCreateDate())
                .setText(R.id.tv_material_print, AppUtils.formatCountWithDecimal(model.getPrintCount()));

        ImageView ivFollow  =holder.getView(R.id.iv_follow) ;

        // A follow state recorded after a toggle overrides the model's own value before the button
        // is drawn.
        if (mutualFansMap.containsKey(model.getUserId())) {
            model.setMutualFans(mutualFansMap.get(model.getUserId()).booleanValue());
        }

        ivFollow.setVisibility(View.GONE);    //不显示关注按钮
        // The button still gets its state image, the model tag and the click handler, so showing
        // it again only needs the visibility changed.
        ivFollow.setBackgroundResource(model.isMutualFans() ? R.drawable.matter_follow_normal : R.drawable.matter_follow_press);
        ivFollow.setTag(R.id.object_model,model);
        ivFollow.setOnClickListener(followClickListener);

        // Avatar transforms are a center crop, then a circle with a 0.5 border in dash_gray; they
        // are built fresh on each bind.
        BitmapTransformation[] imageTransformations = new BitmapTransformation[]{new CenterCrop(mContext),
                new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(this.mContext, R.color.dash_gray))};
        Glide.with(mContext)
                .load(model.getPic())
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .transform(imageTransformations)
                .into((ImageView) holder.getView(R.id.iv_community_header));

        // The fixed-grid types read materials by index, so FOUR, THREE and TWO need at least four,
        // three and two entries, or get throws IndexOutOfBoundsException; only ONE checks for an
        // empty list.
        final List<MaterialsBean> materials=  model.getMaterials();

        switch (mType) {
            case TrendsModel.ITEM_TYPE_FOUR:

                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_one),materials.get(0));
                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_two),materials.get(1));
                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_three),materials.get(2));
                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_four),materials.get(3));

                // Each listener passes the holder's layout position at click time, not at bind
                // time, along with the index of the image tapped, so the position stays right
                // after rows move.
                holder.getView(R.id.iv_material_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),0,model);
                    }
                });
                holder.getView(R.id.iv_material_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),1,model);
                    }
                });
                holder.getView(R.id.iv_material_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),2,model);
                    }
                });
                holder.getView(R.id.iv_material_four).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),3,model);
                    }
                });

                break;
            case TrendsModel.ITEM_TYPE_ONE:

                // setGone with false hides the image when there is nothing to show; the click
                // listener is attached either way.
                if(materials.isEmpty()){
                    holder.setGone(R.id.iv_material_one,false);
                }else{
                    holder.getView(R.id.iv_material_one).setVisibility(View.VISIBLE);
                    loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_one), materials.get(0));
                }

                holder.getView(R.id.iv_material_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),0,model);
                    }
                });

                break;
            case TrendsModel.ITEM_TYPE_THREE:

                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_one),materials.get(0));
                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_two),materials.get(1));
                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_three),materials.get(2));

                holder.getView(R.id.iv_material_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),0,model);
                    }
                });
                holder.getView(R.id.iv_material_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),1,model);
                    }
                });
                holder.getView(R.id.iv_material_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),2,model);
                    }
                });

                break;
            case TrendsModel.ITEM_TYPE_TWO:

                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_one),materials.get(0));
                loadSmallImage(mContext,(ImageView) holder.getView(R.id.iv_material_two),materials.get(1));
                holder.getView(R.id.iv_material_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),0,model);
                    }
                });
                holder.getView(R.id.iv_material_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaterialDetail(holder.getLayoutPosition(),1,model);
                    }
                });

                break;
            case TrendsModel.ITEM_TYPE_MORE: {
                // Ten or more materials switch the grid to nine cells with a more entry. Example:
                // twelve materials give showMore true and the first nine in the grid; exactly nine
                // give showMore false, and all nine cells open details.
                final boolean showMore=materials.size()>=10;
                holder.materialAdapter.setShowMore(showMore);
                // subList is a view of the model's list, not a copy, so changes to the model's
                // materials show through in the grid.
                List< MaterialsBean > subList=showMore?materials.subList(0,9):materials;
                holder.materialAdapter.setNewData(subList);
                holder.materialAdapter.notifyDataSetChanged();
                // A new listener replaces the previous one on every bind and captures this row's
                // model and showMore, so a recycled holder never acts on an earlier row.
                holder.materialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                            if(showMore){
                                // With showMore set, the ninth cell at position 8 calls
                                // moreListener, which must have been set through setMoreListener
                                // or this throws a NullPointerException. The other cells index the
                                // full list, which starts with the same nine items.
                                if(position==8){ //加载更多
                                    moreListener.onMoreClick(model,holder.getLayoutPosition());
                                    return;
                                }
                                openMaterialDetail(holder.getLayoutPosition(),position,model);
                            }else{
                                openMaterialDetail(holder.getLayoutPosition(),position,model);
                            }

                    }
                });

            }
            break;
        }

    }

    /**
     * Binds a subscription row: the name, raw counts without the compact formatting used for
     * materials, the author through the author_name format string, and the title, whose view is
     * hidden when the title is empty.
     */
    private void convertSubscriptionItem(final BaseViewHolder holder, final TrendsModel model) {

        holder.addOnClickListener(R.id.card_view)
                .addOnClickListener(R.id.iv_community_header)
                .addOnClickListener(R.id.tv_author);

        holder.setText(R.id.tv_community_name, model.getSubscriptionName())
                .setText(R.id.tv_subscription_comment, String.valueOf(model.getCommentCount()))
                .setText(R.id.tv_subscription_print, String.valueOf(model.getPrintCount()))
                .setText(R.id.tv_subscription_like, String.valueOf(model.getLikeCount()))
                .setText(R.id.tv_author,
                        String.format(Locale.getDefault(), mContext.getString(R.string.author_name), model.getAuthor()))
                .setText(R.id.tv_content, model.getTitle());

        String content = model.getTitle();
        if (TextUtils.isEmpty(content)) {
            holder.getView(R.id.tv_content).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_content, content);
        }

        BitmapTransformation[] imageTransformations = new BitmapTransformation[]{new CenterCrop(mContext),
                new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(this.mContext, R.color.dash_gray))};

        // The subscribe control is always hidden for these rows.
        holder.getView(R.id.tv_community_subscribe).setVisibility(View.GONE);

        Glide.with(mContext)
                .load(model.getPic())
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .transform(imageTransformations)
                .into((ImageView) holder.getView(R.id.iv_community_header));

        // Subscription rows show one cover image, sized by resizeMaterialImage for a single image.
        bindMaterialImages(holder, model, 1);

    }

    /**
     * For i from 0 to 3 the loop picks the matching material ImageView, squares it for imageCount
     * images and loads the model's small image into it with crop and 5dp rounded corners.
     */
    private void bindMaterialImages(BaseViewHolder holder, TrendsModel model, int imageCount) {
        ImageView imageView = null;
        for (int i = 0; i < imageCount; i++) {
            if (i == 0) {
                imageView = holder.getView(R.id.iv_material_one);
            } else if (i == 1) {
                imageView = holder.getView(R.id.iv_material_two);
            } else if (i == 2) {
                imageView = holder.getView(R.id.iv_material_three);
            } else if (i == 3) {
                imageView = holder.getView(R.id.iv_material_four);
            }
            resizeMaterialImage(imageView ,imageCount);

            BitmapTransformation[] imageTransformations = new BitmapTransformation[]{new CenterCrop(mContext),
                    new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext, 5), 0, RoundedCornersTransformation.CornerType.ALL)};
            Glide.with(mContext)
                    .load(model.getSmallImg())
                    .transform(imageTransformations)
                    .into(imageView);
        }
    }

    /**
     * Only layouts that contain rsv_material_content get the nested grid. In all other holders
     * materialAdapter stays null, so only the ITEM_TYPE_MORE layout may reach the branch that uses
     * it.
     */
    public class TrendsViewHolder extends BaseViewHolder {

        private RecyclerView materialRecycler;
        MaterialContentAdapter materialAdapter;

        TrendsViewHolder(View view) {
            super(view);

            materialRecycler = (RecyclerView) getView(R.id.rsv_material_content);
            if (materialRecycler != null) {
                materialAdapter=new MaterialContentAdapter(view.getContext());
                // Three columns with vertical scrolling turned off, so the grid shows all its
                // cells inside the outer list and leaves vertical scrolling to it.
                materialRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 3){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                materialRecycler.setHasFixedSize(true);
                int spacing = DensityUtils.dp2px(view.getContext(), 5f);
                materialRecycler.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
                materialRecycler.setAdapter(materialAdapter);
                // The touch listener returns false for every event, so touches still reach the
                // grid and its item clicks.
                materialRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }
            // Card and avatar taps go to the adapter's item child click listener; convert
            // registers them again on bind.
            addOnClickListener(R.id.card_view);
            addOnClickListener(R.id.iv_community_header);
        }

    }

    /**
     * Packs the tapped index, the row position under both materialTypeKey and materialPositionKey,
     * the whole materials list and the group details, then starts the detail screen from the
     * adapter context. The full list is passed even when the grid shows nine items, so the index
     * refers to the same entry.
     */
    public void openMaterialDetail(int clickPosition, int selectPosition, TrendsModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("material_select_position", selectPosition);
        bundle.putInt(AppConstants.IntentKeys.materialTypeKey, clickPosition);
        bundle.putSerializable("material_detail_list", model.getMaterials());

        bundle.putLong(AppConstants.IntentKeys.groupIdKey, model.getGroupId());
        bundle.putString(AppConstants.IntentKeys.nickNameKey, model.getNickName());
        bundle.putString(AppConstants.IntentKeys.groupNameKey, model.getGroupName());
        bundle.putInt(AppConstants.IntentKeys.materialPositionKey, clickPosition);
        Intent intent = new Intent(mContext, MaterialPicDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void setMoreListener(OnMoreMaterialClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Receives the row's model and its layout position when the more cell of a long grid is
     * tapped.
     */
    public interface OnMoreMaterialClickListener{
        public void onMoreClick(TrendsModel model,int itemPosition);
    }


}
