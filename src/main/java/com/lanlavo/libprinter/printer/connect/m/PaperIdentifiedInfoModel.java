/*
 * Carries an approval flag, a mileage count and sn, pwd and uid strings, each stored and returned
 * unchanged through bean-style accessors. Nothing is validated or computed here.
 */
package com.lanlavo.libprinter.printer.connect.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class PaperIdentifiedInfoModel extends BaseEntity {
    /**
     * The boolean is exposed as isApproved() and setApproved(), not getIsApproved().
     */
    private boolean isApproved;
    /**
     * mileage is a long, so counts beyond the int range still fit.
     */
    private long mileage;
    private String sn;
    private String pwd;
    private String uid;

    public long getMileage() {
        return mileage;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSn() {
        return sn;
    }

    public String getUid() {
        return uid;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
