/*
 * Adds one read-only string, area, to BaseEntity2; no setter or constructor in this class assigns
 * it.
 */
package cn.lanlavo.international.api.result;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

/**
 * Reply to the start-up report (AppInit): the area (country code) the server places the device
 * in, kept as the app's national setting.
 */
public class AppInitResult extends BaseEntity2 {
    private String area;

    public String getArea() {
        return area;
    }
}
