/*
 * Generic response whose public list field has whatever type T the caller picks.
 */
package cn.lanlavo.international.lib.http.base;

/**
 * Response payload that carries its items in list.
 */
public class BasePhpResultListEntity<T> extends BaseResponseModel {
    public T list;
}
