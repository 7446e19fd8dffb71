/*
 * Holds a single value of type T under the name list, so one wrapper class serves every list reply
 * whatever its element type.
 */
package cn.lanlavo.international.modules.base.model;

import java.io.Serializable;

/**
 * A reply whose content is a list (T is the list type, e.g. List&lt;FontModel&gt;).
 */
public class BaseResultListModel<T> implements Serializable {

    private T list;

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }
}
