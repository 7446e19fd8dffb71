/*
 * Request body that adds one public int typeId to BaseRequestEntity.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class PaperTypeRequest extends BaseRequestEntity {
    public int typeId;
}
