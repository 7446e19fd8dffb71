package cn.lanlavo.international.modules.mailbox.adapter;

import app.download.OssUrlHelper;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.session.UserManager;
import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;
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

/**
 * Chat list with two row types. Type 1 is a received paper shown as an image. Type 2 is an unread
 * item that must be downloaded first.
 */
public class MailBoxChatAdapter extends BaseMultiItemQuickAdapter<MailBoxChatList, BaseViewHolder> {


    private ItemActionListener itemListener;

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    private DownloadActionListener downloadListener;

    public void setDownloadListener(DownloadActionListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private String unreadText;

    /**
     * un_read is the base label for unread rows. Its length suffix is added per item.
     */
    public MailBoxChatAdapter(List<MailBoxChatList> data, String un_read) {
        super(data);
        unreadText = un_read;
        addItemType(MailBoxChatList.CHAT_ITEM_MAIL_BOX, R.layout.item_chat_msg_mail_box);
        addItemType(MailBoxChatList.CHAT_ITEM_MAIL_BOX_UNREAD, R.layout.item_chat_msg_mail_box_unread);
    }


    private void bindReadItem(BaseViewHolder helper, MailBoxChatList item) {
        // This logs at error level on every bind.
        Log.e(TAG, "setMailBoxMsgView: " + OssUrlHelper.resolveOssUrl(item.getImgBg()));

        ImageView paperView = helper.getView(R.id.iv_paper);
        Object previousTarget = paperView.getTag(R.id.iv_paper);
        if (previousTarget instanceof Target) {
            Glide.clear((Target<?>) previousTarget);
            paperView.setImageDrawable(null);
        }
        Target<GlideDrawable> paperTarget = Glide.with(mContext)
                .load(OssUrlHelper.resolveOssUrl(item.getImgBg()))
                .error(R.mipmap.icon_friend_avatar)
                .placeholder(R.mipmap.icon_friend_avatar)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        Bitmap image = ((GlideBitmapDrawable) resource).getBitmap();

                        // 图片足够高时，从第 90 像素起截取 100dp 高的一段
                        if (image.getHeight() >= 90
                                && image.getHeight() >= DensityUtils.dp2px(mContext, 100.0F) + 90) {
                            image = Bitmap.createBitmap(image, 0, 90,
                                    image.getWidth(),
                                    DensityUtils.dp2px(mContext, 100.0F));
                        }
                        ((ImageView) helper.getView(R.id.iv_paper)).setImageBitmap(image);
                    }
                });
        paperView.setTag(R.id.iv_paper, paperTarget);

        helper.getView(R.id.item_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    // getAdapterPosition is read at click time, so the position stays current
                    // after inserts or removals. It can be NO_POSITION (-1) during a layout
                    // change.
                    itemListener.onItemClick(helper.getAdapterPosition(), item);
                }
            }
        });

        helper.getView(R.id.item_rootview).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListener != null) {
                    int location[] = new int[2];
                    View target = helper.getView(R.id.tip_view);
                    target.getLocationOnScreen(location);

                    // Reports the tip view's on-screen y so the caller can place a menu there. The
                    // rawX argument is always 0.
                    itemListener.onItemLongClick(target, helper.getAdapterPosition(), item, 0, location[1]);
                }
                // Returning false lets a normal click still be handled after the long press.
                return false;
            }
        });


        // Timestamps are compared in seconds, matching currentTimeMillis()/1000. A time header
        // appears only when at least 1800 s (30 minutes) have passed since the previous row, and
        // always on the first row.
        if (helper.getLayoutPosition() > 0) {
            if (mData.get(helper.getLayoutPosition()).getTimeStamp()
                    - mData.get(helper.getLayoutPosition() - 1).getTimeStamp() >= 1800L) {
                String time = DateTimeUtils.formatTime(item.getTimeStamp(), System.currentTimeMillis() / 1000L);
                helper.getView(R.id.tv_chat_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_chat_time, time);
            } else {
                helper.getView(R.id.tv_chat_time).setVisibility(View.GONE);
            }
        } else if (helper.getLayoutPosition() == 0) {
            String time = DateTimeUtils.formatTime(item.getTimeStamp(), System.currentTimeMillis() / 1000L);
            helper.getView(R.id.tv_chat_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_chat_time, time);
        }
    }

    private void bindUnreadItem(BaseViewHolder helper, MailBoxChatList item) {
        helper.getView(R.id.item_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadListener != null) {
                    downloadListener.onDownloadClick(helper.getAdapterPosition(), (ProgressBar) helper.getView(R.id.pb_download), (ImageView) helper.getView(R.id.btn_cancel), item);
                }
            }
        });

        helper.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadListener != null) {
                    downloadListener.onCancelClick(helper.getAdapterPosition(), item);
                }
            }
        });

        int page = item.getPaperLength();
        // Lengths under 10 show only the label. Otherwise the label gets the length appended, e.g.
        // 25 becomes "label(25CM)".
        helper.setText(R.id.tv_mail_box_unread, page < 10 ? unreadText : unreadText + "(" + page + "CM)");


        if (helper.getLayoutPosition() > 0) {
            if (mData.get(helper.getLayoutPosition()).getTimeStamp()
                    - mData.get(helper.getLayoutPosition() - 1).getTimeStamp() >= 1800L) {
                String time = DateTimeUtils.formatTime(item.getTimeStamp(), System.currentTimeMillis() / 1000L);
                helper.getView(R.id.tv_chat_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_chat_time, time);
            } else {
                helper.getView(R.id.tv_chat_time).setVisibility(View.GONE);
            }
        } else if (helper.getLayoutPosition() == 0) {
            String time = DateTimeUtils.formatTime(item.getTimeStamp(), System.currentTimeMillis() / 1000L);
            helper.getView(R.id.tv_chat_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_chat_time, time);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MailBoxChatList item) {
        // A view type other than 1 or 2 is left unbound.
        switch (helper.getItemViewType()) {
            case MailBoxChatList.CHAT_ITEM_MAIL_BOX:
                bindReadItem(helper, item);
                break;
            case MailBoxChatList.CHAT_ITEM_MAIL_BOX_UNREAD:
                bindUnreadItem(helper, item);
                break;
        }
    }


    public interface ItemActionListener {
        public void onItemLongClick(View view, int position, MailBoxChatList item, int rawX, float rawY);

        public void onItemClick(int position, MailBoxChatList item);
    }

    public interface DownloadActionListener {
        public void onDownloadClick(int position, ProgressBar progressBar, ImageView cancel, MailBoxChatList item);

        public void onCancelClick(int position, MailBoxChatList item);
    }

}
