/*
 * Serializable wrapper for a single print id; it is not a LitePal record.
 */
package cn.lanlavo.international.modules.chat.m;

import java.io.Serializable;

public class SendPaperResultModel implements Serializable {
    private int printId;

    public int getPrintId() {
        return this.printId;
    }

    public void setPrintId(int printId) {
        this.printId=printId;
    }
}
