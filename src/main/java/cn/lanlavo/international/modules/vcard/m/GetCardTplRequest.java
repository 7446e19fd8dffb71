/*
 * Request body asking for one card template by cardTemplateId on behalf of userId. Both stay 0
 * until their setters are called.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetCardTplRequest extends BaseRequestEntity {
    private long userId;
    private int cardTemplateId;

    public int getCardTemplateId() {
        return cardTemplateId;
    }

    public long getUserId() {
        return userId;
    }

    public void setCardTemplateId(int cardTemplateId) {
        this.cardTemplateId = cardTemplateId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
