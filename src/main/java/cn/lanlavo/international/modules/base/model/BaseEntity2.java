/*
 * A separate empty base with the same LitePal DataSupport and Serializable parents as BaseEntity.
 */
package cn.lanlavo.international.modules.base.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BaseEntity2 extends DataSupport implements Serializable {
}
