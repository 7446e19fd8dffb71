/*
 * Read-only reply body; secretKey is null unless filled in from outside, and nothing here checks
 * its format.
 */
package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * The secret key of a paper roll, as hex.
 */
public class GetPaperSecretKeyResponse extends BaseEntity {
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }
}
