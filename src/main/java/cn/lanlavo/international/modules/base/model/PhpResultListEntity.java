/*
 * Wraps items of type T in a single list field, which is null until it is assigned.
 */
package cn.lanlavo.international.modules.base.model;

import java.util.List;

public class PhpResultListEntity<T> extends BaseEntity {
    public List<T> list;
}
