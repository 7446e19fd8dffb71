/*
 * Pairs a callback id with the share request it belongs to. The only constructor needs both
 * values, so there is no empty instance. Both values can still be replaced later through setters.
 */
package com.lanlavo.libhybrid.common.model;

import com.lanlavo.libhybrid.common.model.request.ShareRequestModel;

import java.io.Serializable;

public class ShowShareDialogModel implements Serializable{
    private ShareRequestModel shareRequestModel;
    private String callbackId;

    /**
     * Takes the callback id first and the share request second, the reverse of the field
     * declaration order.
     */
    public ShowShareDialogModel(String callbackId, ShareRequestModel shareRequestModel) {
        this.callbackId = callbackId;
        this.shareRequestModel = shareRequestModel;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public ShareRequestModel getShareRequestModel() {
        return shareRequestModel;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setShareRequestModel(ShareRequestModel shareRequestModel) {
        this.shareRequestModel = shareRequestModel;
    }
}
