/*
 * Read-only pair: neither field has a setter or constructor argument, so both stay null unless
 * filled from outside the class.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import java.io.Serializable;

/**
 * One translated piece: the source text and its translation.
 */
public class ScanTranslateItemModel implements Serializable {

    private String src;
    private String dst;

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }
}
