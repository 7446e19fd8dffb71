/*
 * Binds the chat rows of a subscription conversation in a RecyclerView list. Each row loads the
 * message content as an image into iv_paper through Glide and crops images taller than the view to
 * the view's proportions. Taps and long presses on the row root go to an optional
 * ItemClickListener. A relative time label shows on the first row and after any gap of 30 minutes
 * or more. The base adapter calls convert for each bound row, convert hands off to bindItem, and
 * setListener may be skipped, in which case taps do nothing.
 */
package cn.lanlavo.international.modules.subscription.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;
import cn.lanlavo.international.utils.DateTimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import app.session.UserManager;

public class SubscriptionsChatAdapter extends BaseMultiItemQuickAdapter<ChatMessageSubscriptionDetailInfo, BaseViewHolder> {

    /**
     * Null until setListener is called; both gesture callbacks check it before use.
     */
    private ItemClickListener listener;

    /**
     * Maps the two values the model's getItemType can return to layouts: received rows use the
     * subscription layout, and all others use the own-message layout.
     */
    public SubscriptionsChatAdapter(List<ChatMessageSubscriptionDetailInfo> datas) {
        super(datas);
        addItemType(ChatMessageSubscriptionDetailInfo.CHAT_ITEM_SUBSCRIPTION, R.layout.item_chat_msg_subscription);
        addItemType(ChatMessageSubscriptionDetailInfo.CHAT_ITEM_MY, R.layout.item_chat_msg_me);
    }

    @Override
    protected void convert(final BaseViewHolder holder, ChatMessageSubscriptionDetailInfo item) {
        // Received-message rows and own-message rows are bound the same way here.
        switch (holder.getItemViewType()){
            case ChatMessageSubscriptionDetailInfo.CHAT_ITEM_MY:
            case ChatMessageSubscriptionDetailInfo.CHAT_ITEM_SUBSCRIPTION:
                bindItem(holder, item);
                break;
        }
    }

    /**
     * Order matters here. The previous image load on this recycled view is cancelled before a new
     * one starts, and the new target is stored on the view so the next bind can cancel it in turn.
     */
    private void bindItem(final BaseViewHolder holder, ChatMessageSubscriptionDetailInfo info) {
        final ChatMessageSubscriptionDetailInfo item = info;
        String url = UserManager.nullToEmptyString(info.msg_detail);
        ImageView paperView = holder.getView(R.id.iv_paper);
        // The tag keyed by R.id.iv_paper holds the Target from this view's last bind. A
        // SimpleTarget is not tied to the ImageView, so Glide does not cancel it by itself when
        // the row is reused, and an older, slower load could otherwise paint the wrong image.
        Object previousTarget = paperView.getTag(R.id.iv_paper);
        if (previousTarget instanceof Target) {
            Glide.clear((Target<?>) previousTarget);
            paperView.setImageDrawable(null);
        }
        // Loads into a SimpleTarget rather than straight into the ImageView so the bitmap can be
        // cropped before it is displayed.
        Target<GlideDrawable> paperTarget = Glide.with(mContext)
                .load(url)
                .error(R.mipmap.icon_friend_avatar)
                .placeholder(R.mipmap.icon_friend_avatar)
                //缓存原图
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Reads the view's laid-out size at the moment the image arrives, and the
                        // view's height over width sets the crop shape.
                        int imgH = ((ImageView) holder.getView(R.id.iv_paper)).getHeight();
                        int imgW = ((ImageView) holder.getView(R.id.iv_paper)).getWidth();
                        Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                        // 得到原始图片尺寸
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        float widthF = w * 1f;
                        // imageRatio is the image's height-to-width ratio, viewRatio the view's;
                        // e.g. a 100x300 image gives 3.0 against a 200x400 view's 2.0.
                        float imageRatio = h / widthF;
                        float viewRatio = imgH * 1f / (imgW * 1f);

                        // 图片比控件高时按宽裁边
                        if (!(imageRatio < viewRatio)) {
                            int nh = (int) (w * viewRatio);
                            // Guards views that have not been measured. With width and height both
                            // 0, viewRatio is NaN, the test above is false so the branch runs, and
                            // nh casts to 0, so there is no crop. With only width 0, viewRatio is
                            // infinite and the branch is skipped.
                            if (nh > 0) {
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, nh);
                            }
                        }

                        ((ImageView) holder.getView(R.id.iv_paper)).setImageBitmap(bitmap);
                    }
                });
        paperView.setTag(R.id.iv_paper, paperTarget);
        holder.getView(R.id.item_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // follows later inserts and removals, and it can be -1 while the row is being
                    // removed.
                    listener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
        holder.getView(R.id.item_rootview).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(null != listener) {
                    int[] location = new int[2];
                    View rootView = holder.getView(R.id.item_rootview);
                    rootView.getLocationOnScreen(location);
                    // Passes 0 for x and the row's top edge in screen coordinates for y, so the
                    // menu lines up vertically with the pressed row.
                    listener.showMenu(rootView, holder.getAdapterPosition(), item, 0, location[1]);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        // 展示时间戳
        if (holder.getLayoutPosition() > 0) {
            long disTime = mData.get(holder.getLayoutPosition()).timeStamp
                    - mData.get(holder.getLayoutPosition() - 1).timeStamp;
            if (disTime >= 1800L) {
                // The current time is passed in seconds to match the message's seconds timestamp.
                final String showTime = DateTimeUtils.formatTimeAgo(info.timeStamp, System.currentTimeMillis() / 1000L);
                ((TextView) holder.getView(R.id.tv_chat_time)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_chat_time)).setText(showTime);
            }else {
                ((TextView) holder.getView(R.id.tv_chat_time)).setVisibility(View.GONE);
            }
        }else if (holder.getLayoutPosition() == 0) {
            final String showTime = DateTimeUtils.formatTimeAgo(info.timeStamp, System.currentTimeMillis() / 1000L);
            ((TextView) holder.getView(R.id.tv_chat_time)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_chat_time)).setText(showTime);
        }
    }

    public void setListener(ItemClickListener l) {
        this.listener = l;
    }

    /**
     * Row gesture callbacks. Both get the bound model and the adapter position at the moment of
     * the gesture.
     */
    public interface ItemClickListener {
        void onItemClick(int position, ChatMessageSubscriptionDetailInfo info);

        void showMenu(View anchorView, int position, ChatMessageSubscriptionDetailInfo info, int x, float y);
    }
}
