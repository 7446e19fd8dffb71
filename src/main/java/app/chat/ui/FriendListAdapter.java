/*
 * Builds a search-result list from two sections: matching chats from friendShowList and matching
 * friends from friendList, each with a header and a trailing divider, followed by one row offering
 * the typed keyword itself. getItemCount recomputes chatCount, friendCount and itemCount, and
 * getItemViewType, binding and the click handlers read those fields. RecyclerView takes the count
 * before resolving positions, so those fields are current when positions are read. An empty
 * keyword shows nothing, and with both lists empty only the keyword row remains. Taps reach a
 * FriendClickListener as a friend id or as the keyword.
 */
package app.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.widget.CornerImageView;

import java.util.List;
import java.util.Locale;

public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String searchKeyword;

    /**
     * View-type ids; TYPE_EMPTY has no branch of its own in onCreateViewHolder and falls to the
     * keyword row.
     */
    private   int TYPE_CHAT_FRIEND = 0;
    private   int TYPE_FRIEND_INFO = 1;
    private   int TYPE_DIVIDER = 2;
    private  int TYPE_EMPTY = 3;
    private  int TYPE_HISTORY_HEADER = 4;
    private  int TYPE_FRIENDS_HEADER = 5;
    /**
     * Cached by getItemCount for getItemViewType.
     */
    private int itemCount;
    /**
     * Scratch index into the data list, set on each bind.
     */
    private int currentIndex;

    List<ChatFriendShowInfo> friendShowList;
    List<FriendsDetailInfo>  friendList;

    /**
     * Each section count includes its header and its divider, or is 0 when the list is empty.
     */
    int chatCount = 0;
    int friendCount = 0;

    public FriendClickListener listener;

    private LayoutInflater inflater;

    public FriendListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ChatFriendShowInfo>  friendShowList,List<FriendsDetailInfo>  friendList) {
        this.friendShowList = friendShowList;
        this.friendList=friendList;
    }

    public void setListener(FriendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // A null or empty keyword hides every row, whatever data is set.
        if(TextUtils.isEmpty(searchKeyword)) {
            return 0;
        }

        if(friendShowList!=null&&friendShowList.size()>0){
            chatCount = friendShowList.size() + 2; // 包括分割线
        } else {
            chatCount = 0;
        }

        if(friendList!=null&&friendList.size()>0){
            friendCount=friendList.size()+2;
        }else{
            friendCount=0;
        }

        // The extra 1 is the keyword row, e.g. 2 chats and 3 friends give 4 + 5 + 1 = 10 rows.
        if((friendCount+chatCount)==0){
            itemCount=1;
        }else{
            itemCount=chatCount+friendCount+1;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads itemCount from the latest getItemCount, so 1 means both sections are empty.
        if (itemCount == 1) { // 两个列表都为空
            return TYPE_EMPTY;
        }

        if(position==0){
            if(chatCount>0) {
                return TYPE_HISTORY_HEADER;
            }else{
                return TYPE_FRIENDS_HEADER;
            }
        }

        // With 2 chats and 3 friends (chatCount 4, friendCount 5): 0 history header, 1-2 chats, 3
        // divider, 4 friends header, 5-7 friends, 8 divider, 9 keyword row.
        if(position == (chatCount-1)){
            return TYPE_DIVIDER;
        }

        if(position == chatCount && friendCount > 0){
            return TYPE_FRIENDS_HEADER;
        }

        // With no chats, chatCount is 0: row 0 is the friends header and the section's divider
        // sits at friendCount - 1.
        if(position == (chatCount+friendCount-1)){
            return TYPE_DIVIDER;
        }

        if (position == (chatCount+friendCount)) {
            return TYPE_EMPTY;
        }

        // A chatCount of 0 gives -1 here, so every remaining row is a friend row.
        if(position<(chatCount-1)) {
            return TYPE_CHAT_FRIEND;
        }else{
            return TYPE_FRIEND_INFO;
        }
    }

  public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendItemHolder) {
            // Subtracting 1 skips the history header, e.g. position 1 reads friendShowList index
            // 0.
            currentIndex = position - 1;
            FriendItemHolder friendItem = (FriendItemHolder) holder;
            friendItem.nameText.setText(friendShowList.get(currentIndex).getFriendShowItemName());
            if(friendShowList.get(currentIndex).unReadCount==0) {
                friendItem.descText.setText("");
            }else{
                // Shows the unread count through the get_new_script format; a count of 0 clears
                // the text.
                friendItem.descText.setText(String.format(Locale.getDefault(), BaseApplication.getInstance().getString(R.string.get_new_script),String.valueOf(friendShowList.get(currentIndex).unReadCount)));
            }
            // now is taken in seconds, so chatTime is compared in seconds.
            String formatTime= DateTimeUtils.formatTimeAgo(friendShowList.get(currentIndex).chatTime,System.currentTimeMillis()/1000);
            // Left unchanged when formatTimeAgo returns empty text.
            if(!TextUtils.isEmpty(formatTime)) {
                friendItem.tipText.setText(formatTime);
            }
            friendItem.setListener(listener);
        }else if(holder instanceof FriendInfoHolder){
            // Skips the chat section and the friends header, e.g. position 5 with chatCount 4
            // reads friendList index 0.
            currentIndex = position - chatCount - 1;
            FriendInfoHolder friendItem = (FriendInfoHolder)holder;
            friendItem.nameText.setText(friendList.get(currentIndex).getShowItemName());
            friendItem.setListener(listener);
        }else if(holder instanceof SearchResultHolder){
            SearchResultHolder resultHolder=(SearchResultHolder)holder;
            resultHolder.setListener(listener);
            // The keyword row echoes the current keyword.
            resultHolder.descText.setText(""+searchKeyword);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_CHAT_FRIEND) {
            View rootView = inflater.inflate(R.layout.item_chat_friend, parent, false);
            return new FriendItemHolder(rootView);
        }else if(viewType==TYPE_FRIEND_INFO) {
            View rootView = inflater.inflate(R.layout.item_friend_info, parent, false);
            return new FriendInfoHolder(rootView);
        }else if(viewType==TYPE_DIVIDER){
            View rootView = inflater.inflate(R.layout.item_divider_line_20dp, parent, false);
            return new DividerHolder(rootView);
        }else if(viewType==TYPE_HISTORY_HEADER){
            // Both headers share one layout; each header holder sets its own title when created.
            View rootView = inflater.inflate(R.layout.item_chat_cate_name, parent, false);
            return new HistoryHeaderHolder(rootView);
        }else if(viewType==TYPE_FRIENDS_HEADER){
            View rootView = inflater.inflate(R.layout.item_chat_cate_name, parent, false);
            return new FriendsHeaderHolder(rootView);
        }else{
            View rootView = inflater.inflate(R.layout.item_select_network_user, parent, false);
            return new SearchResultHolder(rootView);
        }
    }

    public interface FriendClickListener {
        void onFriendSelected(long friendId);
        void onKeywordSelected(String keyword);
    }

    /**
     * Reads searchKeyword when tapped, so it reports the keyword current at that moment.
     */
    class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FriendClickListener listener;
        TextView descText;

        public SearchResultHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            descText = itemView.findViewById(R.id.item_des_content);

        }

        public void setListener(FriendClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onKeywordSelected(searchKeyword);
            }
        }
    }
    class FriendItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView descText;
        CornerImageView avatarView; // item_icon 是圆角图片
        FriendClickListener listener;
        TextView tipText;

        public FriendItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.item_name);
            descText = itemView.findViewById(R.id.item_des_content);
            avatarView = itemView.findViewById(R.id.item_icon);
            tipText = itemView.findViewById(R.id.txt_tip);
        }

        public void setListener(FriendClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Uses the same offset as binding: one header row before the chats.
                listener.onFriendSelected(friendShowList.get(getAdapterPosition()-1).friendId);
            }
        }
    }

    class FriendInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView iconView;
        FriendClickListener listener;

        public FriendInfoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.item_name);
            iconView = itemView.findViewById(R.id.item_icon);
        }

        public void setListener(FriendClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Uses the same offset as binding: the chat section and the friends header come
                // before the friends.
                listener.onFriendSelected(friendList.get(getAdapterPosition()-chatCount-1).userId);
            }
        }
    }

    class DividerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public DividerHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }
    class HistoryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The title is set once at inflation, since every history header shows the same text.
         */
        public HistoryHeaderHolder(View itemView) {
            super(itemView);
            TextView nameText = itemView.findViewById(R.id.txt_cate_name);
            nameText.setText(BaseApplication.getInstance().getString(R.string.chat_history));
        }

        @Override
        public void onClick(View v) {

        }
    }

    class FriendsHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The title is set once at inflation, since every friends header shows the same text.
         */
        public FriendsHeaderHolder(View itemView) {
            super(itemView);
            TextView nameText = itemView.findViewById(R.id.txt_cate_name);
            nameText.setText(BaseApplication.getInstance().getString(R.string.chat_friends));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
