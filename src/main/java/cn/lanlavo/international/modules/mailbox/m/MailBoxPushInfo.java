/*
 * Models a pushed mailbox message: the share it belongs to, the receiving user, a timestamp, an
 * auto-print flag and a nested print-content block. The nested PrintContentBean holds a content
 * id, a paper length and a list of image strings. Both classes are plain holders with no defaults
 * set, so code that reaches imgs has to allow for printContent or imgs being null.
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class MailBoxPushInfo extends BaseEntity {

    private boolean autoPrint;
    private PrintContentBean printContent;
    private int shareId;
    private int timeStamp;
    private long toUserId;

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public PrintContentBean getPrintContent() {
        return printContent;
    }

    public void setPrintContent(PrintContentBean printContent) {
        this.printContent = printContent;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public static class PrintContentBean extends BaseEntity {

        private int contentId;
        private int paperLength;
        private List<String> imgs;

        public int getContentId() {
            return contentId;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public int getPaperLength() {
            return paperLength;
        }

        public void setPaperLength(int paperLength) {
            this.paperLength = paperLength;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this object.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }
}
