/*
 * Entity carrying a card id and a page-type string through plain accessors; cardId is 0 and
 * pageType is null until they are set.
 */
package cn.lanlavo.international.hybrid.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class KnowledgeCardPrintOpenPageModel extends BaseEntity {

    private long cardId;
    private String pageType;

    public long getCardId() {
        return cardId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
