/*
 * Write-only request body; zid stays null until setZid is called and has no getter here.
 */
package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * Asks for the secret key of a paper roll by its id.
 */
public class GetPaperSecretKeyRequest extends BaseEntity {
    private String zid;

    public void setZid(String zid) {
        this.zid = zid;
    }
}
