/*
 * A response whose content is a PhpResultListEntity, so the items arrive under content.list.
 */
package cn.lanlavo.international.modules.base.model;

public class BasePhpResultListEntity<T> extends BaseResultEntity<PhpResultListEntity<T>> {
}
