/*
 * Backs a swipeable list of shared items, where each row shows the validity period, date, title,
 * unread count and a share-type icon. The adapter owns the shares list and offers index-based
 * edits (remove, mark as read, set flag) that change the list and notify only the affected row.
 * ShareViewHolder binds the rows, styling flagged shares in black with an unread badge and all
 * others in gray marked invalid. Avatar clicks act on the share itself by copying a link or
 * opening a detail screen, while any other click goes to the registered OnItemClickListener with
 * the row position.
 */
package app.mailbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.mailbox.v.MailBoxActivity;
import cn.lanlavo.international.widget.CornerImageView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import keyboard.KeyboardUtils;

public class MailBoxAdapter extends SwipeMenuAdapter<MailBoxAdapter.ShareViewHolder> {

    private List<GetSharesResult> shares;
    private OnItemClickListener listener;

    /**
     * Reads the share before removing it, because removal shifts later indices; delete() is called
     * on the share before it leaves the list, and then only that row is animated out.
     */
    public void removeShare(int pos) {
        GetSharesResult share = shares.get(pos);
        share.delete();
        shares.remove(pos);
        notifyItemRemoved(pos);
    }

    public GetSharesResult getShare(int pos) {
        return shares.get(pos);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // The listener is set again on each bind because holders are reused.
        holder.setClickListener(listener);
        // The weak references are dereferenced right away in bind, which keeps strong copies of
        // the share and context in the holder.
        holder.bind(new WeakReference<GetSharesResult>(shares.get(position)),
                new WeakReference<Context>(mContext));
    }


    public interface OnItemClickListener {
        void onItemClick(GetSharesResult shares, int position);
    }

    public MailBoxAdapter(Context mContext) {
        this.mContext = mContext;
        this.shares = new ArrayList<GetSharesResult>();
    }

    public List<GetSharesResult> getData() {
        return this.shares;
    }

    @Override
    public int getItemCount() {
        if (shares == null) {
            return 0;
        }
        return shares.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Flagged shares report type 1 and all others type 2, but onCreateContentView inflates the
        // same row layout for both.
        if (shares.get(position).isFlag()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_box, parent, false);
    }

