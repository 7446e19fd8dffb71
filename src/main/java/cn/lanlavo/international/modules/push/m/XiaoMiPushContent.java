/*
 * Read-only holder for a push payload's notice id and URL; both setters are private, so outside
 * code can only read them, and they stay 0 and null until set.
 */
package cn.lanlavo.international.modules.push.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class XiaoMiPushContent extends BaseEntity {

    private int noticeId;
    private String url;

    private void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getUrl() {
        return url;
    }

}
