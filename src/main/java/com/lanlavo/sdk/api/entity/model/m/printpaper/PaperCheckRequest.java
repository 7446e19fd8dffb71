/*
 * Write-only request body; zid and paperSN are each null until set, and nothing here reads them
 * back.
 */
package com.lanlavo.sdk.api.entity.model.m.printpaper;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * Asks the server about a paper roll: its id and serial number.
 */
public class PaperCheckRequest extends BaseEntity {
    private String zid;
    private String paperSN;

    public void setZid(String zid) {
        this.zid = zid;
    }

    public void setPaperSN(String paperSN) {
        this.paperSN = paperSN;
    }
}
