/*
 * Binds a relation list in which each row is either a user or a subscription, chosen by the
 * runtime type of each item. convert fills the avatar, nickname and signature, and stores the item
 * and its layout position as view tags. One shared click listener reads those tags back and,
 * depending on mode, opens the subscription settings screen or the author page, or flips the
 * follow state. A successful follow change updates the item in place, redraws the list and posts a
 * follower-count delta on the event bus. Both convert and the click handling read mode.
 */
package cn.lanlavo.international.modules.community.relationmanager.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.entity.UserModel;
import cn.lanlavo.international.eventbus.FollowNumberChangeEvent;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.relationmanager.m.RelationBaseModel;
import cn.lanlavo.international.modules.community.relationmanager.m.SubscriptionModel;
import cn.lanlavo.international.modules.community.relationmanager.m.UserFollowerModel;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionSettingActivity;
import cn.lanlavo.international.widget.OnViewClickListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import callback.ResultCallback;

import eventbus.EventBusHelper;

import api.service.FollowApi;

import app.util.ToastUtils;

import app.image.CircleTransform;

import app.config3.AppConstants;

import app.session.UserManager;

import app.http.ResponseSubscriber;

public class RelationManagerAdapter extends BaseQuickAdapter<RelationBaseModel, BaseViewHolder> {
    /**
     * Modes 0 and 1 pick the follow icon from the user's follow state, and mode 2 sends clicks to
     * the subscription settings screen; any other value skips the icon switch.
     */
    private int mode = 0;
    private long authorId;
    /**
     * This single instance serves every row view and holds no row state, so it depends on the
     * object_model and position tags that convert sets.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // mode 2 lists subscriptions, the other modes list users
            if (mode == 2) {
                openSubscriptionSetting(v);
            } else {
                onUserItemClick(v);
            }
        }
    };

    public RelationManagerAdapter(List<RelationBaseModel> data) {
        super(R.layout.adapter_relation_manager, data);
    }

    /**
     * Only the whole-row container opens settings. The screen receives the subscription's display
     * fields, its ids, both state values and the row position, which is -1 when the view has no
     * Integer position tag.
     */
    private void openSubscriptionSetting(View v) {
        if (v.getTag(R.id.object_model) instanceof SubscriptionModel) {
            int pos = -1;
            Object tag = v.getTag(R.id.position);
            if (tag instanceof Integer) {
                pos = (Integer) tag;
            }

            SubscriptionModel subscriptionModel = (SubscriptionModel) v.getTag(R.id.object_model);
            int vId = v.getId();
            if (vId == R.id.ll_container) {
                Intent intent = new Intent(mContext, SubscriptionSettingActivity.class);
                intent.putExtra("image", subscriptionModel.getImgLog());
                intent.putExtra("nickname", subscriptionModel.getNickName());
                intent.putExtra("desc", subscriptionModel.getDescribe());
                intent.putExtra("subscriptionId", subscriptionModel.getSubscriptionId());
                intent.putExtra("pos", pos);
                intent.putExtra("authorId", subscriptionModel.getUserId());
                intent.putExtra("subscriptionState", subscriptionModel.getState());
                intent.putExtra(AppConstants.IntentKeys.subscriptionStateKey, subscriptionModel.getExamine());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The avatar and the container both open the author page, and the follow icon toggles
     * following. Views tagged with anything but a UserFollowerModel are ignored. convert sets a
     * position tag only on the container, so an avatar click passes -1 as the position.
     */
    private void onUserItemClick(View v) {
        if (v.getTag(R.id.object_model) instanceof UserFollowerModel) {
            UserFollowerModel userFollowerModel = (UserFollowerModel) v.getTag(R.id.object_model);

            int pos = -1;
            Object tag = v.getTag(R.id.position);
            if (tag instanceof Integer) {
                pos = (Integer) tag;
            }
            int vId = v.getId();
            if (vId == R.id.iv_avatar) {
                openAuthorPage(userFollowerModel, pos);
            } else if (vId == R.id.iv_follow) {
                toggleFollow(userFollowerModel);
            } else if (vId == R.id.ll_container) {
                openAuthorPage(userFollowerModel, pos);
            }
        }
    }

    /**
     * The current follow state is sent with the request, and the local state changes only in
     * onNext. A failed call therefore leaves the row as it was and shows the returned error
     * message.
     */
    private void toggleFollow(UserFollowerModel model) {
        boolean beFollow = UserModel.isFollowing(model.getState());
        FollowApi.updateFollow(model.getUserId(), beFollow, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.showText(mContext, errorMsg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                // For example, a user shown as followed becomes unfollowed, every row redraws, and
                // a FollowNumberChangeEvent of -1 is posted; a new follow posts +1.
                int newState = UserModel.updateFollowState(model.getState());
                model.setState(newState);
                notifyDataSetChanged();
                boolean beFollow = UserModel.isFollowing(newState);
                EventBusHelper.getDefault().post(new FollowNumberChangeEvent(beFollow ? 1 : -1));
            }
        }));
    }

    private void openAuthorPage(UserFollowerModel model, int pos) {
        Intent intent = new Intent(mContext, CommunityAuthorActivity.class);
        intent.putExtra(AppConstants.IntentKeys.nickNameKey, model.getNickName());
        intent.putExtra(AppConstants.IntentKeys.userNameKey, model.getUserName());
        intent.putExtra(AppConstants.IntentKeys.picKey, model.getUserPic());
        intent.putExtra(AppConstants.IntentKeys.authorIdKey, model.getUserId());
        intent.putExtra("pos", pos);
        mContext.startActivity(intent);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationBaseModel item) {
        String picUrl;
        String nickName;
        String sign;
        // The follow icon is bound only for user rows. Subscription rows hide it, and any other
        // item type leaves it as the recycled view had it.
        ImageView iv_follow = helper.getView(R.id.iv_follow);
        if (item instanceof UserFollowerModel) {
            UserFollowerModel model = (UserFollowerModel) item;
            picUrl = UserManager.nullToEmptyStr(model.getUserPic());
            helper.getView(R.id.iv_avatar).setOnClickListener(clickListener);
            helper.getView(R.id.iv_avatar).setTag(R.id.object_model, model);
            nickName = model.getNickName();
            sign = model.getSign();

            iv_follow.setTag(R.id.object_model, model);
            iv_follow.setOnClickListener(clickListener);

            String tip = 0 == mode
                    ? mContext.getString(R.string.following) : mContext.getString(R.string.follow);

            // The follow icon is hidden on the logged-in user's own row.
            if (model.getUserId() == UserManager.getInstance().getLoginResult().userId) {
                iv_follow.setVisibility(View.GONE);
            } else {
                iv_follow.setVisibility(View.VISIBLE);
            }

            // Modes 0 and 1 choose the same pressed or normal drawable from the follow state; any
            // other mode leaves the icon image unchanged.
            switch (mode) {
                case 1:
                    if (UserModel.isFollowing(model.getState())) {
                        iv_follow.setImageResource(R.drawable.matter_follow_press);
                    } else {
                        iv_follow.setImageResource(R.drawable.matter_follow_normal);
                    }
                    break;

                case 0:
                    if (UserModel.isFollowing(model.getState())) {
                        iv_follow.setImageResource(R.drawable.matter_follow_press);
                    } else {
                        iv_follow.setImageResource(R.drawable.matter_follow_normal);
                    }
                    break;
            }

        } else if (item instanceof SubscriptionModel) {
            SubscriptionModel model = (SubscriptionModel) item;
            iv_follow.setVisibility(View.GONE);

            picUrl = model.getImgLog();
            nickName = model.getNickName();
            sign = model.getDescribe();
        } else {
            // Items of any other type get empty text and hand Glide an empty avatar URL.
            picUrl = "";
            nickName = "";
            sign = "";
        }
        // 加载头像
        Glide.with(mContext)
                .load(picUrl)
                .placeholder(R.mipmap.icon_friend_avatar)
                .error(R.mipmap.icon_friend_avatar)
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.iv_avatar));

