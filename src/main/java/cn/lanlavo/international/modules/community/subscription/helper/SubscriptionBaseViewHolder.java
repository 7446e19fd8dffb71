package cn.lanlavo.international.modules.community.subscription.helper;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Passes the item view a subclass supplies to the base holder, which needs a non-null view.
 */
public class SubscriptionBaseViewHolder extends BaseViewHolder {
    protected SubscriptionBaseViewHolder(View view) {
        super(view);
    }
}
