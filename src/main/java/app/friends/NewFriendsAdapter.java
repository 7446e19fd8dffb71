/*
 * Binds incoming friend requests to a swipe-menu RecyclerView. onCreateContentView inflates the
 * row content, onCompatCreateViewHolder wraps it in a NewFriendViewHolder, and onBindViewHolder
 * fills the name and message from MyNewFriendInfo. The request type picks the row's trailing
 * control. Taps go to a single NewFriendActionListener: the agree button reports the request
 * object, while a tap on the whole row reports its adapter position. setNewFriends stores the list
 * without notifying, so the caller refreshes the view itself.
 */
package app.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class NewFriendsAdapter extends SwipeMenuAdapter<NewFriendsAdapter.NewFriendViewHolder> {
    private List<MyNewFriendInfo> newFriends;

    private NewFriendActionListener actionListener;
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friends, parent, false);
    }

    @Override
    public NewFriendViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new NewFriendViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(NewFriendViewHolder holder, final int position) {
        holder.nameView.setText(""+newFriends.get(position).fromUserNickName);
        holder.descView.setText(""+newFriends.get(position).content);
        // Type 1 shows the agree button, 1002 shows the tip text, and any other value hides both.
        // Each branch sets both views because holders are recycled.
        if(newFriends.get(position).type == 1) {
            holder.tipView.setVisibility(View.GONE);
            holder.agreeView.setVisibility(View.VISIBLE);
            holder.agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(actionListener!=null) {
                        actionListener.onAgree(newFriends.get(position));
                    }
                }
            });
        }else if(newFriends.get(position).type == 1002) {
            holder.agreeView.setVisibility(View.GONE);
            holder.tipView.setVisibility(View.VISIBLE);
        }else{
            holder.agreeView.setVisibility(View.GONE);
            holder.tipView.setVisibility(View.GONE);
        }
        // The holder's own copy of the listener is refreshed on every bind, so a listener changed
        // through setActionListener reaches a row once that row is bound again.
        holder.setListener(actionListener);
    }

    @Override
    public int getItemCount() {
        return newFriends==null?0:newFriends.size();
    }

    public void setNewFriends(List<MyNewFriendInfo> newFriends) {
        this.newFriends = newFriends;
    }

    public void setActionListener(NewFriendActionListener listener) {
        this.actionListener = listener;
    }

    static class NewFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameView;
        TextView descView;
        ImageView iconView;
        TextView tipView;
        TextView agreeView;

        NewFriendActionListener listener;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable and routes to onClick below.
            itemView.setOnClickListener(this);
            nameView = (TextView)itemView.findViewById(R.id.item_name);
            descView = (TextView)itemView.findViewById(R.id.item_des_content);
            iconView = (ImageView)itemView.findViewById(R.id.item_icon);
            tipView = (TextView)itemView.findViewById(R.id.txt_tip);
            agreeView = (TextView)itemView.findViewById(R.id.txt_agreen);
        }

         public void setListener(NewFriendActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if(listener!=null) {
                // getAdapterPosition gives the row's position at tap time. It returns
                // RecyclerView.NO_POSITION (-1) when the holder is no longer bound to an item.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface NewFriendActionListener{
        void onAgree(MyNewFriendInfo newFriend);
        void onItemClick(int position);
    }
}
