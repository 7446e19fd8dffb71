/*
 * Asks a listener to refresh the article identified by articleId, in the way given by refreshType.
 * Both fields can be set together in the constructor or separately through setters.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RefreshCompositionEvent extends BaseEntity {
    private long articleId;
    private int refreshType;


    public long getArticleId() {
        return articleId;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    /**
     * Leaves both fields at 0 until the setters run.
     */
    public RefreshCompositionEvent() {
    }

    public RefreshCompositionEvent(long articleId, int refreshType) {
        this.articleId = articleId;
        this.refreshType = refreshType;
    }



}
