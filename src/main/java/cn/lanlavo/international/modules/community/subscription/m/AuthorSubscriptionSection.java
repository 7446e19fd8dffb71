/*
 * Wraps a CommunitySubscriptionModel as either a section header or an item row for a sectioned
 * list, carrying an isSelf flag. Item sections always start with isSelf set to true, while headers
 * take the flag from the caller.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AuthorSubscriptionSection extends SectionEntity<CommunitySubscriptionModel> {
    private boolean isSelf;

    public AuthorSubscriptionSection(boolean isSelf, boolean isHeader, String header) {
        super(isHeader, header);
        this.isSelf = isSelf;
    }

    public AuthorSubscriptionSection(CommunitySubscriptionModel subscriptionModel) {
        super(subscriptionModel);
        isSelf = true;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