    @Override
    public ShareViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ShareViewHolder(realContentView);
    }

    /**
     * Zeroes the unread count, which hides the badge when the row is bound again.
     */
    public void markAsRead(int position) {
        shares.get(position).setUnReadCount(0);
        notifyItemChanged(position);
    }

    /**
     * Stores the caller's list itself, so getData and later index-based edits work on that same
     * list; a null list shows no rows.
     */
    public void setShares(List<GetSharesResult> shares) {
        this.shares = shares;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the flag moves the row between the valid and invalid styles.
     */
    public void setShareFlag(boolean flag, int position) {
        shares.get(position).setFlag(flag);
        notifyItemChanged(position);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView timeIcon;
        CornerImageView avatarView;
        TextView effectiveTimeView;
        TextView timeView;
        TextView noticeView;
        TextView noticeContentView;
        TextView msgNumView;

        Context context;
        private OnItemClickListener clickListener;
        private GetSharesResult share;

        public ShareViewHolder(View v) {
            super(v);
            // Both the row and the avatar send their clicks to onClick, which tells them apart by
            // view id.
            v.setOnClickListener(this);
            timeIcon = (ImageView) v.findViewById(R.id.iv_mail_box_time);
            avatarView = (CornerImageView) v.findViewById(R.id.iv_mail_box_avatar);
            effectiveTimeView = (TextView) v.findViewById(R.id.tv_mail_box_effective_time);
            timeView = (TextView) v.findViewById(R.id.tv_mail_box_time);
            noticeView = (TextView) v.findViewById(R.id.tv_mail_box_notice);
            noticeContentView = (TextView) v.findViewById(R.id.tv_mail_box_notice_content);
            msgNumView = (TextView) v.findViewById(R.id.tv_mail_box_msg_num);
            avatarView.setOnClickListener(this);
        }

        public void bind(WeakReference<GetSharesResult> sRef, WeakReference<Context> cRef) {
            this.share = sRef.get();
            this.context = cRef.get();
            // Active length is counted in hours: 0 means no expiry, and integer division maps 168
            // to 191 hours to one week (for example, 170 / 24 = 7); any other value is shown as
            // hours, such as 48h.
            if (share.getActiveLength() == 0) {
                effectiveTimeView.setText(context.getString(R.string.forever));
            } else if (share.getActiveLength() / 24 == 7) {
                effectiveTimeView.setText(context.getString(R.string.one_week));
            } else {
                effectiveTimeView.setText(share.getActiveLength() + "h");
            }
            timeView.setText(share.getSysDate());
            noticeView.setText(context.getString(R.string.share_title_hint));
            noticeContentView.setText(share.getShareTitle());
            // Flagged shares are shown as valid, while unflagged ones are grayed out and their
            // period text is replaced by the invalid label.
            if (share.isFlag()) {
                timeIcon.setImageResource(R.drawable.icon_mail_box_time);
                effectiveTimeView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                timeView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                // Visibility is set on every bind because rows are recycled; the count is then
                // capped at 99+ and hidden at zero.
                msgNumView.setVisibility(View.VISIBLE);
                if (share.getUnReadCount() > 99) {
                    msgNumView.setText("99+");
                } else if (share.getUnReadCount() == 0) {
                    msgNumView.setVisibility(View.INVISIBLE);
                } else {
                    msgNumView.setText("" + share.getUnReadCount());
                    Log.e("tag", share.getUnReadCount() + "");
                }
                // Share types 1 to 5 only choose an icon, while types 6 and 7 also replace the
                // notice title and content with a prompt about tapping the avatar; any other type
                // leaves these views as they were.
                switch (share.getShareType()) {
                    case 2:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_friend_black);
                        break;
                    case 1:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_wechat_black);
                        break;
                    case 3:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_qq_black);
                        break;
                    case 4:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_qzone_black);
                        break;
                    case 5:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_sina_black);
                        break;
                    case 6:
                        noticeView.setText(context.getString(R.string.warm_prompt));
                        noticeContentView.setText(context.getString(R.string.click_avatar_down_qecode));
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_code_black);
                        break;
                    case 7:
                        noticeView.setText(context.getString(R.string.warm_prompt));
                        noticeContentView.setText(context.getString(R.string.click_avatar_copy_link));
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_link_black);
                        break;
                    default:
                        break;
                }

            } else {
                timeIcon.setImageResource(R.drawable.icon_mail_box_time_gray);
                // Invalid shares never show an unread badge.
                msgNumView.setVisibility(View.INVISIBLE);
                effectiveTimeView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.hint_gray));
                effectiveTimeView.setText(R.string.invalid);
                timeView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.hint_gray));
                // Uses the same type-to-icon mapping as the valid branch, but with the gray icons.
                switch (share.getShareType()) {
                    case 2:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_friend_gray);
                        break;
                    case 1:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_wechat_gray);
                        break;
                    case 3:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_qq_gray);
                        break;
                    case 4:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_qzone_gray);
                        break;
                    case 5:
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_sina_gray);
                        break;
                    case 6:
                        noticeView.setText(context.getString(R.string.warm_prompt));
                        noticeContentView.setText(context.getString(R.string.click_avatar_down_qecode));
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_code_gray);
                        break;
                    case 7:
                        noticeView.setText(context.getString(R.string.warm_prompt));
                        noticeContentView.setText(context.getString(R.string.click_avatar_copy_link));
                        avatarView.setImageResource(R.drawable.icon_mail_box_type_link_gray);
                        break;
                    default:
                        break;
                }
            }
        }

        public void setClickListener(OnItemClickListener l) {
            this.clickListener = l;
        }

        @Override
        public void onClick(View v) {
            // The avatar is handled here, and any other click, namely the row itself, goes to the
            // item listener.
            int vId = v.getId();
            switch (vId) {
                case R.id.iv_mail_box_avatar:
                    // Only valid type 7 shares with a non-empty URL copy the link.
                    if (share.isFlag() && share.getShareType() == 7) {
                        if (!TextUtils.isEmpty(share.getUrl())) {
                            KeyboardUtils.copyText(v.getContext(), share.getUrl(),context.getString(R.string.copy_link));
                        }
                    } else if (share.isFlag() && share.getShareType() == 6) {
                        // Valid type 6 shares open the detail screen with the share passed as an
                        // extra and no transition animation; the cast below requires the bound
                        // context to be a MailBoxActivity.
                        Intent intent = new Intent(v.getContext(), MsgPaperDetailActivity.class);
                        intent.putExtra("msg_paper_detail_from_key",1);
                        intent.putExtra("MsgPaperDetailCode", share);
                        context.startActivity(intent);
                        ((MailBoxActivity) context).overridePendingTransition(0, 0);
                    }
                    break;
                default:
                    // Passes getAdapterPosition so the position accounts for any removals made
                    // since the row was bound.
                    if (clickListener != null) {
                        clickListener.onItemClick(share, getAdapterPosition());
                    }
                    break;
            }
        }

    }
}
