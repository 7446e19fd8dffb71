/*
 * Read-only language entry: no field has a setter, so copy is the only way this class itself
 * builds a filled instance.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import java.io.Serializable;

/**
 * A language offered for translation: its id, its code (type, e.g. "en") and its shown name.
 */
public class TranslateTypeModel implements Serializable {

    private int typeId;
    private String type;
    private String name;

    public int getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns an independent instance with the same three values. The strings are shared
     * references, which String's immutability allows.
     */
    public TranslateTypeModel copy() {
        TranslateTypeModel model = new TranslateTypeModel();
        model.typeId = typeId;
        model.type = type;
        model.name = name;
        return model;
    }
}
