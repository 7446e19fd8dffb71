/*
 * List adapter showing one text line per subscription, built from its nickName and state. The list
 * is set through setSubscriptions. getView inflates each row once, keeps its views in a
 * SubscriptionInfoHolder tag and fills only the name text on each call.
 */
package app.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;

import java.util.List;

public class SubscriptionInfoAdapter extends BaseAdapter {

    private Context context;
    private List<GetSubscriptionsResult> subscriptions;

    public SubscriptionInfoAdapter(Context context) {
        this.context = context;
    }

    public void setSubscriptions(List<GetSubscriptionsResult> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getView is never asked for a position before
        // setSubscriptions is called.
        if (subscriptions != null) return subscriptions.size();
        return 0;
    }

    /**
     * Rows carry no item object or stable id, so a caller that needs the data must read the list
     * it passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionInfoHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_subscription_info, null);
            holder = new SubscriptionInfoHolder();
            holder.cateName = convertView.findViewById(R.id.tv_cate_name);
            holder.rootView = convertView.findViewById(R.id.item_rootview);
            holder.icon = convertView.findViewById(R.id.item_icon);
            holder.name = convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionInfoHolder) convertView.getTag();
        }
        // The text is rebuilt on every call, so a recycled row never keeps the previous
        // subscription's text.
        holder.name.setText("素材 Cate: " + subscriptions.get(position).nickName + "   --  " + subscriptions.get(position).state);
        return convertView;
    }

    public static class SubscriptionInfoHolder {
        public TextView name;
        public ImageView icon;
        public RelativeLayout rootView;
        public TextView cateName;
    }
}
