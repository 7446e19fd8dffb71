/*
 * Describes one share in the mailbox list: its id, title, type, active date and length, system
 * date, URL, owner, auto-print and flag settings, and an unread count. MailBoxActivity reads and
 * updates instances through these accessors. It copies unReadCount from the locally stored copy on
 * a read-count event, and it sets autoPrint when the chat screen reports a change.
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetSharesResult extends BaseEntity {

    /**
     * Both dates are kept as plain strings; nothing in this class parses or compares them.
     */
    private String activeDate;
    private int activeLength;
    private boolean autoPrint;
    private boolean flag;
    private int shareId;
    private String shareTitle;
    private int shareType;
    private String sysDate;
    private long userId;
    private String url;
    /**
     * Starts at 0 when nothing sets it; MailBoxActivity overwrites it from the stored copy when a
     * read-count event arrives.
     */
    private int unReadCount = 0;

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public int getActiveLength() {
        return activeLength;
    }

    public void setActiveLength(int activeLength) {
        this.activeLength = activeLength;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    /**
     * In MailBoxActivity this is called only when the chat screen reports that the auto-print
     * setting changed.
     */
    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Lists every field except unReadCount, so the printed text never shows the unread count.
     */
    @Override
    public String toString() {
        return "GetSharesResult{" +
                "activeLength=" + activeLength +
                ", activeDate='" + activeDate + '\'' +
                ", autoPrint=" + autoPrint +
                ", flag=" + flag +
                ", shareId=" + shareId +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareType=" + shareType +
                ", sysDate='" + sysDate + '\'' +
                ", userId=" + userId +
                ", url='" + url + '\'' +
                '}';
    }
}
