/*
 * Read-only reply body; getList returns the held list itself, not a copy, and null if it was never
 * filled.
 */
package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

import java.util.List;

/**
 * The device names the app may search for.
 */
public class NamesResponse extends BaseEntity {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
