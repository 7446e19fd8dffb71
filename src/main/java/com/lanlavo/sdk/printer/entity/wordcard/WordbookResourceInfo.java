/*
 * Describes one resource by an int type and subtype, an int version and a flag saying whether it
 * already exists. Every field defaults to 0 or false until set, and the setters accept any value.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WordbookResourceInfo extends BaseEntity {

    //资源类型
    private int type;
    //资源版本
    private int version;
    //资源是否已存在
    private boolean isExist;
    //资源子类型
    private int subType;

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