        //加载昵称
        TextView tv_signature = helper.getView(R.id.tv_signature);
        // With no signature, the single-line nickname view is shown and the two-line block is
        // hidden. Otherwise the nickname and the signature fill the two-line block.
        if (TextUtils.isEmpty(sign)) {
            helper.getView(R.id.ll_nickname).setVisibility(View.GONE);
            helper.getView(R.id.tv_nick_name_1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_nick_name_1, nickName);
        } else {
            helper.getView(R.id.ll_nickname).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_nick_name_1).setVisibility(View.GONE);
            helper.setText(R.id.tv_nick_name, nickName);
            //加载签名
            tv_signature.setText(sign);
        }

        // The item, listener and current layout position are set again on every bind, because a
        // recycled container may still carry another row's tags.
        helper.getView(R.id.ll_container).setTag(R.id.object_model, item);
        helper.getView(R.id.ll_container).setOnClickListener(clickListener);
        helper.getView(R.id.ll_container).setTag(R.id.position, helper.getLayoutPosition());
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    /**
     * This does not refresh the list, so the new mode shows only on rows bound after the call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        // Only view type 0 rows have their divider handled here. The row at itemCount - 2 hides
        // it: with 10 adapter items, position 8 shows no line while positions 0 to 7 do.
        // Visibility is set both ways because holders are reused.
        if (getItemViewType(position) == 0) {
            if (getItemCount() - 2 == position) {
                helper.getView(R.id.line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        super.onBindViewHolder(helper, position);
    }
}
