/*
 * Holds a payment payload as a single string plus an int pay type. The pay type defaults to 0,
 * data defaults to null, and neither setter checks its value.
 */
package com.lanlavo.libhybrid.common.model.request;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

public class PaymentModel extends BaseWebModel {
    private String data;
    private int payType;

    public String getData() {
        return data;
    }

    public int getPayType() {
        return payType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
