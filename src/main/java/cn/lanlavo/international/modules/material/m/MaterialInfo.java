/*
 * A material with an id and an image source. smallImg is private and is read only through
 * getSmallImg, which returns src when smallImg is null or empty.
 */
package cn.lanlavo.international.modules.material.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MaterialInfo extends BaseEntity {
    public int id;
    public String src;

    private String smallImg;

    public String getSmallImg() {
        if (!TextUtils.isEmpty(smallImg)) {
            return smallImg;
        }

        return src;
    }
}
