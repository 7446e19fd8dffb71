/*
 * Backs a swipe-menu RecyclerView with subscriptions whose state is 0, kept in input order, and
 * supports keyword narrowing. setSubscriptions puts the pending entries in both allItems and
 * visibleItems, and reapplies any stored keyword afterwards. filterByKeyword rebuilds visibleItems
 * from allItems through matchedItems, so clearing the keyword brings every pending entry back.
 * Rows show name, description and a circular avatar, and pass taps and long presses to the
 * ItemListener.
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
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import app.image.CircleTransform;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PendingSubscriptionAdapter extends SwipeMenuAdapter<PendingSubscriptionAdapter.ItemViewHolder> {

    public interface ItemListener {
        void onItemClick(SubscriptionShowInfo info);
        void onItemLongClick(SubscriptionShowInfo info);
    }

    private ItemListener listener;

    /**
     * Rows actually bound; getItemCount and onBindViewHolder read only this list.
     */
    private List<SubscriptionShowInfo> visibleItems = new ArrayList<>();
    private List<SubscriptionShowInfo> matchedItems = new ArrayList<>();
    /**
     * Full pending set from the last setSubscriptions call; filtering starts from this list.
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
        // A null describe shows as the text "null" because of the string concatenation.
        holder.describeView.setText(visibleItems.get(position).describe + "");
        // Resets the recycled ImageView to the default avatar before Glide starts, so a previous
        // row's picture is not shown meanwhile.
        holder.iconView.setImageResource(R.mipmap.icon_friend_avatar);
        // The logo URL goes through StringHelper.nullToEmptyString, and loading or failed images
        // fall back to the default avatar cropped to a circle.
        Glide.with(mContext)
                .load(StringHelper.nullToEmptyString(visibleItems.get(position).imgLog))
                .transform(new CircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.icon_friend_avatar)
                .placeholder(R.mipmap.icon_friend_avatar)
                .into(holder.iconView);
        // Listeners keep the bind-time position and read visibleItems on click; with no listener
        // set, the tap is ignored.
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
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public ItemViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ItemViewHolder(realContentView);
    }

    public PendingSubscriptionAdapter() {
        super();
        // Glide loads in onBindViewHolder use this application context.
        mContext= BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * Unlike the accepted list, no sorting is done and no event is posted, so rows follow the
     * caller's order.
     */
    public void setSubscriptions(List<SubscriptionShowInfo> subscriptions){
        if (visibleItems != null){
            visibleItems.clear();
        }else {
            visibleItems = new ArrayList<>();
        }
        if(subscriptions != null){
            for (SubscriptionShowInfo info : subscriptions) {
                // Only entries with state 0 are kept; all other states are skipped.
                if(info.state == 0){
                    visibleItems.add(info);
                }
            }
        }
        // Snapshot the pending rows into allItems so filtering can later restore them.
        if (allItems != null){
            allItems.clear();
            allItems.addAll(visibleItems);
        }else {
            allItems = new ArrayList<>();
        }
        // A stored keyword narrows the fresh data straight away to the same search.
        if (!TextUtils.isEmpty(keyword)) {
            filterByKeyword(keyword);
        }
    }

    public void setListener(ItemListener listener){
        this.listener = listener;
    }

    /**
     * 根据关键字过滤项目
     *
     * @param keyword 关键字
     */
    public void filterByKeyword(String keyword) {
        // Matching is a case-sensitive contains on nickName or describe. For example, keyword "ne"
        // matches describe "pending" but not "NEW". An empty or null keyword restores all of
        // allItems.
        this.keyword = keyword;
        if (matchedItems == null) {
            matchedItems = new ArrayList<>();
        }
        // Scratch list, emptied before each pass so earlier matches do not linger.
        matchedItems.clear();

        if (TextUtils.isEmpty(keyword)) {
            visibleItems.clear();
            visibleItems.addAll(allItems);
            notifyDataSetChanged();
        } else {
            if (allItems != null) {
                for (SubscriptionShowInfo info : allItems) {
                    if ((!TextUtils.isEmpty(info.nickName) && info.nickName.contains(keyword)) ||
                            ((!TextUtils.isEmpty(info.describe) && info.describe.contains(keyword)))) {
                        matchedItems.add(info);
                    }
                }
                // Swap in the matches and redraw the whole list.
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
     * Holds the row views from item_subscription_info; this row layout has no unread marker.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView iconView;
        public TextView nameView;
        public TextView describeView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.item_rootview);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            describeView = (TextView) itemView.findViewById(R.id.item_des_content);
        }

    }

}
