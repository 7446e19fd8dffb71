/*
 * Write-only request body; zid and paperSN stay null until set, and trip is a long that is 0 until
 * setTrip is called.
 */
package com.lanlavo.sdk.api.entity.model.m.printpaper;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * Reports how far a paper roll has been printed: roll id, mileage and serial number.
 */
public class PaperUpdateTripRequest extends BaseEntity {
    private String zid;
    private long trip;
    private String paperSN;

    public void setZid(String zid) {
        this.zid = zid;
    }

    public void setTrip(long trip) {
        this.trip = trip;
    }

    public void setPaperSN(String paperSN) {
        this.paperSN = paperSN;
    }
}
