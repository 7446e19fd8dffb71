package cn.lanlavo.international.modules.community.subscription.helper;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Passes a null item view to the base holder. It is usable only by subclasses that supply their
 * own views.
 */
public class SubscriptionBaseViewHolder extends BaseViewHolder {
    protected SubscriptionBaseViewHolder() {
        super(null);
    }
}
