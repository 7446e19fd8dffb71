/*
 * Backs a swipe-menu RecyclerView with subscriptions whose state is 1, ordered by timestamp, and
 * lets the list be narrowed by keyword. setSubscriptions refills allItems as the full snapshot and
 * visibleItems as the rows actually bound. filterByKeyword rebuilds visibleItems from allItems
 * through matchedItems, so narrowing never loses entries. After each refill it posts a
 * GetSubscriptionEvent, -3 when nothing was accepted and -4 otherwise, then reapplies any stored
 * keyword. Rows show name, description, an unread marker and a circular avatar, and pass taps and
 * long presses to the ItemListener.
 */
package app.subscription.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetSubscriptionEvent;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.utils.ListSorter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import eventbus.EventBusHelper;
import app.image.CircleTransform;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class AcceptedSubscriptionAdapter extends SwipeMenuAdapter<AcceptedSubscriptionAdapter.ItemViewHolder> {

    public interface ItemListener {
        void onItemClick(SubscriptionShowInfo info);
        void onItemLongClick(SubscriptionShowInfo info);
    }

    private ItemListener listener;

    /**
     * Rows actually bound: getItemCount and onBindViewHolder read only this list.
     */
    private List<SubscriptionShowInfo> visibleItems = new ArrayList<>();
    private List<SubscriptionShowInfo> matchedItems = new ArrayList<>();
    /**
     * Every accepted entry from the last setSubscriptions call; both branches of filterByKeyword
     * rebuild visibleItems from here.
     */
    private List<SubscriptionShowInfo> allItems = new ArrayList<>();
    /**
     * Last keyword given to filterByKeyword; setSubscriptions reapplies it when it is non-empty.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    @Override
    public int getItemCount() {
        if (visibleItems == null) {
            return 0;
        }
        return visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows carry no per-item identity.
        return 0;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (visibleItems.get(position) == null) {
            return;
        }
        holder.nameView.setText(visibleItems.get(position).getShowName());
        // Concatenating with an empty string turns a null describe into the text "null" instead of
        // passing null to setText.
        holder.describeView.setText(visibleItems.get(position).describe + "");
        // The marker shows only for a positive count; zero or below uses GONE so the marker takes
        // no space.
        if (visibleItems.get(position).unReadCount > 0){
            holder.unreadView.setVisibility(View.VISIBLE);
        }else {
            holder.unreadView.setVisibility(View.GONE);
        }
        // The logo URL goes through StringHelper.nullToEmptyString, and the default avatar shows
        // while loading and on error, cropped to a circle.
        Glide.with(mContext)
                .load(StringHelper.nullToEmptyString(visibleItems.get(position).imgLog))
                .transform(new CircleTransform(mContext))
                .error(R.mipmap.icon_friend_avatar)
                .placeholder(R.mipmap.icon_friend_avatar)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iconView);
        // Each listener keeps the position from bind time and looks the item up in visibleItems on
        // click; with no listener set, a tap does nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(visibleItems.get(position));
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null){
                    listener.onItemLongClick(visibleItems.get(position));
                }
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
    }

    @Override
    public ItemViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ItemViewHolder(realContentView);
    }

    public AcceptedSubscriptionAdapter() {
        super();
        // Glide loads in onBindViewHolder use this application context instead of a view's
        // context.
        mContext= BaseApplication.getInstance().getApplicationContext();
    }

    public void setSubscriptions(List<SubscriptionShowInfo> subscriptions){
        // Orders the input by its getTimeStamp method before filtering, so the accepted rows keep
        // that order.
        new ListSorter<SubscriptionShowInfo>().sortByMethod(subscriptions, "getTimeStamp", true);
        if (visibleItems != null){
            visibleItems.clear();
        }else {
            visibleItems = new ArrayList<>();
        }
        if (subscriptions != null){
            for (SubscriptionShowInfo info : subscriptions) {
                // Only entries with state 1 are kept; every other state is dropped.
                if (info.state == 1) {
                    visibleItems.add(info);
                }
            }
        }
        // Copies the accepted rows into allItems so a later empty-keyword filter can restore them.
        if (allItems != null){
            allItems.clear();
            allItems.addAll(visibleItems);
        }else {
            allItems = new ArrayList<>();
        }
        // Tells subscribers whether the accepted list ended up empty (-3) or not (-4).
        if (allItems.size() == 0){
            EventBusHelper.getDefault().post(new GetSubscriptionEvent(-3));
        }else {
            EventBusHelper.getDefault().post(new GetSubscriptionEvent(-4));
        }
        // With a stored keyword, the fresh data is narrowed straight away to the same search.
        if (!TextUtils.isEmpty(keyword)) {
            filterByKeyword(keyword);
        }
    }

    public void setListener(ItemListener listener){
        this.listener = listener;
    }

    /**
     * An empty or null keyword restores every item. Otherwise an item matches when its nickName or
     * describe contains the keyword, case-sensitively. For example, "ab" matches "Cab" but not
     * "AB".
     */
    public void filterByKeyword(String keyword) {
        this.keyword = keyword;
        if (matchedItems == null) {
            matchedItems = new ArrayList<>();
        }
        // matchedItems is scratch space, emptied before each pass.
        matchedItems.clear();

        if (TextUtils.isEmpty(keyword)) {
            visibleItems.clear();
            visibleItems.addAll(allItems);
            notifyDataSetChanged();
        } else {
            if (allItems != null) {
                for (SubscriptionShowInfo info : allItems) {
                    if ((!TextUtils.isEmpty(info.nickName) && info.nickName.contains(keyword)) ||
                            (!TextUtils.isEmpty(info.describe) && info.describe.contains(keyword))) {
                        matchedItems.add(info);
                    }
                }
                // Replace the bound rows with the matches and redraw the whole list.
                visibleItems.clear();
                visibleItems.addAll(matchedItems);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateContentView(final ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_info, parent, false);
    }

    /**
     * Holds the row views found once in item_subscription_info, including the unread marker.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView iconView;
        public TextView nameView;
        public TextView describeView;
        public ImageView unreadView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.item_rootview);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            describeView = (TextView) itemView.findViewById(R.id.item_des_content);
            unreadView = (ImageView) itemView.findViewById(R.id.imgV_unread);
        }

    }
}
