/*
 * Plain data holder for two int values, devMaxCache and devMaxLen, each read and written through a
 * getter and setter with no checks and defaulting to 0.
 */
package com.lanlavo.sdk.device;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WifiDeviceInfo extends BaseEntity {
    private int devMaxCache;
    private int devMaxLen;

    public int getDevMaxCache() {
        return devMaxCache;
    }

    public int getDevMaxLen() {
        return devMaxLen;
    }

    public void setDevMaxCache(int devMaxCache) {
        this.devMaxCache = devMaxCache;
    }

    public void setDevMaxLen(int devMaxLen) {
        this.devMaxLen = devMaxLen;
    }
}
