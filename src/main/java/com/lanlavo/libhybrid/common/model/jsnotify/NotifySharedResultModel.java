/*
 * Holds a share outcome as an int together with the callback id it answers. Only the boolean
 * constructor maps an outcome to the status value. The no-argument constructor leaves status 0 and
 * callbackId null.
 */
package com.lanlavo.libhybrid.common.model.jsnotify;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

/**
 * Share result sent to the web page; status is 1 on success, 0 otherwise.
 */
public class NotifySharedResultModel extends BaseWebModel {
    private int status;
    private String callbackId;

    public NotifySharedResultModel() {
    }

    public NotifySharedResultModel(boolean success, String callbackId) {
        this.status = success ? 1 : 0;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public int getStatus() {
        return status;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * Stores any int without checking, so values other than 0 and 1 can end up here.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
