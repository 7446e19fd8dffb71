/*
 * Serializable holder for authentication values: identifiers, tokens, a key string and refresh
 * timing. Each field has one plain getter and setter with no checks or conversion. Until a setter
 * runs, the numeric fields stay 0 and the string fields stay null.
 */
package com.lanlavo.libhttp.response;

import java.io.Serializable;

public class MBAuthModel implements Serializable {
    private String mbuss;
    /**
     * Stored as a bare long; no unit is enforced here, and nothing in this class compares it with
     * the refresh fields.
     */
    private long mbussTtl;
    private long userId;
    /**
     * Kept as the plain String it was given; this class neither derives nor validates it.
     */
    private String aesKey;
    private String zybuss;
    private long zuid;
    /**
     * nextFreshTimestamp and nextFreshTime are independent fields, so setting one never updates
     * the other; a caller that needs both consistent must set both.
     */
    private long nextFreshTimestamp;
    private String nextFreshTime;
    private String signToken;

    public String getAesKey() {
        return aesKey;
    }

    public String getMbuss() {
        return mbuss;
    }

    public long getMbussTtl() {
        return mbussTtl;
    }

    public String getNextFreshTime() {
        return nextFreshTime;
    }

    public long getNextFreshTimestamp() {
        return nextFreshTimestamp;
    }

    public String getSignToken() {
        return signToken;
    }

    public long getUserId() {
        return userId;
    }

    public long getZuid() {
        return zuid;
    }

    public String getZybuss() {
        return zybuss;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMbuss(String mbuss) {
        this.mbuss = mbuss;
    }

    public void setMbussTtl(long mbussTtl) {
        this.mbussTtl = mbussTtl;
    }

    public void setNextFreshTime(String nextFreshTime) {
        this.nextFreshTime = nextFreshTime;
    }

    public void setNextFreshTimestamp(long nextFreshTimestamp) {
        this.nextFreshTimestamp = nextFreshTimestamp;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setZuid(long zuid) {
        this.zuid = zuid;
    }

    public void setZybuss(String zybuss) {
        this.zybuss = zybuss;
    }
}
