/*
 * Adapter for a multi-type community feed. Each item shows an author header with name, group, time
 * and formatted like, collect and print counts, a follow button and a material card.
 * MaterialClickHelper registers each view type's layout through setLayoutForType and fills the
 * card through bindMaterials. It calls back here on a material click, which opens
 * MaterialPicDetailActivity, and on a header click, which is passed on to childClickListener.
 * Follow state is held per user id in followStates, so after a toggle every card by that author
 * shows the same state on the next full refresh.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.helper.MaterialClickHelper;
import cn.lanlavo.international.modules.community.material.helper.MaterialContentViewHolder;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.material.v.MaterialPicDetailActivity;
import cn.lanlavo.international.utils.AppUtils;

import app.config3.AppConstants;
import app.http.ResponseSubscriber;
import app.image.CircleBorderTransformation;
import app.session.UserManager;
import app.util.ToastUtils;

import api.service.FollowApi;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ResultCallback;

import analytics.Analytics;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CommunityMaterialAdapter extends BaseMultiItemQuickAdapter<CommunityMaterialModel, CommunityMaterialAdapter.CommunityViewHolder> implements MaterialClickHelper.MaterialItemListener {
    private MaterialClickHelper materialHelper;

    private ChildClickListener childClickListener;

    private CommunityMaterialModel currentModel;

    /**
     * Maps an author's user id to the last known follow state. In convert it overrides the state
     * in each model, so items that were never touched still show a change made on another card by
     * the same author.
     */
    private Map<Long, Integer> followStates = new HashMap<>();

    public CommunityMaterialAdapter(Context context, List<CommunityMaterialModel> data) {
        super(data);
        materialHelper = new MaterialClickHelper(context, this);
        // Layouts must be registered here, before any binding, because the multi-type adapter
        // looks up a layout by view type when it creates each holder.
        materialHelper.registerLayouts();
    }

    @Override
    public void setLayoutForType(int type, int layoutId) {
        addItemType(type, layoutId);
    }

    /**
     * selectedPosition goes in under two keys, including the material type key. The full material
     * list is passed as a Serializable, so the list held in the model must be serializable.
     */
    @Override
    public void onMaterialClick(int currentPosition, int selectedPosition, CommunityMaterialModel currentMaterial) {
        Bundle bundle = new Bundle();
        bundle.putInt("material_select_position", selectedPosition);
        bundle.putInt(AppConstants.IntentKeys.materialTypeKey, selectedPosition);
        bundle.putSerializable("material_detail_list", (Serializable) currentMaterial.getMaterials());
        bundle.putLong(AppConstants.IntentKeys.groupIdKey, currentMaterial.getGroupId());
        bundle.putString(AppConstants.IntentKeys.nickNameKey, currentMaterial.getNickName());
        bundle.putString(AppConstants.IntentKeys.groupNameKey, currentMaterial.getGroupName());
        bundle.putInt(AppConstants.IntentKeys.materialPositionKey, currentPosition);
        Intent intent = new Intent(mContext, MaterialPicDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void convert(CommunityViewHolder helper, CommunityMaterialModel item) {
        // Overwritten on every bind, so it holds whichever item was bound last, not a selected
        // one.
        currentModel = item;
        // setGone shows the card only when the item has materials; an empty list hides it.
        helper.addOnClickListener(R.id.card_view).addOnClickListener(R.id.iv_community_header)
                .setGone(R.id.card_view, !item.getMaterials().isEmpty())
                .setText(R.id.tv_community_name, item.getNickName())
                .setText(R.id.tv_community_tag, item.getGroupName())
                .setText(R.id.tv_material_like, AppUtils.formatCountWithDecimal(item.getTotalLike()))
                .setText(R.id.tv_material_collect, AppUtils.formatCountWithDecimal(item.getTotalCollect()))
                .setText(R.id.tv_time, item.getCreateDate())
                .setText(R.id.tv_material_print, AppUtils.formatCountWithDecimal(item.getTotalPrint()));

        ImageView follow = helper.getView(R.id.iv_follow);
        if (followStates.containsKey(item.getUserId())) {
            item.setState(followStates.get(item.getUserId()));
        }
        follow.setImageResource(item.isFollowing() ? R.drawable.square_btn_follow_sel : R.drawable.square_btn_follow_def);
        follow.setTag(R.id.object_model, item);
        follow.setOnClickListener(followClickListener);

        // Hides the follow button on the logged-in user's own posts. This assumes getLoginResult
        // is non-null whenever the list is bound.
        if (item.getUserId() == UserManager.getInstance().getLoginResult().userId) {
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
        }
        // A new crop-plus-circle-border pair is built on each bind; a 0.5 width border in dash
        // gray is drawn around the avatar.
        BitmapTransformation[] options = new BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(mContext),
                new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(mContext, R.color.dash_gray))};
        Glide.with(mContext).load(UserManager.nullToEmptyStr(item.getPic()))
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .transform(options)
                .into((ImageView) helper.getView(R.id.iv_community_header));
        // 设置社区下素材卡片的内容
        materialHelper.bindMaterials(helper, helper.getItemViewType(), item.getMaterials(), item, helper.getLayoutPosition());
    }

    /**
     * Sends the current isFollowing value to FollowApi.updateFollow. On success it flips the
     * model's state, stores the new state under the author's id and redraws the whole list, so
     * every card by that author updates. The inner onNext parameter shadows the outer model, so
     * the captured tag object is what gets updated. On failure only the server message is shown
     * and nothing changes.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_follow) {
                Analytics.logEvent("E1T_002");
                final Object object = v.getTag(R.id.object_model);
                if (object instanceof CommunityMaterialModel) {
                    CommunityMaterialModel model = (CommunityMaterialModel) object;
                    FollowApi.updateFollow(model.getUserId(), model.isFollowing(), new ResponseSubscriber<>(true, new ResultCallback<BaseResultEntity<Object>>() {
                        @Override
                        public void onNext(BaseResultEntity<Object> model) {
                            ((CommunityMaterialModel) object).updateFollowState();
                            followStates.put(((CommunityMaterialModel) object).getUserId(), ((CommunityMaterialModel) object).getState());
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.showText(mContext, msg);
                        }
                    }));
                }
            }
        }
    };

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Used when the follow state changes outside this adapter. position is an index into
     * getData(), so one outside its range throws. Like a click, it records the state per author
     * and redraws everything.
     */
    public void updateItemState(int position, int state) {
        CommunityMaterialModel data = (CommunityMaterialModel) getData().get(position);
        data.setState(state);
        followStates.put(data.getUserId(), data.getState());
        notifyDataSetChanged();
    }

    /**
     * Passes header clicks on unchanged; if setChildClickListener was never called this throws a
     * NullPointerException.
     */
    @Override
    public void onHeaderClick(ImageView view, int position) {
        childClickListener.onChildClick(this, view, position);
    }

    /**
     * Both views are looked up once, when the holder is built, through the parent holder's
     * getView.
     */
    class CommunityViewHolder extends MaterialContentViewHolder {
        ImageView communityHeaderImage = getView(R.id.iv_community_header);
        ImageView collectImage = getView(R.id.iv_material_collect);

        CommunityViewHolder(View view) {
            super(view);
        }
    }

    public interface ChildClickListener {
        void onChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
