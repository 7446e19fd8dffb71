/*
 * Reply body read through getters; only paperSN can be set here, while width and trip keep what
 * was filled in from outside, 0 if never filled.
 */
package com.lanlavo.sdk.api.entity.model.m.printpaper;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * The server's answer about a paper roll: its serial number and width.
 */
public class PaperCheckResponse extends BaseEntity {
    private String paperSN;
    private int width;
    private long trip;

    public String getPaperSN() {
        return paperSN;
    }

    public void setPaperSN(String paperSN) {
        this.paperSN = paperSN;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The mileage the server holds for this roll.
     */
    public long getTrip() {
        return trip;
    }
}
