/*
 * Request entity carrying a version number and an MCC code string on top of the base request
 * fields.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class CountryRequest extends BaseRequestEntity {

    /**
     * Stays 0 until setVersion is called.
     */
    private int version = 0;

    private String mccCode;

    public String getMccCode() {
        return mccCode;
    }

    public int getVersion() {
        return version;
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public void setVersion(int version) {
        this.version = version;
    }


}
