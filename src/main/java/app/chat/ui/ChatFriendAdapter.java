package app.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.utils.DateTimeUtils;

import com.bumptech.glide.Glide;

import java.util.Locale;

import adapter.BaseListAdapter;
import app.session.UserManager;
import app.image.RoundedBorderTransformation;

/**
 * List adapter for chat friends. Rows are recycled through ViewHolder2, so every view field that
 * one branch sets must be reset by the others.
 */
public class ChatFriendAdapter extends BaseListAdapter<ChatFriendShowInfo> {

    /**
     * Holds only the item bound most recently, so it is overwritten on each getView call and must
     * not be read as a per-row value.
     */
    private ChatFriendShowInfo currentInfo;

    public ChatFriendAdapter(Context context) {
        super(context);
    }
    static class ViewHolder2 {
        RelativeLayout rootView;
        ImageView iconView;
        TextView nameView;
        TextView tipView;
        TextView descView;
        ImageView unreadIconView;
        View bottomLine;
        View dividerLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chat_friend, null);
            viewHolder = new ViewHolder2();
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.item_rootview);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.item_des_content);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.tipView = (TextView) convertView.findViewById(R.id.txt_tip);
            viewHolder.unreadIconView = (ImageView) convertView.findViewById(R.id.imgV_unread);
            viewHolder.bottomLine = convertView.findViewById(R.id.view_bottom);
            viewHolder.dividerLine = convertView.findViewById(R.id.view_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Only the last row shows the bottom line in place of the divider. Both views are set
        // either way because the row may be recycled.
        if (position == items.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        currentInfo = items.get(position);

        if (currentInfo != null) {
            // Times are compared in seconds: the current millis are divided by 1000 to match
            // chatTime.
            String time = DateTimeUtils.formatTimeAgo(currentInfo.chatTime, System.currentTimeMillis() / 1000);
            String showTip = "";

            switch (currentInfo.userType) {
                case 0:
                    Glide.with(context).load(UserManager.nullToEmptyStr(currentInfo.friendPic)).transform(new RoundedBorderTransformation(context))
                            .error(R.drawable.icon_miaobao_team).into(viewHolder.iconView);
                    // The row for friend id 100000 is bound but hidden with GONE. Its nickname is
                    // overwritten in the item itself, so the list data changes here.
                    if (currentInfo.friendId == 100000) {
                        showTip = context.getString(R.string.miaobao_team);
                        currentInfo.friendNickName = showTip;
                        viewHolder.nameView.setText(showTip);
                        convertView.setVisibility(View.GONE);
                    } else {
                        // Visibility must be restored because a recycled view may have been hidden
                        // by the branch above.
                        convertView.setVisibility(View.VISIBLE);
                        viewHolder.nameView.setText(currentInfo.getFriendShowItemName());
                    }
                    // The tip is left unchanged when time is empty, so a recycled row can keep the
                    // previous item's text.
                    if (!TextUtils.isEmpty(time)) {
                        viewHolder.tipView.setText(time);
                    }
                    break;
                // userType -1 rows are fixed entries chosen by subscriptionId; other subscription
                // ids keep whatever a recycled view showed.
                case -1:
                    switch (currentInfo.subscriptionId) {
                        case -101:
                            viewHolder.nameView.setText(context.getString(R.string.subscriptions));
                            viewHolder.descView.setText(R.string.build_your_own_platform);
                            viewHolder.iconView.setImageResource(R.mipmap.icon_subscription_white);
                            viewHolder.tipView.setText("");
                            // Any positive unread count becomes -3, so the unread switch below
                            // shows the dot without a number. The item itself is changed, so this
                            // holds on later binds too.
                            currentInfo.unReadCount = currentInfo.unReadCount > 0 ? -3 : currentInfo.unReadCount;
                            break;
                        case -100:
                            viewHolder.nameView.setText(context.getString(R.string.material));
                            viewHolder.descView.setText(context.getString(R.string.world_successful));
                            viewHolder.iconView.setImageResource(R.mipmap.icon_material_white);
                            viewHolder.tipView.setText("");
                            break;
                        case -102:
                            viewHolder.nameView.setText(context.getString(R.string.my_mailbox));
                            viewHolder.iconView.setImageResource(R.drawable.icon_mail_box);
                            viewHolder.tipView.setText("");
                            break;
                    }
                    break;
            }

            // Every case sets descView, replacing the description set in the subscription branches
            // above. The default case covers positive counts and any negative value other than -2
            // or -3.
            switch (currentInfo.unReadCount) {
                case 0:
                    viewHolder.descView.setText("");
                    viewHolder.unreadIconView.setVisibility(View.GONE);
                    break;
                case -3:
                    viewHolder.descView.setText("");
                    viewHolder.unreadIconView.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    // -2 always shows a count of "1".
                    viewHolder.descView.setText(String.format(Locale.getDefault(), context.getString(R.string.get_new_script), "1"));
                    viewHolder.unreadIconView.setVisibility(View.VISIBLE);
                    break;
                default:
                    String format;
                    // Only friend id 100000 uses the message wording; all others use the script
                    // wording.
                    if (currentInfo.friendId != 100000) {
                        format = context.getString(R.string.get_new_script);
                    } else {
                        format = context.getString(R.string.get_new_msg);
                    }
                    viewHolder.descView.setText(String.format(Locale.getDefault(), format,
                            String.valueOf(currentInfo.unReadCount)));
                    viewHolder.unreadIconView.setVisibility(View.VISIBLE);
                    break;
            }

            // The background is set in both branches so recycled rows don't keep the pinned
            // colour.
            if (currentInfo.friendIsTop == 1) {
                viewHolder.rootView.setBackgroundColor(
                        BaseApplication.getInstance().getResources().getColor(R.color.line_gray));
            } else {
                viewHolder.rootView.setBackgroundColor(
                        BaseApplication.getInstance().getResources().getColor(com.libcore.R.color.white));
            }
        }

        // A new listener is attached on every bind and captures this position. Clicks look the
        // item up again by that position, so the data must not change size before the list is
        // rebound.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });

        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(items.get(position));
                }
                // Returns true even without a listener, so the long press is always consumed and
                // no normal click follows.
                return true;
            }
        });

        return convertView;
    }

    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        void onItemClick(ChatFriendShowInfo info);
        void onItemLongClick(ChatFriendShowInfo info);
    }
}
