/*
 * Empty base for models: subclasses become LitePal DataSupport records and are Java-serializable.
 */
package cn.lanlavo.international.modules.base.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BaseEntity extends DataSupport implements Serializable {
}
