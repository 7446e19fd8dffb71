package com.lanlavo.sdk.api.entity.base;

import java.io.Serializable;

/**
 * Base of the SDK's entities: devices, printer models and request bodies, passed between screens and threads.
 */
public class BaseEntity implements Serializable {
}
