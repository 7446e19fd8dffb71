/*
 * Shows a chat thread of printed-paper messages in a RecyclerView, choosing one of three row
 * layouts per message and routing each row's taps to a ChatItemListener. The host calls
 * setMessages and setFriendInfo before rows bind, because binding indexes the message list and
 * picture loading stores sizes under the friend's user id. Every picture row goes through
 * loadImage. It sizes the ImageView from the stored dimensions, loads the paper image with Glide
 * and, when no size was stored yet, writes the real bitmap size back into the message and
 * ChatMessageDao. setPendingPrintId lets the host mark one message as printed on its next bind.
 */
package app.chat.ui;

import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chatstore.ChatMessageDao;
import app.download.OssUrlHelper;
import app.session.UserManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from setMessages, and positions index straight into it; binding and
     * loading also change entries in place (isPrint, imgWidth, imgHeight).
     */
    private List<ChatMessageInfo> messages;

    /**
     * Replaced only by a non-null argument; its userId keys the size updates written through
     * ChatMessageDao.
     */
    private FriendsDetailInfo friendInfo;

    private LayoutInflater inflater;
    private Context context;
    private String myPic;
    private String friendPic;
    /**
     * -1 means no pending message; it is consumed by the first self-row bind whose printId
     * matches.
     */
    private int pendingPrintId = -1;
    private ChatItemListener listener;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setMessages(List<ChatMessageInfo> dataList) {
        messages = dataList;
    }

    public void setFriendInfo(FriendsDetailInfo friendInfo) {
        // myPic is refreshed from the logged-in user on every call, even when friendInfo is null,
        // in which case the earlier friend values stay.
        myPic = UserManager.getInstance().getLoginResult().pic;
        if (friendInfo != null) {
            friendPic = friendInfo.pic;
            this.friendInfo = friendInfo;
        }
    }

    /**
     * Static, so one value is shared by every adapter instance; setLastPosition writes it through
     * the instance.
     */
    public static int lastPosition;

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setPendingPrintId(int pendingPrintId) {
        this.pendingPrintId = pendingPrintId;
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public int getLastMessageIndex() {
        // A null or empty list gives 0, the same value a one-message list gives.
        if (messages != null && !messages.isEmpty()) {
            return messages.size() - 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps each message to a layout: 0 (self) for any receiveType other than 1; 1 (friend) for
        // receiveType 1 with isPrint 1; 2 (unread) for receiveType 1 with any other isPrint, e.g.
        // receiveType 1 and isPrint 0 gives 2.
        int itemType = 0;
        if(messages.get(position).receiveType == 1) {
            itemType = 2;
            if (messages.get(position).isPrint == 1) {
                itemType = 1;
            }
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0, 1 and 2, which are the three cases below.
        switch (viewType) {
            case 0:
                View rootView = inflater.inflate(R.layout.item_chat_msg_me, parent, false);
                return new SelfMessageHolder(rootView);
            case 2:
                View unreadView = inflater.inflate(R.layout.item_chat_msg_friend_unread, parent, false);
                return new UnreadMessageHolder(unreadView);
            case 1:
                View friendView = inflater.inflate(R.layout.item_chat_msg_friend, parent, false);
                return new FriendMessageHolder(friendView);
            default:
                return null;
        }
    }

    /**
     * The address of a paper's picture: a full URL as it is, else the OSS object under printpaper/.
     */
    public static String paperUrl(String path) {
        // When path starts with printPaperPath, the text after that prefix is taken so
        // printPaperUrl does not add it twice; any other path passes through unchanged.
        // String.split reads printPaperPath as a regular expression.
        return OssUrlHelper.resolveOssUrl(OssUrlHelper.printPaperUrl(
                path.startsWith(OssUrlHelper.printPaperPath)
                        ? path.split(OssUrlHelper.printPaperPath)[1] : path));
    }

    /**
     * Fixes the view's width to chat_img_width2 and, when the message has a stored size, derives
     * its height before loading, so the row already has its final height while the picture
     * arrives.
     */
    private void loadImage(final ImageView imageView, final int position) {
        String newPath = paperUrl(messages.get(position).img);
        LogUtils.debug("printPicUrl:" + newPath);
        final int maxWidth = context.getResources().getDimensionPixelOffset(com.libcore.R.dimen.chat_img_width2);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = maxWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(lp);

        final int width = messages.get(position).imgWidth;
        final int height = messages.get(position).imgHeight;
        if (width > 0 && height > 0) {
            lp = imageView.getLayoutParams();
            lp.width = maxWidth;
            // Height keeps the image's aspect ratio, e.g. maxWidth 600 and a 1000x2000 image give
            // 600 * 2.0 = 1200.
            lp.height = (int) (lp.width * (height * 1.0f / width));
            if (lp.width > 0 && lp.height > 0) {
                imageView.setLayoutParams(lp);
            }
        }
        LogUtils.debug("width:" + width + " ,height:" + height + " ,lp.width:" + imageView.getWidth() + " ,lp.height:" + imageView.getHeight());
        // The Glide target from an earlier bind of this view is kept as a tag; clearing it stops a
        // request made for another position from landing in a recycled row, and the old picture is
        // removed at once.
        Object previousTarget = imageView.getTag(R.id.iv_paper);
        if (previousTarget instanceof Target) {
            Glide.clear((Target<?>) previousTarget);
            imageView.setImageDrawable(null);
        }
        Target<GlideDrawable> paperTarget = Glide
                .with(context)
                .load(newPath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks leaves Glide's normal handling in
                        // place, so the target below still gets the result.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(R.mipmap.icon_friend_avatar)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                        //更新图片
                        int curWidth = messages.get(position).imgWidth;
                        int curHeight = messages.get(position).imgHeight;
                        // Both stored dimensions at 0 means the size was never recorded. The real
                        // bitmap size is saved into the message and persisted under
                        // friendInfo.userId, so later binds take the sizing path above.
                        if (curWidth == 0 && curHeight == 0) {
                            ChatMessageInfo info = messages.get(position);
                            info.imgWidth = bitmap.getWidth();
                            info.imgHeight = bitmap.getHeight();
                            ChatMessageDao.getInstance(BaseApplication.getInstance()).updateSize(friendInfo.userId, info);

                            // Only the newest message's view is resized right away from the
                            // bitmap's ratio; other rows get the stored size the next time they
                            // bind.
                            if (position == messages.size() - 1) { // 最后一张
                                ViewGroup.LayoutParams lastLp = imageView.getLayoutParams();
                                lastLp.width = maxWidth;
                                lastLp.height = (int) (lastLp.width * (bitmap.getHeight() * 1.0f / bitmap.getWidth()));
                                if (lastLp.width > 0 && lastLp.height > 0) {
                                    imageView.setLayoutParams(lastLp);
                                }
                            }
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
        // Stored so the next loadImage on this view can clear this request first.
        imageView.setTag(R.id.iv_paper, paperTarget);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessageInfo info = messages.get(position);
        // A null entry leaves the recycled row as it was.
        if (info == null) return;

        if (holder instanceof SelfMessageHolder) {
            SelfMessageHolder myHolder = (SelfMessageHolder) holder;
            LogUtils.debug("my.paperLength:" + messages.get(position).paperLength);
            loadImage(myHolder.paperView, position);
            myHolder.statusText.setVisibility(View.GONE);

            // Runs before the status checks so a message marked printed here already shows the
            // read status in this same bind; resetting to -1 means only the first match is marked.
            if (pendingPrintId != -1 && info.printId == pendingPrintId) {
                info.isPrint = 1;
                pendingPrintId = -1;
            }

            int type = info.receiveType;
            // receiveType 3 hides both progress and resend; 0 shows the spinner, which resends on
            // tap; any other value shows the resend button.
            if (type == 3) {
                myHolder.resendView.setVisibility(View.GONE);
                myHolder.progressBar.setVisibility(View.GONE);
                myHolder.resendView.setOnClickListener(null);
                if (1 == info.isPrint) {
                    myHolder.statusText.setVisibility(View.VISIBLE);
                    myHolder.statusText.setText(context.getString(R.string.to_user_has_read_msg));
                }
            } else if (type == 0) {
                myHolder.resendView.setVisibility(View.GONE);
                myHolder.progressBar.setVisibility(View.VISIBLE);
                myHolder.progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the id at click time from the current list, while the resend
                        // button below uses the id captured at bind.
                        listener.onResend(messages.get(position).id);
                    }
                });
            } else {
                myHolder.progressBar.setVisibility(View.GONE);
                myHolder.resendView.setVisibility(View.VISIBLE);
                myHolder.resendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResend(info.id);
                    }
                });
            }
            // The listener captures position and message now; see MessageLongClickListener for
            // what reaches the callback.
            myHolder.paperView.setOnLongClickListener(new MessageLongClickListener(myHolder.rootView, position, messages.get(position), 0, myHolder.rootView.getHeight()));
            myHolder.paperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Self and friend rows call the listener without a null check, so setListener
                    // must come before the user can tap.
                    listener.onItemClick(position);
                }
            });
        } else if (holder instanceof UnreadMessageHolder) {
            // Without a listener, unread rows get no length text and no handlers.
            if (listener != null) {
                UnreadMessageHolder unreadMessageHolder = (UnreadMessageHolder) holder;
                // The length shows only from 10 upward, e.g. 12 gives "12CM" and 9 gives an empty
                // text.
                String paperLength = messages.get(position).paperLength >= 10 ? messages.get(position).paperLength + "CM" : "";
                unreadMessageHolder.paperLengthText.setText(paperLength);

                unreadMessageHolder.unreadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's progress bar, cancel button and length text are passed along
                        // so the listener can drive the download display itself.
                        listener.onDownloadClick(position, unreadMessageHolder.downloadProgress, unreadMessageHolder.cancelButton, unreadMessageHolder.paperLengthText);
                    }
                });
                unreadMessageHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restores the idle look before notifying: INVISIBLE keeps the progress
                        // bar's space, the cancel button goes away and the length returns.
                        unreadMessageHolder.downloadProgress.setVisibility(View.INVISIBLE);
                        unreadMessageHolder.cancelButton.setVisibility(View.GONE);
                        unreadMessageHolder.paperLengthText.setVisibility(View.VISIBLE);
                        listener.onCancelUpload(position);
                    }
                });
                unreadMessageHolder.rootView.setOnLongClickListener(new MessageLongClickListener(unreadMessageHolder.rootView, position, messages.get(position), 0, unreadMessageHolder.rootView.getHeight()));
            }
        } else if (holder instanceof FriendMessageHolder) {
            LogUtils.debug("friend.paperLength:" + messages.get(position).paperLength);
            FriendMessageHolder friendHolder = (FriendMessageHolder) holder;
            loadImage(friendHolder.paperView, position);
            friendHolder.paperView.setOnLongClickListener(new MessageLongClickListener(friendHolder.rootView, position, messages.get(position), 0, friendHolder.rootView.getHeight()));

            friendHolder.paperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Holds the row view, position and message from bind time. On a long press it reads the view's
     * current screen position and passes its y value as the callback's last argument.
     */
    private class MessageLongClickListener implements View.OnLongClickListener {

        private int position;
        private View view;
        private int extraOffset;
        private float rootHeight;
        private ChatMessageInfo message;

        public MessageLongClickListener(View view, int position, ChatMessageInfo message, int extraOffset, float rootHeight) {
            this.view = view;
            this.position = position;
            this.message = message;
            this.extraOffset = extraOffset;
            this.rootHeight = rootHeight;
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                listener.onItemLongClick(view, position, message, extraOffset, location[1]);
            }
            // Returning false leaves the long press unconsumed, so the view's click listener can
            // still fire on release.
            return false;
        }
    }

    /**
     * Implemented by the host: onResend gets a message id, and the other callbacks get adapter
     * positions.
     */
    public interface ChatItemListener {
        void onResend(int id);

        void onDownloadClick(int position, ProgressBar downloadProgress, ImageView cancelButton, TextView paperLengthText);

        void onCancelUpload(int position);

        void onItemClick(int position);

        void onItemLongClick(View view, int position, ChatMessageInfo message, int extraOffset, float rootHeight);
    }

    /**
     * Looks up the row's views once per inflation; statusText is hidden on every bind and shown
     * again only for printed messages.
     */
    public static class SelfMessageHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView avatarView;
        ImageView paperView;
        ImageView resendView;
        ProgressBar progressBar;

        private final TextView statusText;

        public SelfMessageHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_rootview);
            avatarView = itemView.findViewById(R.id.imgV_avatar);
            paperView = itemView.findViewById(R.id.iv_paper);
            resendView = itemView.findViewById(R.id.imgV_send_again);
            progressBar = itemView.findViewById(R.id.progressBar_small);
            statusText = itemView.findViewById(R.id.tvChatStatus);
        }
    }

    /**
     * Holds the download controls that onDownloadClick receives and the cancel handler toggles.
     */
    public static class UnreadMessageHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView avatarView;
        TextView friendText;
        View unreadLayout;
        ProgressBar downloadProgress;
        ImageView cancelButton;
        TextView paperLengthText;

        public UnreadMessageHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_rootview);
            avatarView = itemView.findViewById(R.id.imgV_avatar);
            friendText = itemView.findViewById(R.id.txt_friend);
            unreadLayout = itemView.findViewById(R.id.layout_unread);
            downloadProgress = itemView.findViewById(R.id.pb_download);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            paperLengthText = itemView.findViewById(R.id.tv_paper_length);
        }
    }

    /**
     * Holds only the root and picture views, because friend rows show no status or resend
     * controls.
     */
    public static class FriendMessageHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView avatarView;
        ImageView paperView;

        public FriendMessageHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_rootview);
            avatarView = itemView.findViewById(R.id.imgV_avatar);
            paperView = itemView.findViewById(R.id.iv_paper);
        }
    }
}
