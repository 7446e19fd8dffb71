/*
 * A field-less marker event; its arrival alone is the signal.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CloseRegisterEvent extends BaseEntity {
}
