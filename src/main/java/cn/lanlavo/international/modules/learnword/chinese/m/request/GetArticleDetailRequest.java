package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Request body naming one article by its long id, with a getter and setter. The id is 0 until set.
 */
public class GetArticleDetailRequest extends BaseRequestEntity {
    private long articleId;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }
}
