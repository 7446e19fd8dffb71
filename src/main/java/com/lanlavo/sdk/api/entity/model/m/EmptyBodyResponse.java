package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * A reply without a body.
 */
public class EmptyBodyResponse extends BaseEntity {
}
