/*
 * Adds a typed content payload to the code, result and version fields of BaseHttpResult.
 */
package cn.lanlavo.international.modules.base.model;

public class BaseResultEntity<T> extends BaseHttpResult {
    public T content;
}
