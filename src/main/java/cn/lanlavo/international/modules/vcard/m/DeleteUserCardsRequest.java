/*
 * Request body for deleting cards of one user. Every card id travels in the single userCardIds
 * string, so the ids must be joined into it.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class DeleteUserCardsRequest extends BaseRequestEntity {
    private String userCardIds;
    private long userId;

    public String getUserCardIds() {
        return userCardIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserCardIds(String userCardIds) {
        this.userCardIds = userCardIds;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
