/*
 * Plain data model with getters and setters for a transferred file: its URL, object string, MD5
 * string and expiry value, on top of BaseEntity2.
 */
package cn.lanlavo.international.modules.im;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class TransferFileUrlModel extends BaseEntity2 {
    /**
     * Held as a raw long; no unit, conversion or check is applied here.
     */
    private long expired;
    private String md5;
    private String object;
    private String url;

    public long getExpired() {
        return this.expired;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getObject() {
        return this.object;
    }

    public String getUrl() {
        return this.url;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
