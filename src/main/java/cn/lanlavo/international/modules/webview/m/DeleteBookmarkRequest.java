/*
 * Request body carrying the id of the bookmark to delete and the id of its user; both are longs
 * that stay 0 until set.
 */
package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class DeleteBookmarkRequest extends BaseEntity {
    private long bookmarkId;
    private long userId;

    public long getBookmarkId() {
        return bookmarkId;
    }

    public long getUserId() {
        return userId;
    }

    public void setBookmarkId(long bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
