/*
 * Stores one mailbox chat entry through LitePal, since it extends DataSupport, and gives the
 * multi-item adapter library a row type. The row type depends only on isPrint: IS_PRINT gives
 * CHAT_ITEM_MAIL_BOX, and any other value, including NOT_PRINT or an unset 0, gives
 * CHAT_ITEM_MAIL_BOX_UNREAD. MailBoxActivity compares adapter view types with these constants to
 * choose which swipe menu to build and what its first item does. It also reads shareId from this
 * type when a read-count event arrives.
 */
package cn.lanlavo.international.modules.mailbox.m;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.DataSupport;

public class MailBoxChatList extends DataSupport implements MultiItemEntity {

    /**
     * contentId: 信件内容ID
     * shareId: 信箱ID
     */

    public static final int NOT_PRINT = 0; // 没打印的
    public static final int IS_PRINT = 1; // 打印的
    /**
     * These view-type values differ from the isPrint values: IS_PRINT (1) maps to type 1, while
     * NOT_PRINT (0) maps to type 2.
     */
    public static final int CHAT_ITEM_MAIL_BOX = 1;//已打印item
    public static final int CHAT_ITEM_MAIL_BOX_UNREAD = 2;//未打印item
    /**
     * getItemType compares this only with IS_PRINT, so values other than 0 and 1 also count as not
     * printed.
     */
    private int isPrint;
    private int shareId;
    private String imgBg;
    private int unReadCount;
    private int contentId;
    private String dataType;
    /**
     * Generic extra string columns; nothing here reads or interprets them.
     */
    private String extend_1;
    private String extend_2;
    private long toUserId;
    private int paperLength;
    private boolean autoPrint;
    private long timeStamp;

    @Override
    public int getItemType() {
        //0 代表不打印，1代表打印
        return isPrint == IS_PRINT ? CHAT_ITEM_MAIL_BOX : CHAT_ITEM_MAIL_BOX_UNREAD;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getExtend_1() {
        return extend_1;
    }

    public void setExtend_1(String extend_1) {
        this.extend_1 = extend_1;
    }

    public String getExtend_2() {
        return extend_2;
    }

    public void setExtend_2(String extend_2) {
        this.extend_2 = extend_2;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getImgBg() {
        return imgBg;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getPaperLength() {
        return paperLength;
    }

    public void setPaperLength(int paperLength) {
        this.paperLength = paperLength;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
