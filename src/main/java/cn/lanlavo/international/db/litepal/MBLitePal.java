/*
 * Empty base type that gives subclasses LitePal's DataSupport persistence methods.
 */
package cn.lanlavo.international.db.litepal;

import org.litepal.crud.DataSupport;

public class MBLitePal extends DataSupport {

}
