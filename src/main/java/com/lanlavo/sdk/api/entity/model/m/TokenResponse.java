package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * The SDK cloud's answer to the app's token request.
 */
public class TokenResponse extends BaseEntity {
}
