/*
 * Shows phone-contact search results in a RecyclerView, one row per SearchUsersByMobiesResponse,
 * and turns taps into ContactActionListener calls. The caller supplies the list with setContacts
 * and the listener with setListener. onCreateViewHolder inflates a row and onBindViewHolder fills
 * it from contacts.get(position). A contact with isFriend equal to 1 shows a tip in place of the
 * add button, and a tap anywhere on the row reports the contact's mobile number for an invite.
 * getItemCount reads zero while contacts is null, so no row binds before a list arrives.
 */
package app.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.friend.m.SearchUsersByMobiesResponse;

import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference to the caller's list, so changes the caller makes to it show up only after
     * the adapter is told to refresh.
     */
    List<SearchUsersByMobiesResponse> contacts;
    private LayoutInflater inflater;
    /**
     * View type codes that onCreateViewHolder compares against; TYPE_DIVIDER selects the 20dp
     * divider line layout.
     */
    private int TYPE_CONTACT = 0;
    private int TYPE_DIVIDER = 1;

    public ContactActionListener listener;
    public ContactsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the list and does not call notifyDataSetChanged, so the caller must do that
     * before an attached RecyclerView redraws.
     */
    public void setContacts(List<SearchUsersByMobiesResponse> contacts) {
        this.contacts = contacts;
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return contacts!=null?contacts.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_CONTACT, so each row is built from item_tel_contacts.
        return TYPE_CONTACT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ContactViewHolder) {
            ContactViewHolder contactHolder = (ContactViewHolder)holder;
            contactHolder.nameView.setText(""+contacts.get(position).telName);
            contactHolder.descView.setText(String.format(Locale.getDefault(), BaseApplication.getInstance().getString(R.string.user_lanlavo_number), contacts.get(position).userName));
            contactHolder.setListener(listener);
            // Both branches set visibility on both tipView and addFriendView, because a recycled
            // holder may still show the other state from an earlier contact.
            if(contacts.get(position).isFriend==1) {
                contactHolder.addFriendView.setVisibility(View.GONE);
                contactHolder.tipView.setVisibility(View.VISIBLE);
            }else{
                contactHolder.tipView.setVisibility(View.GONE);
                contactHolder.addFriendView.setVisibility(View.VISIBLE);
                // The add button reports the contact's userId. The null check on listener runs at
                // click time, so a listener set after binding is still used.
                contactHolder.addFriendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null) {
                            listener.onAddFriend(contacts.get(position).userId);
                        }
                    }
                });
            }

            // A row tap calls onInvite with the mobile number, for friends and non-friends alike.
            contactHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null) {
                        listener.onInvite(contacts.get(position).mobile);
                    }
                }
            });
        }else if(holder instanceof DividerViewHolder){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_CONTACT falls through to the divider row.
        if(viewType==TYPE_CONTACT) {
            return new ContactViewHolder(inflater.inflate(R.layout.item_tel_contacts, parent, false));
        }
        return new DividerViewHolder(inflater.inflate(R.layout.item_divider_line_20dp, parent, false));
    }

    class DividerViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{


        public DividerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {

        }
    }
    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameView;
        TextView descView;
        ImageView iconView;
        TextView tipView;
        RelativeLayout rootView;
        TextView addFriendView;

        ContactActionListener listener;

        /**
         * Looks up the row's child views once, so later binds reuse them without searching the
         * layout again.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView)itemView.findViewById(R.id.item_name);
            iconView = (ImageView)itemView.findViewById(R.id.item_icon);
            descView = (TextView)itemView.findViewById(R.id.item_des_content);
            tipView = (TextView)itemView.findViewById(R.id.txt_tip);
            rootView = (RelativeLayout)itemView.findViewById(R.id.item_rootview);
            addFriendView = (TextView)itemView.findViewById(R.id.txt_add_friend);
        }

        public void setListener(ContactActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Callbacks raised from contact rows: onAddFriend receives the userId, and onInvite receives
     * the contact's mobile string.
     */
    public interface ContactActionListener{
        void onAddFriend(long userId);
        void onInvite(String mobile);
    }
}
