/*
 * Serializable holder for a print id and the sender and receiver user ids, with plain getters and
 * setters. Unlike the entity models it does not extend the LitePal base, so it is not a
 * DataSupport record.
 */
package cn.lanlavo.international.modules.chat.m;

import java.io.Serializable;

public class PrintStateModel implements Serializable {
    private long fromUserId;
    private int printId;
    private long toUserId;

    public long getFromUserId() {
        return this.fromUserId;
    }

    public int getPrintId() {
        return this.printId;
    }

    public long getToUserId() {
        return this.toUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId=fromUserId;
    }

    public void setPrintId(int printId) {
        this.printId=printId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId=toUserId;
    }
}
